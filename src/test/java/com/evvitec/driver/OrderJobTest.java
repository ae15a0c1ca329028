/*
 * Drives the ride driver's order flow through the real screens, checking each step against the
 * fake backend and the "UserData" preferences. A pushed order opens the offer screen, taking it
 * opens navigation, the passenger's code starts the trip, and sliding at the destination opens the
 * confirm screen. The private helpers build on one another (offer, then navi, then trip), so each
 * test starts from the stage it needs. The fields main and no hold the current main screen and
 * order number for those helpers. Other tests cover the offer countdown running out, each push
 * receiver's branches and taking an order the passenger has cancelled.
 */
package com.evvitec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitec.driver.amapnavi.NaviActivity;
import com.evvitec.driver.order.OrderConfirmActivity;
import com.evvitec.driver.order.OrderNotificationActivity;
import com.evvitec.driver.pushnotification.getui.MyGeTuiIntentService;
import com.evvitec.driver.pushnotification.jiguang.MyJPushMessageReceiver;
import com.evvitec.driver.pushnotification.xinge.MyXGPushBaseReceiver;
import com.google.gson.JsonParser;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tencent.android.tpush.XGPushTextMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import cn.jpush.android.api.CustomMessage;

public class OrderJobTest extends AppTest {
    /**
     * Main screen returned by login; goOnline clicks on it, and offer screens are taken as the
     * screen it started next.
     */
    private Activity main;
    /**
     * Order number of the latest dispatch; each dispatch call overwrites it, so after a second
     * dispatch it names the second order.
     */
    private String no;

    /**
     * Mode 0 is MODE_PRIVATE; these are the preferences the app writes order and online state
     * into.
     */
    private SharedPreferences sp() {
        return app.getSharedPreferences("UserData", 0);
    }

    /**
     * The push's uniquelyId is what the backend records as confirmed and what the app stores as
     * uniquely_id.
     */
    private static String uid(String payload) {
        return JsonParser.parseString(payload).getAsJsonObject().get("uniquelyId").getAsString();
    }

    private String dispatch() {
        // Pickup is at 31.85,117.26 and the destination at 31.90,117.30; later tests place the
        // driver on exactly these points to reach the next order status.
        String payload = backend.dispatchOrder(RIDE, 31.8500, 117.2600, "科学大道站", 31.9000, 117.3000, "长江路口");
        no = JsonParser.parseString(payload).getAsJsonObject().get("orderNo").getAsString();
        return payload;
    }

    private void goOnline() {
        // Waits for the offline label and a stored order_status, so the online click lands on a
        // screen that has finished starting.
        waitUntil(() -> texts(main).contains("已下线") && sp().contains("order_status"));
        click(main, R.id.button_online);
        waitUntil(() -> sp().getBoolean("is_online", false));
        // After going online, the driver is put at 31.83,117.24, away from the pickup point.
        place(31.8300, 117.2400);
    }

    /** Logs in, goes online and hands a dispatched order to the JPush receiver; returns the offer screen. */
    private Activity offer() {
        main = login(RIDE);
        goOnline();
        new MyJPushMessageReceiver().onMessage(app, new CustomMessage(dispatch()));
        return next(main);
    }

    private Activity navi() {
        Activity offer = offer();
        click(offer, R.id.button_take_order);
        // Waits first for the local status 2 and then for the backend's status 3, so callers get a
        // navigation screen the backend has already moved on.
        waitUntil(() -> sp().getInt("order_status", 0) == 2);
        Activity navi = next(offer);
        waitUntil(() -> backend.orderStatus(no) == 3);
        return navi;
    }

    /** Picks the passenger up with the code the passenger gives. */
    private Activity trip() {
        Activity navi = navi();
        // The driver must stand on the dispatch's pickup point before the first slider is dragged.
        place(31.8500, 117.2600);
        slide(navi, R.id.swipe_right_one);
        // The first slide opens the code dialog; the backend supplies the code the passenger would
        // give.
        code(ShadowDialog.getLatestDialog(), backend.passengerCode(no));
        // Status 5 together with the second slider showing marks the trip as started.
        waitUntil(() -> backend.orderStatus(no) == 5 && navi.findViewById(R.id.swipe_right_two).isShown());
        return navi;
    }

    /**
     * Drags a slider's thumb, taken as the bar's last child, from its centre to one full bar width
     * to the right. Ten moves go 10 ms apart, and the release comes at 120 ms. For a 1000-wide bar
     * with the thumb centred at 50, the moves go to 150, 250, up to 1050, and the release is at
     * 1050. y is half the thumb's height, measured from the bar's top.
     */
    private static void slide(Activity a, int id) {
        ViewGroup bar = a.findViewById(id);
        View thumb = bar.getChildAt(bar.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        float x = thumb.getLeft() + thumb.getWidth() / 2f, y = thumb.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * bar.getWidth() / 10f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + bar.getWidth(), y, 0));
        // Runs the tasks the release posted, so callers see the slider's effect.
        idle();
    }

    /** A finger's tap on the view's middle, given to the window: whatever lies on top there takes it. */
    private static void tap(Activity a, View v) {
        int[] at = new int[2];
        // Window coordinates are needed because the events go to the decor view; the view's centre
        // is its window offset plus half its size.
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Fills the first four boxes of code_input with one character each, so "5678" puts 5, 6, 7 and
     * 8 in them; a code shorter than four characters makes substring throw.
     */
    private static void code(Dialog d, String code) {
        ViewGroup in = d.findViewById(R.id.code_input);
        for (int i = 0; i < 4; i++) ((EditText) in.getChildAt(i)).setText(code.substring(i, i + 1));
    }

    /**
     * The offer must confirm the push to the backend, store the order number and show both
     * addresses, the fare, both distances and the time.
     */
    @Test
    public void j12_orderPushShowsOffer() {
        main = login(RIDE);
        goOnline();
        String payload = dispatch();
        new MyJPushMessageReceiver().onMessage(app, new CustomMessage(payload));
        Activity offer = next(main);
        assertTrue(offer instanceof OrderNotificationActivity);
        assertTrue(backend.pushConfirmed(uid(payload)));
        assertEquals(no, sp().getString("order_number", ""));
        String shown = texts(offer);
        for (String s : new String[]{"科学大道站", "长江路口", "19.30", "6.7公里", "2.9公里", "6分钟"}) assertTrue(s, shown.contains(s));
    }

    @Test
    public void j13_takeOrderOpensNavigation() {
        Activity offer = offer();
        click(offer, R.id.button_take_order);
        assertTrue(next(offer) instanceof NaviActivity);
        assertTrue(sp().getBoolean("is_in_order", false));
        waitUntil(() -> sp().getString("order_bean_json", "").contains(no));
        // The main screen switches to its in-order button once the order is taken.
        waitUntil(() -> main.findViewById(R.id.button_doing).isShown());
        assertEquals(2, sp().getInt("order_status", 0));
    }

    @Test
    public void j13_countdownRunsOutIntoRefusal() {
        Activity offer = offer();
        // Up to 40 rounds of idling and a real one-second sleep give the countdown about 40
        // seconds to finish the offer.
        for (int i = 0; i < 40 && !offer.isFinishing(); i++) {
            idle();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Turns the interruption into an unchecked exception, so the test needs no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
        assertTrue(offer.isFinishing());
        assertEquals("接单(0)", ((TextView) offer.findViewById(R.id.button_take_order)).getText().toString());
        // The default "x" makes a missing key fail; only a uniquely_id written back as empty
        // passes.
        assertEquals("", sp().getString("uniquely_id", "x"));
        // After the refusal the backend still has the order at status 1.
        assertEquals(1, backend.orderStatus(no));
    }

    @Test
    public void j14_navigationToPickup() {
        Activity navi = navi();
        // The tap goes to whatever lies over the map's first child, which opens the settings
        // dialog.
        tap(navi, ((ViewGroup) navi.findViewById(R.id.navi_view)).getChildAt(0));
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.button_north).performClick();
        settings.findViewById(R.id.button_night).performClick();
        settings.findViewById(R.id.button_done).performClick();
        assertFalse(settings.isShowing());
        assertEquals(1, sp().getInt("navi_view", 0));
        assertTrue(sp().getBoolean("navi_is_night", false));
        click(navi, R.id.button_virtual_number);
        Intent[] call = new Intent[1];
        // A one-element array lets the lambda keep the intent it polls. getNextStartedActivity
        // removes each intent it returns, so this first wait drains what the click started before
        // the permission was granted.
        waitUntil(() -> (call[0] = shadowOf(navi).getNextStartedActivity()) != null);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(navi).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(navi, R.id.button_virtual_number);
        waitUntil(() -> (call[0] = shadowOf(navi).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        // Once permitted, the call goes to the order's virtualNumber.
        assertEquals("tel:" + backend.order(no).get("virtualNumber").getAsString(), call[0].getDataString());
        click(navi, R.id.button_alarm);
        waitUntil(() -> "报警信息已发送！请保持电话通畅。".equals(toast()));
        // The newest alarm, the last in the backend's list, must carry this order's number.
        assertEquals(no, backend.alarms().get(backend.alarms().size() - 1).getAsJsonObject().get("orderNo").getAsString());
        place(31.8500, 117.2600);
        // Reaching the pickup point moves the backend order to status 4.
        waitUntil(() -> backend.orderStatus(no) == 4);
    }

    @Test
    public void j15_startTripWithPassengerCode() {
        Activity navi = navi();
        slide(navi, R.id.swipe_right_one);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The label before the code boxes, the first child of their parent, asks for the passenger
        // phone's last four digits.
        assertTrue(((TextView) ((ViewGroup) dialog.findViewById(R.id.code_input).getParent()).getChildAt(0)).getText().toString().contains("乘客手机尾号后四位"));
        // substring(7) of an 11-digit phone keeps its last four digits; a number ending in 5678
        // gives "5678". The wrong code is "1234", or "4321" when the right one is "1234".
        String right = backend.order(no).get("clientPhone").getAsString().substring(7);
        code(dialog, right.equals("1234") ? "4321" : "1234");
        View input = dialog.findViewById(R.id.code_input);
        // Filling the fourth box disables the boxes at once, before the check answers.
        assertFalse(input.isEnabled());
        waitUntil(() -> "乘客验证码错误".equals(toast()) && input.isEnabled());
        code(dialog, right);
        waitUntil(() -> backend.orderStatus(no) == 5 && !dialog.isShowing());
        assertTrue(navi.findViewById(R.id.swipe_right_two).isShown());
        assertFalse(navi.findViewById(R.id.swipe_right_one).isShown());
        assertTrue(sp().getBoolean("in_recording", false));
        // Starting the trip begins a recording named record_ plus digits with the .3gp extension
        // in the app's files directory.
        assertTrue(Arrays.stream(app.getFilesDir().list()).anyMatch(f -> f.matches("record_\\d+\\.3gp")));
    }

    @Test
    public void j16_arriveOpensOrderConfirm() {
        Activity navi = trip();
        // The driver is placed on the dispatch's destination before the second slide.
        place(31.9000, 117.3000);
        long at = System.currentTimeMillis();
        slide(navi, R.id.swipe_right_two);
        Activity confirm = next(navi);
        assertTrue(confirm instanceof OrderConfirmActivity);
        assertEquals(6, backend.orderStatus(no));
        assertTrue(sp().getString("pay_info_json", "").contains(no));
        assertTrue(texts(confirm).contains(backend.order(no).get("money").getAsString()));
        assertFalse(sp().getBoolean("in_recording", true));
        // The upload's name holds a time to the second that the test cannot know exactly. Each
        // whole second from one before the slide up to now is tried. A slide at 10:00:05.3 tries
        // 10:00:04, 10:00:05, and on.
        waitUntil(() -> {
            for (long t = at - 1000; t <= System.currentTimeMillis(); t += 1000)
                if (backend.record(no + "_" + new SimpleDateFormat("yyyyMMddhhmmss").format(new Date(t)) + ".3gp") != null) return true;
            return false;
        });
    }

    @Test
    public void orderPushBranchesOfEachReceiver() {
        main = login(RIDE);
        String first = dispatch();
        new MyGeTuiIntentService().onReceiveMessageData(app, new GTTransmitMessage(first.getBytes(StandardCharsets.UTF_8)));
        idle();
        // While offline, a GeTui order push is neither confirmed nor stored.
        assertFalse(backend.pushConfirmed(uid(first)));
        assertEquals("", sp().getString("uniquely_id", ""));
        goOnline();
        // A passengerPays payload is not an order push, so no uniquely_id is stored.
        new MyGeTuiIntentService().onReceiveMessageData(app, new GTTransmitMessage(backend.passengerPays("R0103").getBytes(StandardCharsets.UTF_8)));
        assertEquals("", sp().getString("uniquely_id", ""));
        new MyGeTuiIntentService().onReceiveMessageData(app, new GTTransmitMessage(first.getBytes(StandardCharsets.UTF_8)));
        Activity offer = next(main);
        assertTrue(offer instanceof OrderNotificationActivity);
        assertEquals(uid(first), sp().getString("uniquely_id", ""));
        // From here, no names the second order.
        String second = dispatch();
        XGPushTextMessage xg = new XGPushTextMessage("新订单", "", second, 0);
        new MyXGPushBaseReceiver().onTextMessage(app, xg);
        idle();
        // While the first offer is open, the second order's push over XG is not confirmed.
        assertFalse(backend.pushConfirmed(uid(second)));
        click(offer, R.id.button_refuse_order);
        assertTrue(offer.isFinishing());
        assertEquals("", sp().getString("uniquely_id", "x"));
        // The same XG message, sent again after the refusal, now opens an offer for the second
        // order and confirms it.
        new MyXGPushBaseReceiver().onTextMessage(app, xg);
        assertTrue(((TextView) next(main).findViewById(R.id.textView_take)).getText().toString().equals("长江路口"));
        assertTrue(backend.pushConfirmed(uid(second)));
    }

    @Test
    public void takingACancelledOrderIsRefused() {
        Activity offer = offer();
        backend.passengerCancels(no);
        click(offer, R.id.button_take_order);
        waitUntil(() -> "订单已取消或不存在".equals(toast()));
        assertEquals("", sp().getString("uniquely_id", "x"));
        assertFalse(sp().getBoolean("is_in_order", false));
        assertNull(shadowOf(offer).getNextStartedActivity());
        // The passenger's cancel left the order at status 10, and taking it started no screen.
        assertEquals(10, backend.orderStatus(no));
    }
}
