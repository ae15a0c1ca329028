/*
 * Checks how pushes from the JPush, Getui and Tencent XG SDKs move the app between screens, speak
 * messages and post EventBus events. It also checks that both SDKs' ids reach the backend. jpush()
 * broadcasts a JPush message, spoken() finishes speech init and reads the last utterance, and no()
 * reads orderNo from a payload.
 */
package com.evvitec.driver.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;

import com.evvitec.driver.AppTest;
import com.evvitec.driver.MainActivity;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.index.MainChengJiActivity;
import com.evvitec.driver.gaodemap.LocateUtils;
import com.evvitec.driver.order.OrderNotificationActivity;
import com.evvitec.driver.pushnotification.getui.MyGeTuiIntentService;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class PushJobTest extends AppTest {
    /**
     * Collects String events from the default EventBus, but only while the third test has this
     * instance registered.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    private void jpush(String payload) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, payload));
        idle();
    }

    private static String spoken() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Calls the init listener by hand with SUCCESS, as if the engine had started, before
        // reading the last spoken text.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts.getLastSpokenText();
    }

    private static String no(String payload) {
        return JsonParser.parseString(payload).getAsJsonObject().get("orderNo").getAsString();
    }

    @Test
    public void cancelPushTakesRideDriverBackToMainScreenAndOrdersComeAgain() {
        Activity main = login(RIDE);
        click(main, R.id.button_online);
        waitUntil(() -> prefs().getBoolean("is_online", false));
        // A location near the pickup is set before the order is dispatched.
        place(31.8206, 117.2272);
        String offer = backend.dispatchOrder(RIDE, 31.82, 117.22, "合肥站", 31.86, 117.28, "天鹅湖");
        jpush(offer);
        assertTrue(next(main) instanceof OrderNotificationActivity);
        // The current LocateUtils is kept, so that a newly created one shows the main screen was
        // rebuilt.
        LocateUtils located = MainActivity.locateUtils;
        jpush(backend.passengerCancels(no(offer)));
        assertEquals("您的订单已被取消！", toast());
        assertEquals("您的订单已被取消！", spoken());
        assertTrue(next(main) instanceof MainActivity);
        waitUntil(() -> MainActivity.locateUtils != located); // the new main screen, still online, locates anew
        // The new locator has no position yet, so it is placed again before the next order.
        place(31.8206, 117.2272);
        jpush(backend.dispatchOrder(RIDE, 31.83, 117.23, "合肥南站", 31.87, 117.29, "三孝口"));
        assertTrue(next(main) instanceof OrderNotificationActivity);
    }

    @Test
    public void cancelPushTakesLineDriverBackToLineScreen() {
        Activity main = login(LINE);
        click(main, R.id.button_online);
        // Going online as a line driver shows a dialog. The test waits for its select button and
        // taps it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button_select) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_select).performClick();
        waitUntil(() -> prefs().getBoolean("is_online", false));
        String no = no(backend.sendLineOrder(LINE, 1, "10:00:00", "11:00:00", "[{\"contactPerson\":\"周先生\",\"contactPhone\":\"13900001111\","
                + "\"peopleNumber\":1,\"remark\":\"\",\"origin\":{\"latitude\":31.8,\"longitude\":117.29,\"address\":\"合肥南站\"},"
                + "\"destination\":{\"latitude\":31.35,\"longitude\":118.37,\"address\":\"芜湖站\"}}]"));
        // The cancel push is handed to the Getui service directly, as UTF-8 bytes.
        new MyGeTuiIntentService().onReceiveMessageData(app, new GTTransmitMessage(backend.systemCancels(no).getBytes(StandardCharsets.UTF_8)));
        idle();
        assertTrue(next(main) instanceof MainChengJiActivity);
        // A cancel by the system leaves the order in status 12.
        assertEquals(12, backend.orderStatus(no));
    }

    @Test
    public void paidPushSpeaksAndRefreshesWhileCancelPushWaitsForOnline() {
        EventBus.getDefault().register(this);
        try {
            app.sendBroadcast(new Intent("com.tencent.android.xg.vip.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                    .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, backend.passengerPays("R0103")));
            idle();
            assertEquals("已收到乘客付款！", spoken());
            assertEquals(List.of("2"), events);
            jpush(backend.passengerCancels(no(backend.dispatchOrder(RIDE, 31.82, 117.22, "合肥站", 31.86, 117.28, "天鹅湖"))));
            // This driver never went online, so the cancel push starts no screen and posts no
            // event.
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals(List.of("2"), events);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void pushIdsFromBothSdksAreBoundAtTheBackend() {
        // Idling first lets both SDKs store their ids in the prefs before login.
        idle();
        assertEquals(JPushInterface.getRegistrationID(app), prefs().getString("register_id", null));
        assertEquals(PushManager.getInstance().getClientid(app), prefs().getString("client_id", null));
        login(RIDE);
        // Waits until the backend's driver record holds the same registerId as the prefs, and then
        // checks the Getui client id as well.
        waitUntil(() -> backend.driver(RIDE).has("registerId")
                && prefs().getString("register_id", "").equals(backend.driver(RIDE).get("registerId").getAsString()));
        assertEquals(prefs().getString("client_id", null), backend.driver(RIDE).get("clientId").getAsString());
    }
}
