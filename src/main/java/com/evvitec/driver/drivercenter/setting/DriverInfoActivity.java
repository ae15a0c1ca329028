/*
 * Displays the driver's name and login ID. It reads the driver_info JSON string from the UserData
 * preferences, parses it with fastjson into a DriverBean, and copies the two fields into text
 * views; nothing is fetched from the network here.
 */
package com.evvitec.driver.drivercenter.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.evvitec.driver.R;
import com.evvitec.driver.driver.DriverBean;

/**
 * 司机信息：显示主页缓存的 driver_info
 */
public class DriverInfoActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private TextView textViewName, textViewLoginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_info);
        SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        imageViewBack = findViewById(R.id.imageView_back);
        textViewName = findViewById(R.id.textView_driver_name);
        textViewLoginId = findViewById(R.id.textView_login_id);
        imageViewBack.setOnClickListener(v -> finish());

        //尚未获取到司机信息时保留布局中的默认值
        DriverBean driverBean = JSON.parseObject(sp.getString("driver_info", ""), DriverBean.class);
        if (driverBean != null) {
            textViewName.setText(driverBean.getNickName());
            // String.valueOf receives a Long object here, so a record with no loginId shows the
            // text "null".
            textViewLoginId.setText(String.valueOf(driverBean.getLoginId()));
        }
    }
}
