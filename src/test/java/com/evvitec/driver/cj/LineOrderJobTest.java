/*
 * Runs the line driver's flow end to end against the test backend. A pushed line order opens an
 * offer screen, where the driver can take or refuse it. The take-clients screen lists tickets,
 * starts the trip, dials, opens navigation and follows pushed ticket changes. Each test starts
 * from online(0) and drives the screens through the LineAppTest helpers. After each step it checks
 * the screen text and the backend's order and ticket status codes.
 */
package com.evvitec.driver.cj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.navi.model.NaviLatLng;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.index.MainChengJiActivity;
import com.evvitec.driver.cj.navi.NaviCJActivity;
import com.evvitec.driver.cj.notification.NotificationCJActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LineOrderJobTest extends LineAppTest {

    /**
     * One passenger ticket as JSON, with contact, head count, remark, origin and destination.
     * offer() wraps it in a one-element array, and the add-client push in the third test passes it
     * bare.
     */
    private static final String TICKET = "{\"contactPerson\":\"王先生\",\"contactPhone\":\"13911112222\",\"peopleNumber\":2,\"remark\":\"靠窗\","
            + "\"origin\":{\"latitude\":31.80,\"longitude\":117.25,\"address\":\"甲地\"},\"destination\":{\"latitude\":31.35,\"longitude\":118.38,\"address\":\"乙地\"}}";

    /**
     * Asks the backend for a line order on LINE with a 17:00 to 18:30 window and the one ticket,
     * and returns the payload that is then pushed.
     */
    private String offer() {
        return backend.sendLineOrder(LINE, 1, "17:00:00", "18:30:00", "[" + TICKET + "]");
    }

    private static String pushId(String payload) {
        // The pattern must match the whole payload, or replaceAll returns the payload unchanged.
        // Because the leading .* is greedy, the last uniquelyId in the payload wins. For example,
        // {"uniquelyId":"a-1"} gives a-1.
        return payload.replaceAll(".*\"uniquelyId\":\"([\\w-]+)\".*", "$1");
    }

    @Test
    public void lineOrderPushOffersItAndTakingReturnsToMain() {
        Activity main = online(0);
        String payload = offer();
        push(payload);
        Activity offer = next(main);
        assertTrue(offer instanceof NotificationCJActivity);
        assertEquals("来新订单了!", spoken());
        // The offer screen must show the window from offer() and the ticket's head count of 2,
        // joined in this on-screen order.
        assertTrue(texts(offer).contains("90.00\n17:00\n 至 \n18:30\n17:00开始接人\n乘车人数：\n2\n"));
        // The take button's label carries a number that changes over time, so the test waits until
        // it reads 28 before tapping.
        waitUntil(() -> texts(offer).contains("接单(28)"));
        click(offer, R.id.button_take_order);
        Activity back = next(offer);
        assertTrue(back instanceof MainChengJiActivity);
        // Uses the same whole-string trick as pushId, but \w+ admits only letters, digits and
        // underscores.
        String orderNo = payload.replaceAll(".*\"orderNo\":\"(\\w+)\".*", "$1");
        // Taking the offer moves the order to status 2 at the backend.
        assertEquals(2, backend.orderStatus(orderNo));
        // The taken order number is kept in the UserData prefs, where later screens read it.
        assertEquals(orderNo, app.getSharedPreferences("UserData", 0).getString("order_number", ""));
    }

    @Test
    public void lineOfferWaitsWhileAnotherIsShownAndRefusingClearsIt() {
        Activity main = online(0);
        push(offer());
        Activity first = next(main);
        // A second offer is pushed while the first is still on screen.
        String second = offer();
        push(second);
        // Refusing closes the offer screen and blanks uniquely_id, so no offer is held any more.
        click(first, R.id.button_refuse_order);
        assertTrue(first.isFinishing());
        assertEquals("", app.getSharedPreferences("UserData", 0).getString("uniquely_id", null));
        String third = offer();
        push(third);
        // With nothing held, the third push opens a new offer screen on top of main.
        assertTrue(next(main) instanceof NotificationCJActivity);
        assertTrue(backend.pushConfirmed(pushId(third)));
        // Only the offer that was shown is confirmed to the backend; the one pushed while another
        // was open is not.
        assertFalse(backend.pushConfirmed(pushId(second)));
    }

    @Test
    public void takeClientsShowsTicketsStartsCallsNavigatesAndFollowsPushes() {
        Activity take = takeClients(online(0));
        RecyclerView list = take.findViewById(R.id.recyclerview);
        String shown = texts(take);
        // The screen text is passed as the assertion message, so a failure prints what was
        // actually shown.
        assertTrue(shown, shown.contains("订单编号：L0004\n14:00\n 至 \n15:30\n共3人\n14:00开始接人\n合肥市\n  →  \n芜湖市\n吴先生  139****2206"));
        // Rows are read from position 1, because position 0 is not a ticket. Before the trip
        // starts, a ticket's status button stays hidden.
        assertFalse(row(list, 1).findViewById(R.id.button_take_status).isShown());
        assertEquals("行程开始", text(take.getWindow().getDecorView(), R.id.button_start_order));
        click(take, R.id.button_start_order);
        // Starting the trip fills in each row's pick point. The test waits for that before reading
        // the backend status, which is then 3.
        waitUntil(() -> text(row(list, 1), R.id.textView_pick_point).equals("合肥南站"));
        assertEquals(3, backend.orderStatus("L0004"));
        assertEquals("正在去接乘客", text(take.getWindow().getDecorView(), R.id.button_start_order));
        assertEquals("未接", text(row(list, 1), R.id.button_take_status));
        assertTrue(row(list, 1).findViewById(R.id.button_take_status).isShown());
        // The phone icon is tapped only after CALL_PHONE is granted, and the test then expects a
        // dial intent for that row's number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row(list, 2).findViewById(R.id.imageView_phone).performClick();
        Intent dial = shadowOf(take).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900002207", dial.getDataString());
        // Tapping a row opens navigation, with the ticket's pickup as the NaviLatLngEnd extra.
        row(list, 2).performClick();
        Intent navi = shadowOf(take).getNextStartedActivity();
        assertEquals(NaviCJActivity.class.getName(), navi.getComponent().getClassName());
        NaviLatLng to = navi.getParcelableExtra("NaviLatLngEnd");
        assertEquals(31.8365, to.getLatitude(), 1e-9);
        assertEquals(117.3178, to.getLongitude(), 1e-9);
        push(backend.addClient("L0004", TICKET));
        // The pushed ticket is appended, so the item count goes from 3 to 4 and the new row sits
        // at position 3.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("未接", text(row(list, 3), R.id.button_take_status));
        push(backend.removeClient(6));
        // When ticket 6, which is row 1, is removed, its row shows the cancel mark and hides the
        // phone icon.
        waitUntil(() -> row(list, 1).findViewById(R.id.textView_cancel).isShown());
        assertFalse(row(list, 1).findViewById(R.id.imageView_phone).isShown());
    }

    @Test
    public void naviSlidesWalkTicketsAndOrderToDone() {
        Activity main = online(0);
        Activity take = takeClients(main);
        RecyclerView list = take.findViewById(R.id.recyclerview);
        click(take, R.id.button_start_order);
        waitUntil(() -> text(row(list, 1), R.id.textView_pick_point).equals("合肥南站"));
        // These two arrays are read at index leg*2+i-1. The pickup leg gives indexes 0 and 1, so
        // the order stays at 3 after the first pickup and reaches 5 once both are picked up. The
        // drop leg gives indexes 2 and 3, so the order stays at 5 after the first drop and reaches
        // 6 after the last.
        String[] marks = {"已接", "待送", "已送", "已送"};
        int[] orderAfter = {3, 5, 5, 6};
        for (int leg = 0; leg < 2; leg++) {
            for (int i = 1; i <= 2; i++) {
                row(list, i).performClick();
                Activity navi = next(take);
                // The first slider is shown only on the pickup leg. The drop leg uses the second
                // slider instead.
                assertEquals(leg == 0, navi.findViewById(R.id.swipe_right_one).isShown());
                slide(navi.findViewById(leg == 0 ? R.id.swipe_right_one : R.id.swipe_right_two));
                waitUntil(navi::isFinishing);
                assertEquals(leg == 0 ? "已接到乘客！" : "乘客已送达！", toast());
                // Tickets 6 and 7 are rows 1 and 2. Each ticket goes to status 4 when picked up
                // and to 5 when dropped.
                assertEquals(4 + leg, backend.ticketStatus(5 + i));
                assertEquals(orderAfter[leg * 2 + i - 1], backend.orderStatus("L0004"));
                String mark = marks[leg * 2 + i - 1];
                int at = i;
                waitUntil(() -> text(row(list, at), R.id.button_take_status).equals(mark));
            }
            if (leg == 0) {
                assertEquals("正在送乘客", text(take.getWindow().getDecorView(), R.id.button_start_order));
                // Once every ticket is picked up, row 1 also changes to the to-be-dropped mark.
                assertEquals("待送", text(row(list, 1), R.id.button_take_status));
            }
        }
        assertEquals("订单已完成！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Only one dialog may be showing, the completion dialog. answer(true) accepts it, which
        // closes the take screen.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        answer(true);
        assertTrue(take.isFinishing());
        assertEquals("订单已完成！", spoken());
        // Back on main, the index list reloads to a single item.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.index_recyclerview)).getAdapter().getItemCount() == 1);
    }
}
