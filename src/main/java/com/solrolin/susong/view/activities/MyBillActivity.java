/*
 * Shows the user's bills as four swipeable tabs (income, expense, payment and refund), each a
 * MyBillFragment created for one BillStateEnum. onCreate injects the views, sets the title bar,
 * then initData builds the fragments and initEvent wires them to the ViewPager and TabLayout.
 */
package com.solrolin.susong.view.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.BillStateEnum;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.fragments.MyBillFragment;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的账单页面
 * 
 */
public class MyBillActivity extends FragmentActivity {
    private TitleBarManager titleBarManager;
    @ViewInject(id = R.id.id_tablayout)
    private TabLayout mTabLayout;
    @ViewInject(id = R.id.id_viewpager)
    private ViewPager mViewPager;
    private ArrayList<MyBillFragment> mFragmentArrayList;

    private MyBillFragment mIncomeFragment, mExpendFragment, mPayFragment, mRefundFragment;

    /**
     * These are tab label resources in page order. Their count, four, must match the fragments
     * added in initData, because getCount returns this length while getItem indexes the list.
     */
    private Integer[] tabTitles = { R.string.bill_income, R.string.bill_expend, R.string.bill_pay,
            R.string.bill_fefund };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_tablayout);
        FinalActivity.initInjectedView(this);

        // No click listener is passed, so no title-bar click reaches this activity.
        titleBarManager = TitleBarManager.newInstance(this, null);
        titleBarManager.showTbTitle(R.string.bill_title);
        titleBarManager.showLeftIcon(R.mipmap.hk_back_white);

        initData();
        initEvent();

    }

    private void initData() {
        mIncomeFragment = MyBillFragment.newInstance(BillStateEnum.Income);
        mExpendFragment = MyBillFragment.newInstance(BillStateEnum.Expend);
        mPayFragment = MyBillFragment.newInstance(BillStateEnum.Pay);
        mRefundFragment = MyBillFragment.newInstance(BillStateEnum.Fefund);

        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.commit();
        mFragmentArrayList = new ArrayList<>();
        mFragmentArrayList.add(mIncomeFragment);
        mFragmentArrayList.add(mExpendFragment);
        mFragmentArrayList.add(mPayFragment);
        mFragmentArrayList.add(mRefundFragment);
    }

    private void initEvent() {
        // The adapter hands out the prebuilt fragments by position, and getPageTitle turns each
        // resource id into the tab label.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentArrayList.get(position);
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getString(tabTitles[position]);
            }

        });

        // The tab strip takes its labels from getPageTitle and stays in step with swipes.
        mTabLayout.setupWithViewPager(mViewPager);

        // ViewPager raises an offscreen limit below 1 to 1, so the neighbouring pages are still
        // created.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setCurrentItem(0);
    }
}
