/*
 * Shows the safety center screen. It has a back arrow that closes the screen and an emergency
 * button that opens the phone dialer with 110 filled in.
 */
package com.evvitec.driver.drivercenter.safecenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.driver.R;
import com.evvitec.driver.myutil.OnClickEvent;

public class SafeCenterActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private Button buttonCall110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_center);
        imageViewBack = findViewById(R.id.imageView_back);
        buttonCall110 = findViewById(R.id.button_call_110);
        imageViewBack.setOnClickListener(v -> finish());
        //一键报警：打开拨号盘，无需电话权限
        buttonCall110.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // ACTION_DIAL only fills in the number; the call starts only after the driver
                // presses call in the dialer.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:110")));
            }
        });
    }
}
