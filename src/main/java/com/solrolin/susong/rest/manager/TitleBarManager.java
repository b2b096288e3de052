/*
 * Drives a shared title bar inside an Activity layout. The constructor finds its views, wires
 * click handling, then hides everything, so each screen shows only the parts it asks for through
 * the show methods. Clicks on the left icon, right icon and right button go to an optional
 * MyTitleBarClickListener. Without a listener, the left icon closes the screen and the other two
 * do nothing. The city selector always opens CitySelectActivity, and the city methods read or save
 * the current city in preferences.
 */
package com.solrolin.susong.rest.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.view.activities.CitySelectActivity;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 用于管理titlebar，带完成标题，返回
 */
public class TitleBarManager{
    private TextView title;
    private ImageButton tbIbtnLeft;
    private ImageButton tbIbtnRight;
    private AutoLinearLayout btnCitySelect;
    private Button tbBtn;
    private Context mContext;
    private MyTitleBarClickListener listener;

    /**
     * The views must be found before initEvent attaches listeners and hideAllView changes their
     * visibility. If the layout lacks one of the ids, findViewById returns null and these later
     * steps throw NullPointerException.
     */
    private TitleBarManager(Context context) {
        this.mContext = context;
        initView();
        initEvent();
        hideAllView();
    }

    /**
     * @param context     应该是运行这段代码的activity,因为init中会findByid
     * @param titleBarImp 点击事件的监听类
     * @return TitleBarManager
     */
    public static TitleBarManager newInstance(Context context, MyTitleBarClickListener titleBarImp) {
        // A null listener is skipped, which keeps the default back behavior of the left icon.
        TitleBarManager manager = new TitleBarManager(context);
        if (titleBarImp != null)
            manager.setListener(titleBarImp);
        return manager;
    }

    /**
     * 调用者可以通过实现这个接口实现点击事件
     */

    public void setTitleBarClickListener(MyTitleBarClickListener titleBarClickListener) {
        // Replaces the listener at any time; setting null restores the default left-icon behavior.
        this.listener = titleBarClickListener;
    }

    private void initView() {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        title = (TextView) ((Activity) mContext).findViewById(R.id.tb_title);
        tbIbtnLeft = (ImageButton) ((Activity) mContext).findViewById(R.id.tb_ibtn_left);
        tbIbtnRight = (ImageButton) ((Activity) mContext).findViewById(R.id.tb_ibtn_right);
        btnCitySelect = (AutoLinearLayout) ((Activity) mContext).findViewById(R.id.tb_city_select);
        tbBtn = (Button) ((Activity) mContext).findViewById(R.id.tb_btn_right);
        tbRedDoc = (ImageView) ((Activity) mContext).findViewById(R.id.tb_red_doc);
    }

    private void initEvent() {
        tbIbtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftIconClick();
                } else {
                    // With no listener, the left icon hides the keyboard, marks the result as
                    // cancelled, then goes back, so a caller that started this screen for a result
                    // receives RESULT_CANCELED.
                    KeyBoardUtils.hideKeyboard(((Activity) mContext));//让键盘消失的方法
                    ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                    ((Activity) mContext).onBackPressed();
                }

            }
        });
        tbIbtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightIconClick();
                }
            }
        });
        btnCitySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the listener: the city screen opens on every click.
                mContext.startActivity(new Intent(mContext, CitySelectActivity.class));
            }
        });

        // 右侧按钮
        tbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBtnClick();
                }
            }
        });
    }

    private void setListener(MyTitleBarClickListener tbinterface) {
        listener = tbinterface;
    }

    private ImageView tbRedDoc;

    public void hideAllView() {
        // The title becomes INVISIBLE and keeps its space in the layout, while the other views
        // become GONE and take no space.
        title.setVisibility(View.INVISIBLE);
        tbIbtnLeft.setVisibility(View.GONE);
        tbIbtnRight.setVisibility(View.GONE);
        btnCitySelect.setVisibility(View.GONE);
        tbBtn.setVisibility(View.GONE);
        tbRedDoc.setVisibility(View.GONE);
    }

    // 常用的接口
    public void showTbTitle(Integer contentId) {
        title.setVisibility(View.VISIBLE);
        // contentId is unboxed for getString, so passing null throws NullPointerException.
        title.setText(mContext.getResources().getString(contentId));
    }

    public void showTbTitle(String content) {
        title.setVisibility(View.VISIBLE);
        title.setText(content);
    }

    public void showLeftIcon(Integer iconId) {
        tbIbtnLeft.setVisibility(View.VISIBLE);
        tbIbtnLeft.setImageResource(iconId);
    }

    public void showLeftIcon() {
        tbIbtnLeft.setVisibility(View.VISIBLE);
        // Uses the default back icon when no resource is given.
        tbIbtnLeft.setImageResource(R.mipmap.hk_back_white);
    }


    public void showRightIcon(Integer iconId) {
        tbIbtnRight.setVisibility(View.VISIBLE);
        tbIbtnRight.setImageResource(iconId);
    }

    public void showRightBtn(Integer textId) {
        tbBtn.setVisibility(View.VISIBLE);
        tbBtn.setText(mContext.getResources().getString(textId));
    }

    public void hideRightBtn() {
        tbBtn.setVisibility(View.GONE);
    }

    public void showRedDoc() {
        tbRedDoc.setVisibility(View.VISIBLE);
    }

    public void hideRedDoc() {
        tbRedDoc.setVisibility(View.GONE);
    }

    public void showSelectCity() {
        btnCitySelect.setVisibility(View.VISIBLE);
        // The city text view is looked up on each call rather than kept in a field.
        TextView tvSelectedCity = (TextView) ((Activity) mContext).findViewById(R.id.tv_selected_city);
        tvSelectedCity.setText(SharedPreferencesUtils.getCurrentCity());
    }

    // 显示并保存选择的城市
    public void updateLocation(String location) {
        btnCitySelect.setVisibility(View.VISIBLE);
        TextView tvSelectedCity = (TextView) ((Activity) mContext).findViewById(R.id.tv_selected_city);
        tvSelectedCity.setText(location);
        // Saved so that later showSelectCity calls and CityManager.setCityid read this name.
        SharedPreferencesUtils.setCurrentCity(location);
    }

    /**
     * The getters hand out the views themselves, so callers can change them beyond what the show
     * and hide methods do.
     */
    public TextView getTitle() {
        return title;
    }

    public AutoLinearLayout getBtnCitySelect() {
        return btnCitySelect;
    }

    public ImageButton getTbIbtnLeft() {
        return tbIbtnLeft;
    }

    public ImageButton getTbIbtnRight() {
        return tbIbtnRight;
    }

    public Button getTbBtn() {
        return tbBtn;
    }
}
