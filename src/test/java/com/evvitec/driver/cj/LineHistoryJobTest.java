/*
 * Checks the intercity driver's history list and order detail against the backend's done orders
 * L0001 to L0003. The list must show them in number order with the no-more-data text last. The
 * first row totals 3 people and 135.00, and its detail shows three ticket rows with each
 * passenger's fare, count, stops and note. A ride driver with no such orders sees the empty image
 * instead of the list.
 */
package com.evvitec.driver.cj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.driver.R;
import com.evvitec.driver.cj.drivercenter.order.HistoryOrderCJActivity;
import com.evvitec.driver.cj.drivercenter.order.OrderDetailCJActivity;

import org.junit.Test;

public class LineHistoryJobTest extends LineAppTest {

    @Test
    public void historyListsDoneOrdersNewestFirstAndOpensDetail() {
        Activity main = login(LINE);
        row(main.findViewById(R.id.index_recyclerview), 0).findViewById(R.id.textView_btn1).performClick();
        Activity history = next(main);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // row lays the list out so its rows exist before texts reads them.
        row(list, 0);
        String shown = texts(history);
        assertTrue(shown, shown.endsWith("订单编号：L0003\n180.00\n 元\n没有更多数据啦\n"));
        assertTrue(shown, shown.indexOf("订单编号：L0001") < shown.indexOf("订单编号：L0002") && shown.indexOf("订单编号：L0002") < shown.indexOf("订单编号：L0003"));
        assertEquals("共3人", text(row(list, 0), R.id.textView_people_number));
        assertEquals("135.00", text(row(list, 0), R.id.textView_withdraw_price));
        row(list, 0).performClick();
        Activity detail = next(history);
        assertTrue(detail instanceof OrderDetailCJActivity);
        RecyclerView tickets = detail.findViewById(R.id.recyclerview);
        waitUntil(() -> tickets.getAdapter().getItemCount() == 3);
        // The ticket list is laid out the same way before its texts are read.
        row(tickets, 0);
        shown = texts(detail);
        assertTrue(shown, shown.contains("订单编号：L0001\n08:00\n 至 \n09:30\n共3人\n"));
        assertTrue(shown, shown.contains("陈**\n90.00\n 元\n乘车人数\n共2人\n上车点\n合肥南站\n下车点\n芜湖站\n备注\n带一个行李箱\n刘**"));
    }

    @Test
    public void historyWithoutDoneOrdersShowsEmptyImage() {
        // A RIDE login, not LINE, has no done intercity orders.
        login(RIDE);
        Activity history = open(HistoryOrderCJActivity.class);
        waitUntil(() -> history.findViewById(R.id.imageView_empty_photo_back).isShown());
        assertFalse(history.findViewById(R.id.refresh_layout).isShown());
    }
}
