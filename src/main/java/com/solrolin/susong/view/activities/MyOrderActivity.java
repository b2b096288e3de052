/*
 * Shows the user's orders in five tabs, one MyOrderFragment per OrderStateEnum: in progress,
 * awaiting comment, finished, returned and cancelled. onCreate injects the views, sets the title,
 * builds the fragments in initData and binds them to the pager and tab strip in initEvent. The
 * intent extra "isOrderCancel" equal to 1 opens the cancelled tab, both on first launch and in
 * onNewIntent, and in both cases the fragments are asked to reload.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.OrderStateEnum;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.fragments.MyOrderFragment;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的订单活动
 * <p/>
 */
public class MyOrderActivity extends FragmentActivity {
    private TitleBarManager titleBarManager;
    @ViewInject(id = R.id.id_tablayout)
    private TabLayout mTabLayout;
    @ViewInject(id = R.id.id_viewpager)
    private ViewPager mViewPager;
    private ArrayList<MyOrderFragment> mFragmentArrayList;

    /**
     * The fields are kept so toCancelFragment can reach the cancelled fragment directly. The same
     * objects also sit in mFragmentArrayList in tab order.
     */
    private MyOrderFragment beginingFragment, waitCommentFragment, finishedFragment, backFragment, cancelFragment;

    /**
     * Tab order matters: index 4 is the cancelled tab, and both toCancelFragment and onNewIntent
     * use it.
     */
    private Integer[] tabTitles = { R.string.tab_begining, R.string.tab_wait_comment, R.string.tab_finished,
            R.string.tab_back, R.string.tab_cancel };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_tablayout);
        FinalActivity.initInjectedView(this);
        titleBarManager = TitleBarManager.newInstance(this, null);
        titleBarManager.showTbTitle(R.string.title_my_order);
        titleBarManager.showLeftIcon(R.mipmap.hk_back_white);


        initData();
        initEvent();
    }

    private void initData() {
        beginingFragment = MyOrderFragment.newInstance(OrderStateEnum.Begining);
        waitCommentFragment = MyOrderFragment.newInstance(OrderStateEnum.WaitComment);
        finishedFragment = MyOrderFragment.newInstance(OrderStateEnum.Finished);
        backFragment = MyOrderFragment.newInstance(OrderStateEnum.Back);
        cancelFragment = MyOrderFragment.newInstance(OrderStateEnum.Cancel);

        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.commit();
        mFragmentArrayList = new ArrayList<>();
        mFragmentArrayList.add(beginingFragment);
        mFragmentArrayList.add(waitCommentFragment);
        mFragmentArrayList.add(finishedFragment);
        mFragmentArrayList.add(backFragment);
        mFragmentArrayList.add(cancelFragment);

        if (getIntent() != null && getIntent().getIntExtra("isOrderCancel", -1) == 1) {
        }
    }

    private void initEvent() {
        // getCount is five from tabTitles, and getItem indexes the list built in initData.
        // initData must therefore run first and add five fragments in this same order.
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

        mTabLayout.setupWithViewPager(mViewPager);

        // ViewPager raises an offscreen limit below 1 to 1, so a page's neighbours are created
        // too.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setCurrentItem(0);

        if (getIntent() != null && getIntent().getIntExtra("isOrderCancel", -1) == 1) {
            // 第一次进来时，需要开启我的订单的已取消fragment，否则不能进行lazyload
            toCancelFragment();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent returns to the first tab, or to the cancel tab after a cancellation, and
        // makes every tab's fragment reload its data.
        if (mFragmentArrayList != null && mFragmentArrayList.size() > 0) {
            // For example, an intent with isOrderCancel 1 selects page 4, the cancelled tab, and a
            // missing extra reads as -1 and selects page 0.
            mViewPager.setCurrentItem(intent.getIntExtra("isOrderCancel", -1) == 1 ? 4 : 0);
            for (MyOrderFragment fragment : mFragmentArrayList) {
                fragment.loadDataOnNewIntent();
            }
        }
    }

    /**
     * 对外开启fragment我的订单的取消fragment
     */
    public void toCancelFragment() {
        // Index 4 assumes the cancel tab stays last in tabTitles. The tab strip follows the pager
        // (setupWithViewPager), so it ends on the cancel tab.
        mViewPager.setCurrentItem(4);
        cancelFragment.loadDataOnNewIntent();
    }
}
