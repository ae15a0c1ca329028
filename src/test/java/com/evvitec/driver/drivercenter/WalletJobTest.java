/*
 * Takes the wallet screen from the drawer through its balance, paged tabs and the withdraw form,
 * checked against the backend's balances and withdrawal records. wallet() opens the screen and
 * waits for the backend's balance to show. fill() types a complete form and submits it, and the
 * callers then read the toast. The paging and tab helpers come from HistoryJobTest.
 */
package com.evvitec.driver.drivercenter;

import static com.evvitec.driver.drivercenter.HistoryJobTest.drawer;
import static com.evvitec.driver.drivercenter.HistoryJobTest.rows;
import static com.evvitec.driver.drivercenter.HistoryJobTest.sees;
import static com.evvitec.driver.drivercenter.HistoryJobTest.shown;
import static com.evvitec.driver.drivercenter.HistoryJobTest.tab;
import static com.evvitec.driver.drivercenter.HistoryJobTest.toEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvitec.driver.AppTest;
import com.evvitec.driver.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WalletJobTest extends AppTest {

    private Activity wallet(String phone) {
        Activity wallet = drawer(login(phone), R.id.single_2);
        // toPlainString keeps exponent notation out of the expected text. The trailing newline
        // stops a shorter value such as 399.7 from matching 399.73.
        String balance = backend.balance(phone).toPlainString();
        waitUntil(() -> sees(wallet, balance + "\n"));
        return wallet;
    }

    private void fill(Activity withdraw, String amount, String phone) {
        type(withdraw, R.id.editText_withdraw, amount);
        type(withdraw, R.id.editText_phone_number, phone);
        type(withdraw, R.id.editText_alipay, "zhang.jg@example.com");
        type(withdraw, R.id.editText_name, "张建国");
        click(withdraw, R.id.button_withdraw);
    }

    @Test
    public void walletPagesItsTabsAndRecordsAWithdrawal() {
        Activity wallet = wallet(RIDE);
        // The balance is followed by today's and yesterday's income.
        assertTrue(texts(wallet).contains("399.73\n今日收入 \n33.84\n昨日收入 \n78.80"));
        waitUntil(() -> rows(wallet) == 10);
        toEnd(wallet);
        waitUntil(() -> rows(wallet) == 20);
        toEnd(wallet);
        // Two full pages and then an empty one bring up the no-more footer.
        assertTrue(sees(wallet, "没有更多数据啦"));
        tab(wallet, 1);
        waitUntil(() -> sees(wallet, "-60.00元"));
        assertFalse(texts(wallet).contains("订单收益"));
        tab(wallet, 2);
        waitUntil(() -> sees(wallet, "+22.24元"));
        assertFalse(texts(wallet).contains("-60.00元"));
        // The third tab starts with 10 rows, and one load-more brings it to 18.
        assertEquals(10, rows(wallet));
        toEnd(wallet);
        waitUntil(() -> rows(wallet) == 18);
        click(wallet, R.id.textView_wallet_withdraw);
        Activity withdraw = next(wallet);
        // Withdrawing 50 from 399.73 leaves 349.73, which the screen shows after it returns.
        fill(withdraw, "50", "13800000001");
        waitUntil(withdraw::isFinishing);
        assertTrue(ShadowToast.showedToast("提交提现申请成功！请等待审核。"));
        JsonObject made = backend.withdrawals(RIDE).get(0).getAsJsonObject();
        // The backend stores the amount with two decimals and keeps the account as typed.
        assertEquals("50.00 zhang.jg@example.com", made.get("amount").getAsString() + " " + made.get("alipayAccount").getAsString());
        waitUntil(() -> sees(wallet, "349.73\n"));
        click(wallet, R.id.textView_wallet_withdraw);
        Activity again = next(wallet);
        click(again, R.id.textView_withdraw_detail);
        Activity details = next(again);
        waitUntil(() -> sees(details, "待审核"));
        // The details list has 3 rows, with the new withdrawal pending review.
        assertTrue(texts(details).contains("50.00\n元") && rows(details) == 3);
    }

    @Test
    public void withdrawalChecksRefuseBeforeAskingTheBackend() {
        Activity wallet = wallet(RIDE);
        click(wallet, R.id.textView_wallet_withdraw);
        Activity withdraw = next(wallet);
        click(withdraw, R.id.button_withdraw);
        // An empty form is refused. So is an amount of ".", on the next line.
        assertEquals("请输入完整信息！", toast());
        fill(withdraw, ".", "13800000001");
        assertEquals("请输入完整信息！", toast());
        // 500 is more than the balance, so the form shows an inline note as well as a toast.
        fill(withdraw, "500", "13800000001");
        assertTrue(texts(withdraw).contains("提现金额超过余额"));
        assertEquals("提现金额不能大于可提现金额！", toast());
        // A 10-digit phone number is refused.
        fill(withdraw, "50", "1380000000");
        assertEquals("请输入正确手机号码！", toast());
        idle();
        assertFalse(withdraw.isFinishing());
        // The count stays at the backend's 2, so none of the four attempts reached it.
        assertEquals(2, backend.withdrawals(RIDE).size());
    }

    @Test
    public void lastPageLoadsNoMoreAndEmptyListShowsImage() {
        Activity wallet = wallet(LINE);
        // LINE's income fits one page of 3, so going to the end loads nothing more.
        waitUntil(() -> rows(wallet) == 3);
        toEnd(wallet);
        waitUntil(() -> sees(wallet, "没有更多数据啦"));
        assertEquals(3, rows(wallet));
        tab(wallet, 1);
        // The second tab has no records and shows the empty image instead of rows.
        waitUntil(() -> shown(wallet, R.id.imageView_empty_photo_back));
    }
}
