/*
 * Collects a withdrawal amount, phone number, payout account (editTextAlipay) and name, checks
 * them against the balance handed over by the launching Intent, and submits a withdrawal request
 * through Retrofit. The balance is read once in onCreate into allMoney. The live text watcher and
 * the submit handler both compare against it: the watcher only switches the tip under the amount
 * field, while the button performs the real checks. On a successful response the screen closes and
 * posts "update_header" on the default EventBus so subscribers elsewhere can refresh.
 */
package com.evvitec.driver.drivercenter.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.evvitec.driver.R;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.ToastUtils;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WithdrawActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private TextView textViewWithdrawDetail,textViewAllWthdraw,textViewCanWithdraw,textViewMaxTips;
    private EditText editTextWithdraw,editTextPhoneNumber,editTextAlipay,editTextName;
    private Button buttonWithdraw;
    /**
     * Available balance, parsed from the "all_money" string extra, so the caller must pass a
     * numeric string; it is never updated while this screen is open.
     */
    private double allMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        allMoney = Double.parseDouble(getIntent().getStringExtra("all_money"));
        imageViewBack = findViewById(R.id.imageView_back);
        textViewWithdrawDetail = findViewById(R.id.textView_withdraw_detail);
        textViewAllWthdraw = findViewById(R.id.textView_all_withdraw);
        textViewCanWithdraw = findViewById(R.id.textView_can_withdraw);
        editTextWithdraw = findViewById(R.id.editText_withdraw);
        editTextPhoneNumber = findViewById(R.id.editText_phone_number);
        editTextAlipay = findViewById(R.id.editText_alipay);
        editTextName = findViewById(R.id.editText_name);
        buttonWithdraw = findViewById(R.id.button_withdraw);
        textViewMaxTips = findViewById(R.id.textView_max_tips);
        imageViewBack.setOnClickListener(v -> finish());
        // String.valueOf on a double always shows a decimal part, e.g. 100 is shown as "100.0" and
        // 12.5 as "12.5".
        textViewCanWithdraw.setText(String.valueOf(allMoney));
        // Tapping "withdraw all" copies the full balance into the amount field, which also fires
        // the text watcher below and resets the tip to its normal state.
        textViewAllWthdraw.setOnClickListener(v -> editTextWithdraw.setText(String.valueOf(allMoney)));
        textViewWithdrawDetail.setOnClickListener(v -> startActivity(new Intent(this,WithdrawDetailActivity.class)));
        editTextWithdraw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pattern only checks that the text contains at least one digit; an empty
                // field or a lone "." skips the block, so the tip keeps whatever state it last
                // had.
                if (s.toString().trim().matches(".*\\d.*")) {
                    // Only a strictly larger amount is flagged: with allMoney 50, "60" turns the
                    // tip red and hides the balance value, while "50" counts as allowed.
                    if (Double.parseDouble(s.toString().trim()) > allMoney) {
                        textViewMaxTips.setText("提现金额超过余额");
                        textViewMaxTips.setTextColor(Color.RED);
                        textViewCanWithdraw.setVisibility(View.GONE);
                    } else {
                        // Restores the normal grey label and shows the balance again, undoing the
                        // over-limit state set above.
                        textViewMaxTips.setText("可提现 ¥");
                        textViewMaxTips.setTextColor(0xff707070);
                        textViewCanWithdraw.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        buttonWithdraw.setOnClickListener(v -> {
            // Checks run in a fixed order: all four fields filled, then amount not above the
            // balance, then phone format. Each failure shows its own toast and sends no request.
            if (editTextWithdraw.getText().toString().trim().matches(".*\\d.*") && !TextUtils.isEmpty(editTextPhoneNumber.getText().toString()) && !TextUtils.isEmpty(editTextAlipay.getText().toString()) && !TextUtils.isEmpty(editTextName.getText().toString())) {
                if (Double.parseDouble(editTextWithdraw.getText().toString().trim()) <= allMoney) {
                    if (OtherUtils.isPhoneLegal(editTextPhoneNumber.getText().toString())) {
                        // A new Retrofit client is built on each valid tap rather than being kept
                        // in a field.
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl("https://driver.example")
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
                        // The amount is parsed again here from the untrimmed text; the other three
                        // fields are sent exactly as typed.
                        Call<JsonObject> call = httpRetorfitUtils.submitWithdraw(OtherUtils.httpHeaders(getApplicationContext()), Double.parseDouble(editTextWithdraw.getText().toString()), editTextPhoneNumber.getText().toString(),editTextAlipay.getText().toString(),editTextName.getText().toString());
                        call.enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // Only the respoese200 hook is overridden, so the screen closes
                                // only on that path; any other outcome is left to HttpResponse's
                                // own handling.
                                new HttpResponse(response, getApplicationContext()) {
                                    @Override
                                    public void respoese200(Response<JsonObject> response, Context context) {
                                        finish();
                                        // Posted after finish() so any EventBus subscriber
                                        // listening for "update_header" can reload the balance.
                                        EventBus.getDefault().post("update_header");
                                        ToastUtils.show(getApplicationContext(),"提交提现申请成功！请等待审核。");

                                    }
                                };
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Transport-level failures, where no HTTP response arrived, are
                                // passed to the shared OtherUtils handler.
                                OtherUtils.requestFailure(getApplicationContext(),t);
                            }
                        });
                    } else {
                        ToastUtils.show(getApplicationContext(),"请输入正确手机号码！");
                    }
                } else {
                    ToastUtils.show(getApplicationContext(),"提现金额不能大于可提现金额！");
                }
            } else {
                ToastUtils.show(getApplicationContext(),"请输入完整信息！");
            }
        });
    }
}
