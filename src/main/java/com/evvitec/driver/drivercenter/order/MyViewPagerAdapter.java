/*
 * Serves a fixed list of fragments, supplied by the caller, to a ViewPager2 with one page per
 * entry.
 */
package com.evvitec.driver.drivercenter.order;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class MyViewPagerAdapter extends FragmentStateAdapter {

    private List<Fragment> listFragment;


    public MyViewPagerAdapter(@NonNull FragmentActivity fragmentActivity,List<Fragment> listFragment) {
        super(fragmentActivity);
        this.listFragment = listFragment;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the pre-built instance at that index instead of creating a new one, so the page
        // order is the list order.
        return listFragment.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero pages.
        return listFragment != null? listFragment.size() : 0;
    }
}
