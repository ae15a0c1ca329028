package com.evvitec.driver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.evvitec.driver.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;

/** Base of the app's tests: a fresh backend stand-in, the app as the manifest starts it, and a user's gestures. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Drivers the backend already knows. RIDE has service type 1 and opens MainActivity, LINE has
     * type 2 and opens MainChengJiActivity, and PENDING is still under review.
     */
    protected static final String RIDE = "13800000001", LINE = "13800000002", PENDING = "13800000003";
    protected Backend backend;
    protected Application app;

    @Before
    public void boot() {
        backend = Backend.start();
        // Reset after start, so every test sees the same backend state whatever ran before.
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        // a new process: no subscribers, navigator listeners or online state left by earlier tests' screens
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AMapNavi.class, "instance", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "isOnline", false);
    }

    /**
     * A phone ends the app's process with its threads and its crash handler; here the JVM runs on: let replies land,
     * put back the platform's handler (or the next test's screens chain to this one's, across sandboxes, in a loop),
     * end the loops.
     */
    @After
    @SuppressWarnings("removal")
    public void endApp() {
        // Thirty naps of at least 10 ms each: about 300 ms for replies still in flight.
        for (int i = 0; i < 30; i++) nap();
        Thread.setDefaultUncaughtExceptionHandler(null);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only timer threads and threads running app code are stopped, never the test thread
            // itself.
            if (thread != Thread.currentThread() && (thread.getClass().getName().equals("java.util.TimerThread")
                    || Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().startsWith("com.evvitec.driver.")))) {
                // Thread.stop is deprecated for removal, hence the suppressed warning on this
                // method.
                thread.stop();
            }
        }
    }

    /** Places the device through the host's GPS provider. */
    protected void place(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped now in both time bases, so each placed fix is newer than the one before.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Listeners are called on the main looper, so they have seen the fix when this returns.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies of the backend arrive there). */
    protected static void waitUntil(BooleanSupplier done) {
        // Up to 1000 rounds of at least 10 ms each, about 10 s before the test fails.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) return;
            // The sleep gives backend threads time to answer. The idle alone only runs work
            // already queued.
            nap();
        }
        fail("timed out");
    }

    private static void nap() {
        // Queued main-looper work runs before sleeping, so a reply that has already landed is not
        // held back.
        idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so it is visible and
        // clickable.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    /** Waits for the screen the activity starts next and opens it. */
    protected static Activity next(Activity from) {
        // A one-slot array, because the lambda can only capture effectively final locals.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            // Opened with the very intent that was started, so its extras reach the new screen.
            return open(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Logs the driver in on the launcher screen as a user does and returns the screen that opens. */
    protected Activity login(String phone) {
        Activity login = codeSent(phone);
        // The fix is placed only after the code has been sent, so this login carries a location.
        place(31.8206, 117.2272);
        type(login, R.id.editText_auth_code, backend.smsCode(phone));
        click(login, R.id.checkBox);
        click(login, R.id.button_login);
        return next(login);
    }

    /** Opens the login screen (no GPS fix yet), types the phone and asks for the SMS code. */
    protected Activity codeSent(String phone) {
        Activity login = open(LoginActivity.class);
        type(login, R.id.editText_login_phone, phone);
        click(login, R.id.button_got_code);
        waitUntil(() -> backend.smsCode(phone) != null);
        return login;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts the screen shows, one a line. */
    protected static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden views are skipped together with their children. Depth-first order keeps the texts
        // in layout order.
        if (!view.isShown()) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
