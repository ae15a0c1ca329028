package com.evvitec.driver.cj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evvitec.driver.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LineMainJobTest extends LineAppTest {

    @Test
    public void mainScreenShowsLineDriverIncomeAndPool() throws InterruptedException {
        Activity main = online(0);
        RecyclerView index = main.findViewById(R.id.index_recyclerview);
        waitUntil(() -> text(row(index, 0), R.id.textView_order_pool).equals("2"));
        TextView name = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.textView_driver_name);
        assertEquals("李师傅", name.getText().toString());
        assertEquals("0.00", text(row(index, 0), R.id.textView_today_earn_money));
        assertEquals("345.00", text(row(index, 0), R.id.textView_total_money));
        // The label is the start city, one or more spaces, then the end city.
        assertTrue(text(main.getWindow().getDecorView(), R.id.button_doing).matches("合肥市 +芜湖市"));
        // no undone order today: the refusal leaves the list empty and says nothing
        assertEquals(1, index.getAdapter().getItemCount());
        assertFalse(ShadowToast.showedToast("今日没有未完成的订单"));
        // startLocate is a private thread of the screen, read by reflection. After onDestroy it
        // must end within two seconds.
        Thread polling = ReflectionHelpers.getField(main, "startLocate");
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        polling.join(2000);
        assertFalse(polling.isAlive());
    }

    @Test
    public void selectLineGoesOnlineAndOfflineAgain() {
        Activity main = login(LINE);
        row(main.findViewById(R.id.index_recyclerview), 0).findViewById(R.id.textView_btn3).performClick();
        // Opening the pool before a line is chosen only toasts and brings up the line dialog.
        assertEquals("请先选择线路！", toast());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.select_recyclerview);
        // The second row's start and end cities together read 合肥市六安市.
        assertEquals("合肥市六安市", text(row(lines, 1), R.id.textView_select_start) + text(row(lines, 1), R.id.textView_select_end));
        row(lines, 1).findViewById(R.id.button_select).performClick();
        waitUntil(() -> main.findViewById(R.id.button_doing).isShown());
        assertTrue(texts(main).contains("六安市"));
        JsonObject driver = backend.driver(LINE);
        assertTrue(driver.get("online").getAsBoolean());
        assertEquals(2, driver.get("lineId").getAsLong());
        click(main, R.id.button_doing);
        waitUntil(() -> main.findViewById(R.id.button_online).isShown());
        assertFalse(backend.driver(LINE).get("online").getAsBoolean());
        assertFalse(main.findViewById(R.id.button_doing).isShown());
    }

    @Test
    public void poolOrderTakenAfterConfirmingAndGoneOneRefused() {
        Activity main = online(0);
        Activity pool = pool(main);
        RecyclerView list = pool.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("14:00 15:30 共3人 135.00", text(row(list, 0), R.id.textView_start_time) + " " + text(row(list, 0), R.id.textView_end_time)
                + " " + text(row(list, 0), R.id.textView_people_number) + " " + text(row(list, 0), R.id.textView_withdraw_price));
        // L0005, the second pool row, is cancelled before it is grabbed, so the grab is refused
        // with a toast and the pool stays open.
        backend.passengerCancels("L0005");
        grab(pool, 1);
        waitUntil(() -> "订单已取消或不存在".equals(toast()));
        assertFalse(pool.isFinishing());
        row(list, 0).findViewById(R.id.button_pick).performClick();
        // Declining the confirmation leaves L0004 at status 1 in the backend.
        answer(false);
        assertEquals(1, backend.orderStatus("L0004"));
        grab(pool, 0);
        waitUntil(pool::isFinishing);
        // spoken reports success to the speech engine's init listener and then reads what was last
        // spoken.
        assertEquals("您已接单成功！", spoken());
        assertEquals(2, backend.orderStatus("L0004"));
        assertEquals(2, backend.order("L0004").get("driverId").getAsLong());
        RecyclerView index = main.findViewById(R.id.index_recyclerview);
        waitUntil(() -> index.getAdapter().getItemCount() == 2);
        // Taking the order adds a second row to the main list for L0004, and the pool count drops
        // to 0.
        assertEquals("L0004", text(row(index, 1), R.id.textView_order));
        waitUntil(() -> text(row(index, 0), R.id.textView_order_pool).equals("0"));
    }
}
