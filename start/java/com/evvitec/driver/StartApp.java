/*
 * Drives the app in one Robolectric test: start resolves and builds the launcher, then hands each
 * finished screen to show, which prints the visible texts through the recursive print and saves a
 * PNG. The SMS code is read back from Backend.get(), not from the screen, so the login half needs
 * Backend running. Every wait goes through idle, and both polling loops give up after 100 rounds.
 */
package com.evvitec.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.Backend;

/**
 * The start: boots the manifest's Application and its LAUNCHER activity in Robolectric against the backend stand-in,
 * prints the texts the screen shows and writes a screenshot. With -Dstart.phone=NUMBER it then logs that driver in
 * as a user would (get code, type the SMS code, tick the agreement, log in) and shows the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest; if there is none, launch is null
        // and getComponent throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the decor view is laid
        // out before show draws it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        show(activity, "start");
        // If the property is absent, the empty default ends the run after the first screenshot.
        String phone = System.getProperty("start.phone", "");
        if (phone.isEmpty()) return;

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.8206);
        fix.setLongitude(117.2272);
        fix.setTime(System.currentTimeMillis());
        // Listeners on the GPS provider receive this fix through the shadow LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ((EditText) activity.findViewById(R.id.editText_login_phone)).setText(phone);
        activity.findViewById(R.id.button_got_code).performClick();
        String code = null;
        // Each round sleeps 50 ms of real time, so this waits about 5 s; if no code comes,
        // setText(null) leaves the field empty.
        for (int i = 0; i < 100 && code == null; i++) { idle(); code = Backend.get().smsCode(phone); }
        ((EditText) activity.findViewById(R.id.editText_auth_code)).setText(code);
        // A click toggles the box, so this ticks it only if it starts unchecked.
        activity.findViewById(R.id.checkBox).performClick();
        activity.findViewById(R.id.button_login).performClick();
        Intent next = null;
        // Robolectric only records started intents; this takes the next one, and the activity is
        // built by hand below.
        for (int i = 0; i < 100 && next == null; i++) { idle(); next = shadowOf(activity).getNextStartedActivity(); }
        if (next == null) {
            System.out.println("No screen opened; toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity opened = Robolectric.buildActivity(cls, next).setup().get();
        for (int i = 0; i < 20; i++) idle();
        show(opened, "login");
    }

    /** Runs the main looper, then lets 50 ms pass on the fake clock and in real time (the backend answers in real time). */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(50);
        Thread.sleep(50);
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root);
        // With the qualifiers above, xhdpi doubles 360×640 dp to 720×1280 px; a root of zero size
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // isShown is false if this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so empty inputs print their prompt.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
