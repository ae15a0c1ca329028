/*
 * Shows the service center layout. Its only behavior is the back arrow, which finishes the
 * activity and returns to the previous screen.
 */
package com.evvitec.driver.drivercenter.servicecenter;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.driver.R;

public class ServiceCenterActivity extends AppCompatActivity {

    private ImageView imageViewBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        imageViewBack = findViewById(R.id.imageView_back);
        imageViewBack.setOnClickListener(v -> finish());
    }
}
