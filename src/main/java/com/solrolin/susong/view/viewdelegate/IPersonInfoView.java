/*
 * Profile screen contract: click handlers for editing the icon, name and sex; setup and back
 * handling; and setters for the name, an int sex value and a head image URL.
 */
package com.solrolin.susong.view.viewdelegate;

import android.view.View;

/**
 * <p>个人信息界面的视图抽象
 *
 */
public interface IPersonInfoView {
    void onModifyUicon(View v);

    void onModifyUname(View v);

    void onModifyUsex(View v);

    void initView();

    void initData();

    void onBack(View v);

    void setUname(String uname);

    void setUsex(int usex);

    void viewHeadImg(String url);
}
