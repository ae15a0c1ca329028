/*
 * Runs the self-check screen in two cases. With permissions granted and an unchanged push id,
 * three marks appear in turn, the last after the test push arrives as a JPush broadcast. Without
 * permissions and with a changed registration id, the failure marks and a toast appear. jpush()
 * sends the broadcast only to this app's receivers.
 */
package com.evvitec.driver.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvitec.driver.AppTest;
import com.evvitec.driver.R;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

public class OrderCheckingJobTest extends AppTest {

    private void jpush(String extra, String value) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName()).putExtra(extra, value));
        idle();
    }

    private static boolean shown(Activity a, int... ids) {
        // Checks each view's own visibility, not isShown, and returns true when no ids are given.
        for (int id : ids) if (a.findViewById(id).getVisibility() != View.VISIBLE) return false;
        return true;
    }

    @Test
    public void selfCheckPassesForBoundDriver() {
        login(RIDE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        Activity check = open(OrderCheckingActivity.class);
        click(check, R.id.button_start_check);
        assertTrue(shown(check, R.id.imageView_1));
        waitUntil(() -> shown(check, R.id.imageView_2));
        // The backend's pending test push for RIDE is delivered as a JPush message, which
        // completes the third check.
        jpush(JPushInterface.EXTRA_MESSAGE, backend.testPush(RIDE));
        assertTrue(shown(check, R.id.imageView_3));
    }

    @Test
    public void selfCheckFailsWithoutPermissionsAndWithChangedPushId() {
        login(RIDE);
        // A new registration id is broadcast after login, so it no longer matches the bound one.
        jpush(JPushInterface.EXTRA_REGISTRATION_ID, "changed-after-binding");
        Activity check = open(OrderCheckingActivity.class);
        click(check, R.id.button_start_check);
        assertTrue(shown(check, R.id.imageView_11));
        waitUntil(() -> shown(check, R.id.imageView_22, R.id.imageView_33));
        assertEquals("推送标识与绑定的不一致，请重新登录", toast());
        // Because the id check failed, no test push was ever requested.
        assertNull(backend.testPush(RIDE));
    }
}
