/*
 * Opens each screen reached from settings and from the main drawer, and checks what it shows.
 * Covered are the service and privacy clauses, the float switch kept in prefs, and the agreement
 * web page. Also covered are the driver page, customer service, messages, and the safety screen's
 * emergency dial. It reuses drawer and views from HistoryJobTest.
 */
package com.evvitec.driver.drivercenter;

import static com.evvitec.driver.drivercenter.HistoryJobTest.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvitec.driver.AppTest;
import com.evvitec.driver.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.util.ArrayList;

public class SettingJobTest extends AppTest {

    @Test
    public void settingsAndCentreScreensShowWhatTheyOffer() {
        Activity main = login(RIDE);
        Activity setting = drawer(main, R.id.single_5);
        click(setting, R.id.textView_service_clause);
        Activity service = next(setting);
        waitUntil(() -> texts(service).contains("服务规范"));
        assertTrue(texts(service).contains("服务条款\n服务条款总则\n司机在接单前"));
        click(setting, R.id.textView_privacy_clause);
        Activity privacy = next(setting);
        waitUntil(() -> texts(privacy).contains("位置信息使用说明"));
        // Turning the switch is expected to store is_float_off as true in the UserData prefs.
        click(setting, R.id.switch_float);
        assertTrue(app.getSharedPreferences("UserData", 0).getBoolean("is_float_off", false));
        click(setting, R.id.textView_agreement);
        WebView page = next(setting).findViewById(R.id.webview);
        // The agreement screen's WebView must have loaded this exact URL.
        assertEquals("https://console.fleetapp.example/provisionD", shadowOf(page).getLastLoadedUrl());

        // Waits for driver_info to reach the prefs before tapping the header photo, whose screen
        // is expected to show the driver's name and number.
        waitUntil(() -> app.getSharedPreferences("UserData", 0).contains("driver_info"));
        ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.imageView_driver_photo).performClick();
        assertTrue(texts(next(main)).contains("张师傅\n司机编号\n1"));
        assertTrue(texts(drawer(main, R.id.single_4)).contains("客服中心\n服务时间"));
        click(main, R.id.imageView_message);
        assertTrue(texts(next(main)).contains("消息"));
        // The label is found by its text among the shown TextViews. get() throws if no such label
        // is shown.
        HistoryJobTest.views(main.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
                .filter(v -> "安全".contentEquals(v.getText())).findFirst().get().performClick();
        Activity safe = next(main);
        click(safe, R.id.button_call_110);
        Intent dial = shadowOf(safe).getNextStartedActivity();
        // Action and data are joined into one string, so a single assertion checks both.
        assertEquals(Intent.ACTION_DIAL + " tel:110", dial.getAction() + " " + dial.getData());
    }
}
