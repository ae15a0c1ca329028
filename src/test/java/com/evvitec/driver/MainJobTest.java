/*
 * Exercises the main screen after a real login: the index figures and push and device binding,
 * going online and offline, location and track uploads, resuming an order by its status, the
 * drawer's links and logout, and the floating button shown over other apps. Orders and payments
 * are driven from the backend side, and some server calls go directly through a separate Retrofit
 * client that borrows the app's current request headers, so they act as the logged-in driver.
 * Helpers reach a precondition once (online, floating service created), and the tests then wait on
 * preferences, views or backend state, since replies arrive on the main looper.
 */
package com.evvitec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evvitec.driver.amapnavi.DriverOrderHttpUtils;
import com.evvitec.driver.amapnavi.NaviActivity;
import com.evvitec.driver.drivercenter.order.HistoryOrderActivity;
import com.evvitec.driver.drivercenter.safecenter.SafeCenterActivity;
import com.evvitec.driver.drivercenter.servicecenter.ServiceCenterActivity;
import com.evvitec.driver.drivercenter.setting.DriverInfoActivity;
import com.evvitec.driver.drivercenter.setting.SettingActivity;
import com.evvitec.driver.drivercenter.wallet.WalletActivity;
import com.evvitec.driver.gaodemap.LocateUtils;
import com.evvitec.driver.index.message.MessageActivity;
import com.evvitec.driver.login.LoginActivity;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myview.outsidefloatview.FloatingService;
import com.evvitec.driver.order.OrderConfirmActivity;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;
import com.evvitec.driver.uploadlocation.UploadLocatonUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainJobTest extends AppTest {
    private Activity main;

    private SharedPreferences prefs() {
        return app.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /**
     * A new client is built on each call, with Gson conversion, independent of the app's own
     * client; pair it with OtherUtils.httpHeaders to call as the current driver.
     */
    private static HttpRetorfitUtils api() {
        return new Retrofit.Builder().baseUrl("http://api.ridehail.example").addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpRetorfitUtils.class);
    }

    private Button goOnline() {
        main = login(RIDE);
        Button online = main.findViewById(R.id.button_online);
        waitUntil(() -> prefs().contains("order_status"));
        online.performClick();
        // Both the preference and the label must change, so any test using this helper starts
        // fully online.
        waitUntil(() -> prefs().getBoolean("is_online", false) && "已上线".equals(online.getText().toString()));
        return online;
    }

    /** Lets the system create the floating service MainActivity started (overlay permission granted); returns its button. */
    private Button floating() {
        ShadowSettings.setCanDrawOverlays(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingService.class.getName(), started.getComponent().getClassName());
        // The intent is the one MainActivity started; it is delivered with start IDs 1 and 2
        // before the window manager is searched.
        Robolectric.buildService(FloatingService.class, started).create().startCommand(0, 1).startCommand(0, 2);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Returns the first Button among the views added to the window manager; finding none means
        // the overlay was never added.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) if (v instanceof Button) return (Button) v;
        throw new AssertionError("no floating button");
    }

    private Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call checks a new start
        // and older starts cannot satisfy later waits.
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** A later GPS fix, past LocateUtils' 5 s interval. */
    private void move(double latitude, double longitude) {
        after(5000);
        place(latitude, longitude);
    }

    private static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void mainScreenShowsDriverIndexAndBindsPushAndDevice() {
        // Set before login so that the device binding reports this ANDROID_ID as its imei.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        main = login(RIDE);
        TextView name = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.textView_driver_name);
        // Waits for three independent replies: the index figures, the device binding at the
        // backend, and the drawer name replacing its placeholder.
        waitUntil(() -> texts(main).contains("489.73") && backend.driver(RIDE).toString().contains("\"imei\":\"a1b2c3d4e5f60718\"")
                && !"司机".equals(name.getText().toString()));
        assertTrue(texts(main).contains("2\n今日接单\n33.84\n"));
        assertTrue(texts(main).contains("已下线\n安全\n"));
        assertEquals(prefs().getString("client_id", null), backend.driver(RIDE).get("clientId").getAsString());
        assertEquals(prefs().getString("register_id", null), backend.driver(RIDE).get("registerId").getAsString());
        assertEquals(FloatingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("张师傅", name.getText().toString());
        // After a payment on the backend, posting "2" on the default EventBus makes the screen
        // show the updated figure.
        backend.passengerPays("R0103");
        EventBus.getDefault().post("2");
        waitUntil(() -> texts(main).contains("513.00"));
    }

    @Test
    public void goesOnlineAndOffline() {
        Button online = goOnline(), floating = floating();
        assertTrue(backend.driver(RIDE).get("online").getAsBoolean());
        assertEquals("已上线", floating.getText().toString());
        assertEquals(R.drawable.btn_index_online_back, shadowOf(online.getBackground()).getCreatedFromResId());
        // A location received while online is kept as the current one.
        place(31.8421, 117.2501);
        assertEquals(31.8421, MainActivity.locateUtils.getaMapLocation().getLatitude(), 1e-9);
        online.performClick();
        waitUntil(() -> "已下线".equals(floating.getText().toString()));
        assertEquals("已下线", online.getText().toString());
        assertEquals(R.drawable.btn_index_offline_back, shadowOf(online.getBackground()).getCreatedFromResId());
        assertFalse(backend.driver(RIDE).get("online").getAsBoolean());
        // While offline, even a location past the 5 s interval leaves the stored one at the last
        // online position.
        move(31.9, 117.3);
        assertEquals(31.8421, MainActivity.locateUtils.getaMapLocation().getLatitude(), 1e-9);
    }

    @Test
    public void uploadsLocationAndTrackWhileOnline() throws IOException {
        goOnline();
        place(31.8431, 117.2511);
        waitUntil(() -> backend.points(RIDE).toString().contains("\"latitude\":31.8431"));
        move(31.8432, 117.2512);
        List<?> track = MainActivity.locateUtils.getLocationTrack();
        assertFalse(track.isEmpty());
        int before = track.size();
        // With no last known GPS location, a new LocateUtils reports a failed location, which must
        // not be added to the shared track.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        LocateUtils noFix = new LocateUtils(app); // a start with no fix answers with a failed location
        idle();
        assertEquals(before, track.size());
        // Destroys the extra client so it stops delivering locations.
        noFix.getmLocationClient().onDestroy();
        after(5000);
        UploadLocatonUtils.uploadLocationTrack(app, prefs(), MainActivity.locateUtils);
        // Placed while the upload is in flight: when the reply lands, only the points that were
        // sent are dropped, so the track keeps exactly this one.
        place(31.8434, 117.2514); // recorded while the upload is on its way
        waitUntil(() -> track.size() == 1);
        assertTrue(backend.points(RIDE).toString().contains("\"latitude\":31.8432"));
        move(31.8433, 117.2513);
        // Logging out directly ends the session without the app knowing; the next upload is
        // refused, a re-login toast appears and the unsent track is kept.
        api().logout(OtherUtils.httpHeaders(app)).execute();
        UploadLocatonUtils.uploadLocationTrack(app, prefs(), MainActivity.locateUtils);
        waitUntil(() -> "登录已失效，请重新登录".equals(toast()));
        assertFalse(track.isEmpty());
    }

    @Test
    public void resumesOrderInProgressByStatus() throws IOException {
        goOnline();
        Button floating = floating();
        place(31.8206, 117.2272);
        // dispatchOrder returns the push payload as a JSON string; its orderNo is read here and
        // the order is accepted directly.
        String push = backend.dispatchOrder(RIDE, 31.84, 117.24, "政务中心", 31.86, 117.27, "三孝口");
        String no = JsonParser.parseString(push).getAsJsonObject().get("orderNo").getAsString();
        assertEquals(200, api().takeOrder(OtherUtils.httpHeaders(app), no).execute().code());
        // Posting "1" makes the main screen reread the undone order and show the in-progress
        // button instead of the online one.
        EventBus.getDefault().post("1");
        waitUntil(() -> main.findViewById(R.id.button_doing).isShown() && "进行中".equals(floating.getText().toString()));
        assertFalse(main.findViewById(R.id.button_online).isShown());
        click(main, R.id.button_doing);
        Intent navi = started(NaviActivity.class);
        // Trace: before the trip starts, the button opens navigation with type 1; once startTrip
        // moves the order to status 5 it opens type 2; at status 6 it opens order confirmation.
        assertEquals(1, navi.getIntExtra("type", 0));
        // The body carries the passenger's code from the backend, which the order needs to reach
        // status 5.
        DriverOrderHttpUtils.startTrip(app, "{\"code\":\"" + backend.passengerCode(no) + "\"}");
        waitUntil(() -> backend.orderStatus(no) == 5);
        click(main, R.id.button_doing);
        assertEquals(2, started(NaviActivity.class).getIntExtra("type", 0));
        DriverOrderHttpUtils.arrivalDestination(app, "{}");
        waitUntil(() -> backend.orderStatus(no) == 6);
        click(main, R.id.button_doing);
        started(OrderConfirmActivity.class);
    }

    @Test
    public void doingOrderGoneAtTheBackendOpensNothing() throws IOException {
        goOnline();
        String no = JsonParser.parseString(backend.dispatchOrder(RIDE, 31.84, 117.24, "政务中心", 31.86, 117.27, "三孝口")).getAsJsonObject().get("orderNo").getAsString();
        api().takeOrder(OtherUtils.httpHeaders(app), no).execute();
        EventBus.getDefault().post("1");
        waitUntil(() -> main.findViewById(R.id.button_doing).isShown());
        // Cancelled after the button appeared, so the screen still offers the order.
        backend.passengerCancels(no);
        click(main, R.id.button_doing);
        // On click the app rereads the order, stores status 0 and starts no screen.
        waitUntil(() -> prefs().getInt("order_status", -1) == 0);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void drawerOpensDriverCentreAndLogsOut() throws Exception {
        main = login(RIDE);
        NavigationView nav = main.findViewById(R.id.navigation_view);
        // Menu items and screens are paired by index.
        int[] items = {R.id.single_1, R.id.single_2, R.id.single_4, R.id.single_5};
        Class<?>[] screens = {HistoryOrderActivity.class, WalletActivity.class, ServiceCenterActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            started(screens[i]);
        }
        nav.getHeaderView(0).findViewById(R.id.imageView_driver_photo).performClick();
        started(DriverInfoActivity.class);
        click(main, R.id.imageView_message);
        started(MessageActivity.class);
        ViewGroup content = main.findViewById(android.R.id.content);
        // Clicks the content frame's last child, which opens the safety centre.
        content.getChildAt(content.getChildCount() - 1).performClick();
        started(SafeCenterActivity.class);
        // Captured before logout so the old token can be tried afterwards.
        Map<String, String> session = OtherUtils.httpHeaders(app);
        nav.getMenu().performIdentifierAction(R.id.single_6, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the dialog must neither start a screen nor end the session.
        idle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        nav.getMenu().performIdentifierAction(R.id.single_6, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定退出当前账号？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout clears the task and returns to login; the old headers then get 401.
        assertTrue((started(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("当前账号已退出！", toast());
        assertEquals(401, api().getDriverInfo(session).execute().code());
        // Reads the private upload thread so the test can check that it ends within two seconds of
        // onDestroy.
        Thread uploads = ReflectionHelpers.getField(main, "startLocate");
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        uploads.join(2000);
        assertFalse(uploads.isAlive());
    }

    @Test
    public void floatingButtonShowsInBackgroundOnly() {
        main = login(RIDE);
        Button floating = floating();
        assertEquals(View.GONE, floating.getVisibility());
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnStop(main);
        // Trace: the button is still hidden 400 ms after stop and visible by 600 ms, so it appears
        // after a delay between those two times.
        after(400);
        assertEquals(View.GONE, floating.getVisibility());
        after(200);
        assertEquals(View.VISIBLE, floating.getVisibility());
        assertEquals("已下线", floating.getText().toString());
        floating.performClick();
        // Tapping it brings back the main screen.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        in.callActivityOnRestart(main);
        in.callActivityOnStart(main);
        in.callActivityOnResume(main);
        // Resuming hides it again at once.
        assertEquals(View.GONE, floating.getVisibility());
        in.callActivityOnPause(main);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // Turning the float switch off is stored as is_float_off true; after that, a stopped
        // screen no longer shows the button, even past 600 ms.
        settings.get().findViewById(R.id.switch_float).performClick();
        assertTrue(prefs().getBoolean("is_float_off", false));
        settings.pause().stop();
        after(600);
        assertEquals(View.GONE, floating.getVisibility());
    }
}
