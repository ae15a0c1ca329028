/*
 * Drives the driver login flow the way a user would under Robolectric: typing into the login and
 * verification screens, clicking, and waiting for replies from the per-test backend that AppTest
 * resets. Assertions check toasts, the next started screen, values saved in the "UserData"
 * preferences and what the backend recorded for the driver. Looper time is advanced explicitly to
 * run countdowns and delayed work, and a shadowed Geocoder supplies an area code for the one test
 * that needs it.
 */
package com.evvitec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.evvitec.driver.authentication.AgainAuthenticationActivity;
import com.evvitec.driver.authentication.WaitingVerifyActivity;
import com.evvitec.driver.cj.index.MainChengJiActivity;
import com.evvitec.driver.drivercenter.setting.WebActivity;
import com.evvitec.driver.login.LoginActivity;
import com.evvitec.driver.login.VerificationActivity;
import com.evvitec.driver.myutil.OtherUtils;
import com.google.gson.JsonParser;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LoginJobTest extends AppTest {

    /** The host's geocoder: the placed point lies in Hefei's Shushan district (area code as postal code). */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setPostalCode("340104");
            return Collections.singletonList(address);
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("UserData", 0);
    }

    /**
     * Moves the main looper's clock forward, so posted and delayed tasks due within that span run
     * without real waiting.
     */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startRegistersPushAndShowsLoginScreen() {
        assertTrue(app instanceof DriverApplication);
        Activity login = open(LoginActivity.class);
        idle();
        // Both push identifiers must be stored by the time the launcher screen has idled, before
        // any login.
        assertFalse(prefs().getString("client_id", "").isEmpty());
        assertFalse(prefs().getString("register_id", "").isEmpty());
        assertEquals(login, OtherUtils.getCurrentActivity());
        for (int id : new int[]{R.id.editText_login_phone, R.id.editText_auth_code, R.id.button_got_code, R.id.checkBox, R.id.button_login}) {
            assertTrue(login.findViewById(id).isShown());
        }
        // texts lists visible TextViews depth-first, so this also pins the on-screen order of the
        // button, login and agreement labels.
        assertTrue(texts(login).contains("获取验证码\n登录\n我已阅读并同意"));
    }

    @Test
    public void getCodeRefusesBadPhoneThenCountsDown() {
        Activity login = open(LoginActivity.class);
        // A seven-digit number is rejected locally: the toast appears at once and, per the later
        // assertNull, no code is issued for it.
        type(login, R.id.editText_login_phone, "1380000");
        click(login, R.id.button_got_code);
        assertEquals("请输入正确的手机号码！", toast());
        Button button = login.findViewById(R.id.button_got_code);
        type(login, R.id.editText_login_phone, RIDE);
        click(login, R.id.button_got_code);
        waitUntil(() -> "验证码已发送！".equals(toast()));
        assertEquals(6, backend.smsCode(RIDE).length());
        assertNull(backend.smsCode("1380000"));
        assertFalse(button.isEnabled());
        // Countdown trace: the label reads 60 at once, 60 − 30 = 30 after 30 s, and after 31 s
        // more the 61 s elapsed end it, restoring the label and enabling the button.
        assertEquals("60s后重新获取", button.getText().toString());
        later(30);
        assertEquals("30s后重新获取", button.getText().toString());
        later(31);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void loginRefusesBadInputThenBindsAndOpensMain() throws Exception {
        // Clears the push SDK's static account, so the final check proves this login bound the
        // phone rather than an earlier test.
        Field xg = XGPushManager.class.getDeclaredField("account");
        xg.setAccessible(true);
        xg.set(null, null);
        Activity login = codeSent(RIDE);
        // Rejections come in this order: agreement unchecked, empty code, malformed phone, then
        // the server's refusal of a wrong code.
        click(login, R.id.button_login);
        assertEquals("请先阅读软件相关使用协议！", toast());
        click(login, R.id.checkBox);
        later(2);
        click(login, R.id.button_login);
        assertEquals("验证码不能为空!", toast());
        // This number has eleven digits but a leading 2, so the phone check is about format, not
        // only length.
        type(login, R.id.editText_login_phone, "23800000001");
        type(login, R.id.editText_auth_code, backend.smsCode(RIDE));
        later(2);
        click(login, R.id.button_login);
        assertEquals("请输入正确的手机号码！", toast());
        type(login, R.id.editText_login_phone, RIDE);
        type(login, R.id.editText_auth_code, "12345");
        later(2);
        click(login, R.id.button_login);
        waitUntil(() -> "验证码错误或已失效".equals(toast()));
        // A refused code must leave the driver on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.editText_auth_code, backend.smsCode(RIDE));
        later(2);
        click(login, R.id.button_login);
        assertTrue(next(login) instanceof MainActivity);
        assertTrue(prefs().getString("token", "").startsWith("Bearer "));
        assertEquals(1, prefs().getInt("driver_service_type", 0));
        assertEquals(RIDE, xg.get(null));
        assertEquals(340101, backend.driver(RIDE).get("adCode").getAsInt()); // no fix yet: the default area
    }

    @Test
    public void loginRoutesByAuthStatusAndServiceType() {
        // A second login in the same test overwrites the stored service type and token, so each
        // assertion reads the state from the login just before it.
        assertTrue(login(LINE) instanceof MainChengJiActivity);
        assertEquals(2, prefs().getInt("driver_service_type", 0));
        Activity waiting = login(PENDING);
        assertTrue(waiting instanceof WaitingVerifyActivity);
        assertTrue(texts(waiting).contains("资料审核中"));
        Activity from = open(LoginActivity.class);
        // Calls the routing helper directly with status "2" to reach the re-authentication screen
        // without a backend login; the calling screen is then finished.
        OtherUtils.loadingIndex(from, prefs(), prefs().edit(), "2");
        assertEquals(AgainAuthenticationActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void protocolOpensWebPage() {
        Activity login = open(LoginActivity.class);
        // The protocol link opens the web screen with the agreement page loaded into its WebView.
        click(login, R.id.textView_protocol);
        Activity web = next(login);
        assertTrue(web instanceof WebActivity);
        assertEquals("https://console.fleetapp.example/provisionD", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void verificationCodeLogsInToMain() {
        codeSent(RIDE);
        ActivityController<VerificationActivity> screen = Robolectric.buildActivity(VerificationActivity.class,
                new Intent(app, VerificationActivity.class).putExtra("phoneNumber", RIDE)).setup();
        Activity verify = screen.get();
        // Cycling the lifecycle before the location arrives checks that updates still reach the
        // screen after it comes back.
        screen.pause().stop().restart().start().resume(); // the driver looks away and comes back
        place(31.8206, 117.2272);
        assertEquals("340104", prefs().getString("adcode", null)); // fixes are taken before any driver info is stored
        click(verify, R.id.button_login);
        // The verification screen checks only for emptiness, with its own toast text.
        assertEquals("输入内容不能为空!", toast());
        type(verify, R.id.editText_auth_code, backend.smsCode(RIDE));
        click(verify, R.id.button_login);
        assertTrue(next(verify) instanceof MainActivity);
        assertTrue(prefs().getBoolean("isLogin", false));
        // The geocoded area, not the default, reaches the backend at login.
        assertEquals(340104, backend.driver(RIDE).get("adCode").getAsInt());
    }

    @Test
    public void verificationWithoutAreaCodeLogsInWithTheDefault() {
        codeSent(RIDE);
        Activity verify = open(VerificationActivity.class, new Intent(app, VerificationActivity.class).putExtra("phoneNumber", RIDE));
        type(verify, R.id.editText_auth_code, backend.smsCode(RIDE));
        click(verify, R.id.button_login);
        assertTrue(next(verify) instanceof MainActivity);
        // With no shadowed geocoder and no location placed, the default area is sent.
        assertEquals(340101, backend.driver(RIDE).get("adCode").getAsInt());
    }

    @Test
    public void newDriverReauthenticatesAndBrandsAreSaved() {
        // A phone other than the shared constants is routed to re-authentication.
        Activity again = login("13912345678");
        assertTrue(again instanceof AgainAuthenticationActivity);
        assertTrue(texts(again).contains("认证未通过"));
        click(again, R.id.button_submit_confirm);
        // Submitting triggers the brand download; the test waits until the list is saved as a JSON
        // array string of three brands.
        waitUntil(() -> prefs().contains("brand_json"));
        String brands = prefs().getString("brand_json", "");
        assertEquals(3, JsonParser.parseString(brands).getAsJsonArray().size());
        assertTrue(brands.contains("别克"));
    }
}
