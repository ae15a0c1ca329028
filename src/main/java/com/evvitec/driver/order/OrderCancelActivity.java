/*
 * Shows the order-cancel screen. Its confirm button clears the stored order details from the
 * "UserData" preferences and reopens MainActivity as a fresh task.
 */
package com.evvitec.driver.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.driver.MainActivity;
import com.evvitec.driver.R;

public class OrderCancelActivity extends AppCompatActivity {

    private Button buttonConfirm;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);
        edit = (sp = getSharedPreferences("UserData", MODE_PRIVATE)).edit();
        buttonConfirm = findViewById(R.id.button_submit_confirm);
        buttonConfirm.setOnClickListener(v -> {
            //删除订单信息
            edit.putString("uniquely_id", "");
            edit.putString("order_number", "");
            edit.putString("order_bean_json", "");
            edit.putBoolean("is_in_order", false);
            edit.putString("pay_info_json", "");
            // commit writes synchronously, so the cleared values are saved before MainActivity is
            // started.
            edit.commit();
            //跳转主页
            Intent intent = new Intent(OrderCancelActivity.this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes this screen and everything else in the
            // task, so Back cannot return to the cancelled order.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }
}
