/*
 * Shows the signed-in user's avatar, name, phone and sex, and lets the user edit the avatar, name
 * and sex. Each edit shows at once and goes to the presenter with the user's id. The view
 * callbacks viewHeadImg, setUname and setUsex update the shared mUserModel and store it again with
 * UserManager. Avatar edits go through the crop library: handleIntent starts intents for a result,
 * and onActivityResult passes results to CropHelper with this activity as its CropHandler.
 * mUserModel is read from UserManager once, in initData.
 */
package com.solrolin.susong.view.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.utils.data.ImageUtils;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.presenter.IPersonInfoPresenter;
import com.solrolin.susong.presenter.PersonInfoPresenterCompl;
import com.solrolin.susong.rest.manager.PicAndCameraManager;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.customviews.RoundImageView;
import com.solrolin.susong.view.viewdelegate.IPersonInfoView;
import com.zhy.autolayout.AutoRelativeLayout;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

public class PersonInfoActivity extends FinalActivity implements IPersonInfoView, CropHandler
{

    /**
     * The click attributes name the handlers that run on a tap. The avatar row runs onModifyUicon,
     * and both the name row and the name label run onModifyUname.
     */
    @ViewInject(id = R.id.user_info_icon_layout, click = "onModifyUicon")
    AutoRelativeLayout  userInfoIconLayout;

    @ViewInject(id = R.id.user_info_icon, click = "")
    RoundImageView      mUiconIv;

    @ViewInject(id = R.id.user_info_name_layout, click = "onModifyUname")
    AutoRelativeLayout  userInfoNameLayout;

    @ViewInject(id = R.id.user_info_name, click = "onModifyUname")
    TextView            mUnameTv;

    @ViewInject(id = R.id.user_info_sex_layout, click = "onModifyUsex")
    AutoRelativeLayout  userInfoSexLayout;

    @ViewInject(id = R.id.user_info_sex, click = "")
    TextView            mUsexTv;

    @ViewInject(id = R.id.user_info_tel, click = "")
    TextView            mUtelTv;

    private AlertDialog.Builder mBuilder;

    IPersonInfoPresenter        mIPersonInfoPresenter;
    PicAndCameraManager         mPicAndCameraManager;
    CropParams                  mCropParams;
    private TitleBarManager     titleBarManager;

    UserModel                   mUserModel;
    /**
     * Written by the download thread in viewHeadImg, then read on the main thread by mHandler once
     * its message arrives.
     */
    private Bitmap              mBitmap;
    private FinalBitmap         fb;

    private static final String TAG = PersonInfoActivity.class.getSimpleName();

    /**
     * Moves the downloaded image onto the main thread. It ignores msg.what and always shows
     * mBitmap.
     */
    Handler                     mHandler          = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mUiconIv.setImageBitmap(mBitmap);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        initView();
        initData();

        // These three are created last. None of them is used until the user taps an edit row.
        mIPersonInfoPresenter = new PersonInfoPresenterCompl(this, this);
        mPicAndCameraManager = new PicAndCameraManager(this);
        mCropParams = new CropParams(this);
    }

    @Override
    public void initView() {

        titleBarManager = TitleBarManager.newInstance(this, null);
        titleBarManager.showTbTitle(R.string.user_info);
        titleBarManager.showLeftIcon(R.mipmap.hk_back_white);

    }

    @Override
    public void initData() {
        fb = FinalBitmap.create(this);
        // The default icon shows while a remote avatar is still loading.
        fb.configLoadingImage(R.mipmap.user_icon);
        mUserModel = UserManager.getInstance().getUser();
        // A user without a head image gets the bundled default icon instead of a URL load.
        if (mUserModel != null && mUserModel.isHaveHead()) {
            fb.display(mUiconIv, mUserModel.getUhead());
        } else {
            mUiconIv.setImageResource(R.mipmap.user_icon);
        }
        // Without a stored user the labels keep their layout texts.
        if (mUserModel == null) {
            return;
        }
        // Each label falls back to user_blank when its value is empty. The phone label shows
        // processedTel(), but only when the raw phone is non-empty.
        mUnameTv.setText(TextUtils.isEmpty(mUserModel.getUname()) ? getString(R.string.user_blank) : mUserModel.getUname());

        mUtelTv.setText(TextUtils.isEmpty(mUserModel.getUphone()) ? getString(R.string.user_blank) : mUserModel.processedTel());

        mUsexTv.setText(TextUtils.isEmpty(mUserModel.sexStr()) ? getString(R.string.user_blank) : mUserModel.sexStr());

    }

    /**
     * Shows the new avatar URL at once through fb. It also downloads the same image on a
     * background thread and hands it to mHandler, which sets it on the same view. The URL is then
     * saved into the user model and stored again.
     */
    @Override
    public void viewHeadImg(final String url) {
        LogUtils.info(TAG, url);
        fb.display(mUiconIv, url);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mBitmap = ImageUtils.getData(url);
                mHandler.sendMessage(msg);
            }
        }).start();
        mUserModel.setUhead(url);
        UserManager.getInstance().setUser(mUserModel);
    }

    @Override
    public void setUname(String uname) {
        // A null name keeps the stored one. The label is refreshed and the user is stored again
        // either way.
        if (uname != null) {
            mUserModel.setUname(uname);
        }
        mUnameTv.setText(TextUtils.isEmpty(mUserModel.getUname()) ? getString(R.string.user_blank) : mUserModel.getUname());
        UserManager.getInstance().setUser(mUserModel);
    }

    @Override
    public void setUsex(int usex) {
        // -1 means no change: it keeps the stored sex, while 0 or 1 replaces it before the label
        // and store are refreshed.
        if (usex != -1) {
            mUserModel.setUsex(usex);
        }
        mUsexTv.setText(TextUtils.isEmpty(mUserModel.sexStr()) ? getString(R.string.user_blank) : mUserModel.sexStr());
        UserManager.getInstance().setUser(mUserModel);

    }

    /**
     * 标题栏返回事件
     */
    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        KeyBoardUtils.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the crop library's cached files when the screen is destroyed.
        CropHelper.clearCacheDir();
    }

    // ----------------------个人信息的布局点击事件-------------------------

    /**
     * 修改名字
     */
    @Override
    public void onModifyUname(View v) {
        // Opens a dialog prefilled with the current name. OK writes the text into the label at
        // once and sends it, even when empty, to the presenter. Cancel only dismisses the dialog.
        // The keyboard is hidden before and after each button's work.
        RelativeLayout nameLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.identity_dialog_text, null);
        final EditText valueText = (EditText) nameLayout.findViewById(R.id.value_text);
        valueText.setText(mUserModel.getUname());
        mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(getString(R.string.user_info_name)).setMessage("输入姓名").setView(nameLayout).setPositiveButton(getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyBoardUtils.hideKeyboard(PersonInfoActivity.this);
                        mUnameTv.setText(valueText.getText().toString());
                        mIPersonInfoPresenter.modifyUname(mUserModel.getUid(), valueText.getText().toString());
                        KeyBoardUtils.hideKeyboard(PersonInfoActivity.this);
                    }
                }).setNegativeButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyBoardUtils.hideKeyboard(PersonInfoActivity.this);
                        dialog.dismiss();
                        KeyBoardUtils.hideKeyboard(PersonInfoActivity.this);
                    }
                }).show();

    }

    @Override
    public void onModifyUsex(View v) {
        KeyBoardUtils.hideKeyboard(this);
        // An item's position in this array is the sex code sent to the presenter: male is 0,
        // female is 1.
        final String sex[] = {getString(R.string.user_info_sex_male), getString(R.string.user_info_sex_female)};
        OptionPicker picker = new OptionPicker(this, sex);
        picker.setSelectedIndex(0);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                mUsexTv.setText(item);
                // Counts items until the picked one. For female, the first comparison fails (usex
                // becomes 1) and the second breaks, leaving 1.
                int usex = 0;
                for (String s : sex) {
                    if (s.equals(item)) {
                        break;
                    }
                    usex++;
                }
                mIPersonInfoPresenter.modifyUsex(mUserModel.getUid(), usex);
            }
        });

        picker.show();
    }

    @Override
    public void onModifyUicon(View v) {
        KeyBoardUtils.hideKeyboard(this);

        // The crop parameters made in onCreate go with the request and are handed back through
        // getCropParams.
        mPicAndCameraManager.pickImgForCrop(mCropParams);

    }

    // ----------------------------从相册/相机获得图片返回事件-------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The outcome of the pick or crop arrives in the onPhotoCropped, onCompressed, onCancel or
        // onFailed callbacks of this activity.
        CropHelper.handleResult(this, requestCode, resultCode, data);

    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // With compression off, the cropped uri is previewed here. With it on, this uri is
        // uploaded without a preview.
        if (!mCropParams.compress)// 不是压缩过的uri
            mUiconIv.setImageURI(uri);

        mIPersonInfoPresenter.uploadHeadimg(mUserModel.getUid(), uri);
    }

    @Override
    public void onPhotoCropped(Bitmap bitmap) {
        mUiconIv.setImageBitmap(bitmap);
        // A cropped bitmap is shown and uploaded as it is.
        mIPersonInfoPresenter.uploadHeadimg(mUserModel.getUid(), bitmap);
    }

    @Override
    public void onCompressed(Uri uri) {
        mUiconIv.setImageURI(uri);
        mIPersonInfoPresenter.uploadHeadimg(mUserModel.getUid(), uri);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed(String message) {
        LogUtils.error(getLocalClassName(), message);
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        // Starting for a result routes the outcome back into onActivityResult.
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

}
