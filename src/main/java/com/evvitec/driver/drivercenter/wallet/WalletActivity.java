/*
 * Wallet screen. A header shows the current balance and today's and yesterday's income, and below
 * it three tabbed fragments (all, expense, income) sit in a ViewPager2. onCreate registers with
 * EventBus, requests the header data asynchronously, builds the pager, and attaches the
 * TabLayoutMediator. The withdraw button opens WithdrawActivity and passes the last balance
 * received from the server. Posting the string "update_header" on EventBus fetches the header
 * again. The registration made in onCreate is released in onDestroy.
 */
package com.evvitec.driver.drivercenter.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.JsonObject;
import com.evvitec.driver.R;
import com.evvitec.driver.drivercenter.order.MyViewPagerAdapter;
import com.evvitec.driver.drivercenter.wallet.fragment.AllMoneyFragment;
import com.evvitec.driver.drivercenter.wallet.fragment.ExpendFragment;
import com.evvitec.driver.drivercenter.wallet.fragment.IncomeFragment;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WalletActivity extends AppCompatActivity {

    private TextView textViewWalletAllMoney;
    private TextView textViewWalletTodayEarn;
    private TextView textViewWalletYesterdayEarn;
    private TextView textViewWalletWithdraw;
    private ImageView imageViewBack;
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    private MyViewPagerAdapter myViewPagerAdapter;
    private TabLayoutMediator tabLayoutMediator;

    /**
     * Holds the raw text of the server's currentAmount. It is null until the first successful
     * header response, so the withdraw click passes null before then.
     */
    private String allMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Registration is required so that onEvent can receive messages, and it is balanced by the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        imageViewBack = findViewById(R.id.imageView_back);
        tabLayout = findViewById(R.id.tablayout);
        viewPager2 = findViewById(R.id.viewPager2);
        textViewWalletAllMoney = findViewById(R.id.textView_wallet_all_money);
        textViewWalletTodayEarn = findViewById(R.id.textView_wallet_today_earn);
        textViewWalletYesterdayEarn = findViewById(R.id.textView_wallet_yesterday_earn);
        textViewWalletWithdraw = findViewById(R.id.textView_wallet_withdraw);

        // The header request runs asynchronously, so the pager below is built without waiting for
        // it.
        updataHeader(getApplicationContext());
        // The order of the fragments must match the tab titles set in onConfigureTab: position 0
        // is all, 1 is expense, and 2 is income.
        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(new AllMoneyFragment());
        mFragmentList.add(new ExpendFragment());
        mFragmentList.add(new IncomeFragment());
        myViewPagerAdapter = new MyViewPagerAdapter(this, mFragmentList);
        viewPager2.setAdapter(myViewPagerAdapter);
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                if (position == 0) {
                    tab.setText("全部");
                } else if (position == 1) {
                    tab.setText("支出");
                } else if (position == 2) {
                    tab.setText("收入");
                }
            }
        });
        // attach is called after the pager's adapter is set, because TabLayoutMediator throws
        // IllegalStateException if ViewPager2 has no adapter when attached.
        tabLayoutMediator.attach();
        imageViewBack.setOnClickListener(view -> {
            finish();
        });
        textViewWalletWithdraw.setOnClickListener(view -> {
            Intent intent = new Intent(WalletActivity.this, WithdrawActivity.class);
            // The balance is passed as the same JSON text that the header shows.
            intent.putExtra("all_money", allMoney);
            startActivity(intent);
        });
    }

    private void updataHeader(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        // Only the summary fields of the "data" object are read from this response.
        Call<JsonObject> call = httpRetorfitUtils.getWalletAllInfo(OtherUtils.httpHeaders(context), 0, 10);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                HttpResponse httpResponse = new HttpResponse(response,context) {
                    @Override
                    public void respoese200(Response<JsonObject> response,Context context) {

                        // JsonElement.toString returns JSON text. A numeric 12.5 becomes 12.5, but
                        // a string value "12.5" becomes "\"12.5\"", with the quotes kept in both
                        // the label and the withdraw extra.
                        allMoney = response.body().getAsJsonObject("data").get("currentAmount").toString();
                        String todayEarn = response.body().getAsJsonObject("data").get("toDayIncome").toString();
                        String yesterdayEarn = response.body().getAsJsonObject("data").get("yesterdayIncome").toString();
                        textViewWalletAllMoney.setText(allMoney);
                        textViewWalletTodayEarn.setText(todayEarn);
                        textViewWalletYesterdayEarn.setText(yesterdayEarn);
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures leave the header texts and allMoney unchanged and are reported through
                // OtherUtils.requestFailure.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    /**
     * MAIN delivery allows updataHeader to run on the main thread. Every posted String arrives
     * here, but only "update_header" starts a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        if ("update_header".equals(message)) {
            updataHeader(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
