/*
 * Shows the driver's order history as three swipeable pages, each a fragment, with a tab strip
 * kept in step with the pager. onCreate builds the fragment list and hands it to
 * MyViewPagerAdapter. Only after that does it attach a TabLayoutMediator, which asks for one tab
 * title per adapter position.
 */
package com.evvitec.driver.drivercenter.order;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evvitec.driver.R;
import com.evvitec.driver.drivercenter.order.fragment.AllOrderFragment;
import com.evvitec.driver.drivercenter.order.fragment.OrderCanceledFragment;
import com.evvitec.driver.drivercenter.order.fragment.UnPayFragment;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    private MyViewPagerAdapter myViewPagerAdapter;
    private TabLayoutMediator tabLayoutMediator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);

        imageViewBack = findViewById(R.id.imageView_back);
        tabLayout = findViewById(R.id.tablayout);
        viewPager2 = findViewById(R.id.viewPager2);

        // The order here fixes the page positions: 0 is all orders, 1 is unpaid and 2 is canceled.
        // The tab titles below are chosen by the same indices.
        List<Fragment> list = new ArrayList<>();
        list.add(new AllOrderFragment());
        list.add(new UnPayFragment());
        list.add(new OrderCanceledFragment());
        myViewPagerAdapter = new MyViewPagerAdapter(this,list);
        viewPager2.setAdapter(myViewPagerAdapter);
        // The strategy labels positions 0 to 2 as "all orders", "unpaid" and "canceled". A fourth
        // fragment would get a tab with no text unless a branch is added here.
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                if(position == 0){
                    tab.setText("全部订单");
                }else if(position == 1){
                    tab.setText("未支付");
                }else if(position == 2){
                    tab.setText("已取消");
                }
            }
        });
        // attach() needs the adapter to be set already, because the mediator builds its tabs from
        // the pager's adapter and throws if the pager has none.
        tabLayoutMediator.attach();

        imageViewBack.setOnClickListener( view -> finish());
    }
}
