/*
 * Only shows the waiting-for-verification layout; it holds no state, registers no listeners and
 * makes no requests.
 */
package com.evvitec.driver.authentication;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.driver.R;

public class WaitingVerifyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_verify);
    }
}
