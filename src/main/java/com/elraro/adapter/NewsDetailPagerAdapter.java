/*
 * Serves a replaceable list of detail Fragments to a ViewPager through the state-saving fragment
 * adapter. resetData swaps the list, and getItemPosition returns POSITION_NONE, so the next
 * notifyDataSetChanged drops and recreates every page.
 */
package com.elraro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 详情页的ViewPager适配器，每页一个详情Fragment。
 */
public class NewsDetailPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragmentList;

    public NewsDetailPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    public void resetData(List<Fragment> fragmentList) {
        // Callers call notifyDataSetChanged afterwards.
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the held instance, so the same Fragment object is handed out whenever its page
        // is recreated.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages can be removed from the middle, so every page is rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
