/*
 * Shows the re-authentication screen and, on each tap of its confirm button, hands this activity
 * and an editor of the private UserData preferences to OtherUtils.saveBrandJosn.
 */
package com.evvitec.driver.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.driver.R;
import com.evvitec.driver.myutil.OtherUtils;

public class AgainAuthenticationActivity extends AppCompatActivity {

    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private Button buttonConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_again_authentication);
        buttonConfirm = findViewById(R.id.button_submit_confirm);
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // One editor is opened here and reused for every tap; whether its changes are saved is
        // left to saveBrandJosn.
        edit = sp.edit();
        buttonConfirm.setOnClickListener(v -> {
            OtherUtils.saveBrandJosn(this, edit);
        });
    }
}
