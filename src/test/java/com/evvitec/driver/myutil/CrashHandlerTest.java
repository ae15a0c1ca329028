/*
 * Checks that, after login, an exception escaping a worker thread is written to a single
 * crash-*.log file in the app's files directory and then passed on to the previous default
 * handler. A recording handler is installed before login so the test can see what is passed on.
 * The finally block restores the JVM's handler.
 */
package com.evvitec.driver.myutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvitec.driver.AppTest;
import com.evvitec.driver.BuildConfig;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CrashHandlerTest extends AppTest {

    @Test
    public void uncaughtExceptionIsWrittenToFilesAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            login(RIDE);
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom on worker");
            });
            // The uncaught handler runs on the worker before it ends, so join() ensures the log is
            // written before the files are listed.
            worker.start();
            worker.join();
            File[] logs = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-") && name.endsWith(".log"));
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            // (?s) lets .* span lines. The log starts with a timestamp line, then a version line
            // holding VERSION_NAME followed by a space, and later the exception.
            assertTrue(log, log.matches("(?s)time: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\nversion: "
                    + BuildConfig.VERSION_NAME + " .*IllegalStateException: boom on worker.*"));
            assertEquals("boom on worker", handedOn.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
