/*
 * Covers the order-confirm and order-cancel screens, which read order state from the UserData
 * prefs. The main test takes a dispatched order through take, start trip and arrival with the
 * app's own Retrofit interface. It stores the pay info with status 6, confirms, and checks billing
 * and the cleared prefs. The others check missing pay info, an order not awaiting confirmation,
 * and the cancel screen clearing its keys.
 */
package com.evvitec.driver.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evvitec.driver.AppTest;
import com.evvitec.driver.MainActivity;
import com.evvitec.driver.R;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderConfirmJobTest extends AppTest {

    private SharedPreferences prefs() {
        return app.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    // The driver took the order, started the trip and arrived, as the navigation screen does; returns the pay info.
    private String arrive(String no) throws IOException {
        // Builds a Gson-backed client for the app's HTTP interface, so the calls go out as the app
        // would make them.
        HttpRetorfitUtils api = new Retrofit.Builder().baseUrl("https://driver.example")
                .addConverterFactory(GsonConverterFactory.create()).build().create(HttpRetorfitUtils.class);
        // The headers come from the app after login.
        Map<String, String> h = OtherUtils.httpHeaders(app);
        MediaType json = MediaType.parse("application/json");
        api.takeOrder(h, no).execute();
        // Starting the trip needs the passenger code the backend issued for this order.
        api.startTrip(h, RequestBody.create("{\"code\":\"" + backend.passengerCode(no) + "\"}", json)).execute();
        // Returns the reply's data field as JSON text. An empty body would throw here.
        return api.arrivalDestination(h, RequestBody.create("{}", json)).execute().body().get("data").toString();
    }

    @Test
    public void confirmBillsTheOrderAndReturnsToMainScreen() throws IOException {
        login(RIDE);
        String no = dispatch();
        // commit() writes synchronously, so the screen finds these values when it opens.
        prefs().edit().putString("pay_info_json", arrive(no)).putString("order_number", no)
                .putBoolean("is_in_order", true).putInt("order_status", 6).commit();
        Activity confirm = open(OrderConfirmActivity.class);
        assertTrue(texts(confirm).contains(backend.order(no).get("money").getAsString()));
        assertTrue(texts(confirm).contains(no));
        click(confirm, R.id.button_submit_confirm);
        assertTrue(next(confirm) instanceof MainActivity);
        assertTrue(backend.order(no).get("billed").getAsBoolean());
        assertEquals("订单已发送！", toast());
        assertFalse(prefs().getBoolean("is_in_order", true));
        // Concatenating the two values checks both at once: each must be the empty string, because
        // a removed key would read as null and appear as "null".
        assertEquals("", prefs().getString("order_number", null) + prefs().getString("pay_info_json", null));
        assertEquals(0, prefs().getInt("order_status", -1));
    }

    private String dispatch() {
        return JsonParser.parseString(backend.dispatchOrder(RIDE, 31.82, 117.22, "合肥站", 31.86, 117.28, "天鹅湖"))
                .getAsJsonObject().get("orderNo").getAsString();
    }

    @Test
    public void confirmWithoutPayInfoOrAlreadyBilledStays() {
        login(RIDE);
        Activity confirm = open(OrderConfirmActivity.class);
        // With no pay info in prefs, the screen toasts on open and the submit button starts
        // nothing.
        assertEquals("数据初始化错误！", toast());
        click(confirm, R.id.button_submit_confirm);
        idle();
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // The backend holds R0103 in a state other than awaiting confirmation, so submitting is
        // refused.
        prefs().edit().putString("pay_info_json", "{\"orderNo\":\"R0103\",\"money\":\"36.00\"}").putString("order_number", "R0103").commit();
        Activity again = open(OrderConfirmActivity.class);
        click(again, R.id.button_submit_confirm);
        waitUntil(() -> "订单不在待确认状态".equals(toast()));
        assertNull(shadowOf(again).getNextStartedActivity());
        // A refused confirm leaves the pay info in place.
        assertTrue(prefs().getString("pay_info_json", "").contains("R0103"));
    }

    @Test
    public void cancelledOrderScreenClearsOrderAndOpensMainScreen() {
        login(RIDE);
        prefs().edit().putString("uniquely_id", "u1").putString("order_number", "R0106").putString("order_bean_json", "{}")
                .putBoolean("is_in_order", true).putString("pay_info_json", "{}").commit();
        Activity cancel = open(OrderCancelActivity.class);
        click(cancel, R.id.button_submit_confirm);
        assertTrue(next(cancel) instanceof MainActivity);
        assertFalse(prefs().getBoolean("is_in_order", true));
        assertEquals("", prefs().getString("uniquely_id", null) + prefs().getString("order_number", null)
                + prefs().getString("order_bean_json", null) + prefs().getString("pay_info_json", null));
    }
}
