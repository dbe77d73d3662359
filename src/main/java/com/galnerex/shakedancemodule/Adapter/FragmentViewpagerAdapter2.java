/*
 * Serves a list of fragments as the pages of a ViewPager, in list order. It sets itself on the
 * pager as both adapter and page-change listener, and hands every page event on to an optional
 * OnExtraPageChangeListener.
 */
package com.galnerex.shakedancemodule.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class FragmentViewpagerAdapter2 extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private ArrayList<Fragment> mFragments;
    private OnExtraPageChangeListener mOnExtraPageChangeListener;

    public FragmentViewpagerAdapter2(FragmentManager fm, ViewPager viewPager, ArrayList<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
        this.mOnExtraPageChangeListener = onExtraPageChangeListener;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if (mOnExtraPageChangeListener != null) {
            mOnExtraPageChangeListener.onExtraPageScrolled(i, v, i1);
        }
    }

    @Override
    public void onPageSelected(int i) {
        if (mOnExtraPageChangeListener != null) {
            mOnExtraPageChangeListener.onExtraPageSelected(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (mOnExtraPageChangeListener != null) {
            mOnExtraPageChangeListener.onExtraPageScrollStateChanged(i);
        }
    }

    /**
     * A class rather than an interface, so a listener overrides only the events it needs.
     */
    public static class OnExtraPageChangeListener {
        public void onExtraPageScrolled(int i, float v, int i1) {
        }

        public void onExtraPageSelected(int i) {
        }

        public void onExtraPageScrollStateChanged(int i) {
        }
    }
}
