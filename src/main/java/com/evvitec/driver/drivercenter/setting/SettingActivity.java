/*
 * Builds the settings screen: a back arrow, two clause rows, an order check entry, an agreement
 * web page and the floating button switch. The rows and entries open other activities with extras.
 * The switch is the only state written, stored inverted as is_float_off in the UserData
 * preferences.
 */
package com.evvitec.driver.drivercenter.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.driver.R;
import com.evvitec.driver.myutil.OnClickEvent;
import com.evvitec.driver.order.OrderCheckingActivity;

public class SettingActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private Switch switchFloat;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        imageViewBack = findViewById(R.id.imageView_back);
        imageViewBack.setOnClickListener(v -> finish());

        //条款列表：1 服务条款，2 隐私政策
        clauseRow(R.id.textView_service_clause, "服务条款", 1);
        // The title and number given here become the title and clause_type extras of
        // ShowRichTextListActivity.
        clauseRow(R.id.textView_privacy_clause, "隐私政策", 2);

        findViewById(R.id.textView_order_check).setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                startActivity(new Intent(SettingActivity.this, OrderCheckingActivity.class));
            }
        });
        findViewById(R.id.textView_agreement).setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(SettingActivity.this, WebActivity.class);
                // WebActivity receives a fixed page address through the url extra.
                intent.putExtra("url", "https://console.fleetapp.example/provisionD");
                startActivity(intent);
            }
        });

        //悬浮按钮开关，关闭后切到后台不再显示
        switchFloat = findViewById(R.id.switch_float);
        // The flag is stored inverted: with no saved value, getBoolean returns false, so the
        // switch starts on; turning it off saves is_float_off = true.
        switchFloat.setChecked(!sp.getBoolean("is_float_off", false));
        switchFloat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            edit.putBoolean("is_float_off", !isChecked);
            // commit writes to disk synchronously on the main thread and returns whether it
            // succeeded; the result is ignored.
            edit.commit();
        });
    }

    /**
     * Sets the row text to title; a click opens ShowRichTextListActivity with that title and the
     * clause type.
     */
    private void clauseRow(int id, String title, int clauseType) {
        TextView row = findViewById(id);
        row.setText(title);
        row.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ShowRichTextListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("clause_type", clauseType);
                startActivity(intent);
            }
        });
    }
}
