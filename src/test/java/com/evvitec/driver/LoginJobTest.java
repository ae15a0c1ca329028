package com.evvitec.driver;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvitec.driver.cj.index.MainChengJiActivity;

import org.junit.Test;

public class LoginJobTest extends AppTest {

    @Test
    public void rideHailingDriverLogsInToMainScreen() {
        Activity main = login(RIDE);
        assertTrue(main instanceof MainActivity);
        waitUntil(() -> texts(main).contains("今日接单"));
    }

    @Test
    public void intercityDriverLogsInToLineScreen() {
        assertTrue(login(LINE) instanceof MainChengJiActivity);
    }
}
