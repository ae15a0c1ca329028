/*
 * Installs a process-wide handler for uncaught exceptions. It writes the stack trace, crash time
 * and app version to a timestamped log file in the app's private files directory, then passes the
 * exception on to whichever handler was installed before it. init must run before any crash is
 * handled, because it stores the context that saveCrashInfo uses to find the files directory.
 */
package com.evvitec.driver.myutil;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evvitec.driver.BuildConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//未捕获异常写入 files/crash-时间.log，再交给原来的处理器
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly, so getInstance always returns the same object and init on it changes shared
     * process-wide state.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Activity activity) {
        this.context = context.getApplicationContext();
        // Without this identity check, a second init would record this handler as its own
        // predecessor, and uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        saveCrashInfo(throwable);
        // The previous handler receives the same thread and throwable after the log is written.
        // When none was recorded, only the log file is produced.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrashInfo(Throwable throwable) {
        Date now = new Date();
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        // The name has one-second resolution, so a second crash within the same second reuses the
        // name and overwrites the earlier log.
        File file = new File(context.getFilesDir(), "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(now) + ".log");
        // try-with-resources closes the writer even when the write fails. A failure is only
        // logged, so uncaughtException still goes on to delegate.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now) + "\n"
                    + "version: " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")\n"
                    + stackTrace);
        } catch (IOException e) {
            Log.e("testest", "崩溃日志写入失败", e);
        }
    }
}
