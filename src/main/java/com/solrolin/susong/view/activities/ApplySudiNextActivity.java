/*
 * Second step of the application: the user supplies three photos, tapping a slot to have
 * PicAndCameraManager launch an image pick with the shared crop params. currentIndex remembers
 * which slot was tapped. CropHelper routes the returning activity result to the CropHandler
 * callbacks here, and onCompressed previews the image, hides the slot's hint and uploads it
 * through the presenter. Upload callbacks mark their slot in mUploadHashMap. The finish button
 * submits the user data only once all three slots are marked, and a successful submit returns
 * RESULT_OK to the first step.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.data.ImageUtils;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.presenter.ApplySudiNextPresenterCompl;
import com.solrolin.susong.presenter.IApplySudiNextPresenter;
import com.solrolin.susong.rest.manager.PicAndCameraManager;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.viewdelegate.IApplySudiNextView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.IOException;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

public class ApplySudiNextActivity extends FinalActivity implements IApplySudiNextView, CropHandler, MyTitleBarClickListener {
    @ViewInject(id = R.id.sudi_idcard1_layout, click = "onIdCard1Click")
    AutoRelativeLayout mIdcard1Layout;
    @ViewInject(id = R.id.sudi_idcard1)
    ImageView mIdcard1Img;
    @ViewInject(id = R.id.sudi_idcard1_tv)
    TextView mIdcard1Tv;
    @ViewInject(id = R.id.sudi_idcard2_layout, click = "onIdCard2Click")
    AutoRelativeLayout mIdcard2Layout;
    @ViewInject(id = R.id.sudi_idcard2)
    ImageView mIdcard2Img;
    @ViewInject(id = R.id.sudi_idcard2_tv)
    TextView mIdcard2Tv;
    @ViewInject(id = R.id.sudi_idcard3_layout, click = "onIdCard3Click")
    AutoRelativeLayout mIdcard3Layout;
    @ViewInject(id = R.id.sudi_idcard3)
    ImageView mIdcard3Img;
    @ViewInject(id = R.id.sudi_idcard3_tv)
    TextView mIdcard3Tv;
    /**
     * Crop settings shared by all three slots, returned by getCropParams as the CropHandler
     * interface requires.
     */
    CropParams mCropParams;
    PicAndCameraManager mPicAndCameraManager;
    private TitleBarManager titleBarManager;
    private IApplySudiNextPresenter mApplySudiNextPresenter;
    /**
     * 0 means no pick is pending; a slot tap sets 1 to 3, and onCompressed clears it afterwards.
     */
    int currentIndex;
    /**
     * Keys 1 to 3 match the slots and only true is stored, so size() counts distinct slots whose
     * upload finished. Uploading the same slot again does not raise it.
     */
    HashMap<Integer, Boolean> mUploadHashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_courier_next);
        initView();
        mCropParams = new CropParams(this);
        mPicAndCameraManager = new PicAndCameraManager(this);
        mApplySudiNextPresenter = new ApplySudiNextPresenterCompl(this);
        // The presenter is given the first step's intent, which carries the form values as extras.
        mApplySudiNextPresenter.doHandleIntent(getIntent());
    }

    @Override
    public void initView() {
        titleBarManager = TitleBarManager.newInstance(this, this);
        titleBarManager.showTbTitle(R.string.apply_sudi_next_title);
        titleBarManager.showLeftIcon();
        titleBarManager.showRightBtn(R.string.finish);
    }

    @Override
    public void onIdCard1Click(View v) {
        // The picked image comes back later through onActivityResult, so setting currentIndex
        // right after launching still happens before the result arrives.
        mPicAndCameraManager.pickImg(mCropParams);
        currentIndex = 1;

    }

    @Override
    public void onIdCard2Click(View v) {
        mPicAndCameraManager.pickImg(mCropParams);
        currentIndex = 2;
    }

    @Override
    public void onIdCard3Click(View v) {
        mPicAndCameraManager.pickImg(mCropParams);
        currentIndex = 3;
    }

    @Override
    public void onIntentNull() {

    }

    @Override
    public void onUploadFailed() {

    }

    @Override
    public void onUploadHandsetIdFinish() {
        // The handset photo belongs to slot 3, matching mIdcard3 and the upload sent with code
        // "0".
        mUploadHashMap.put(3,true);
    }

    @Override
    public void onUploadIdFrontFinish() {
        mUploadHashMap.put(1,true);
    }

    @Override
    public void onUploadIdBackFinish() {
        mUploadHashMap.put(2,true);
    }

    @Override
    public void onUploadUserDataFinish() {
        ToastUtils.showShortByid(this, R.string.upload_success);
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes through CropHelper, which dispatches to the CropHandler callbacks
        // below.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onPhotoCropped(Uri uri) {

    }

    @Override
    public void onPhotoCropped(Bitmap bitmap) {

    }

    @Override
    public void onCompressed(Uri uri) {
        // On IOException the trace is printed and bitmap stays null; the switch below still runs
        // with it.
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        switch (currentIndex) {
            case 1:
                // The preview uses a rotated image read from the uri, separate from the bitmap
                // that is uploaded.
                mIdcard1Img.setImageBitmap(ImageUtils.rotateImg(this, uri));
                mIdcard1Tv.setVisibility(View.GONE);
                mApplySudiNextPresenter.doUploadImage("1", bitmap);
                break;
            case 2:
                mIdcard2Img.setImageBitmap(ImageUtils.rotateImg(this, uri));
                mIdcard2Tv.setVisibility(View.GONE);
                mApplySudiNextPresenter.doUploadImage("2", bitmap);
                break;
            case 3:
                mIdcard3Img.setImageBitmap(ImageUtils.rotateImg(this, uri));
                mIdcard3Tv.setVisibility(View.GONE);
                // Slot 3 is sent with code "0", not "3", while slots 1 and 2 use "1" and "2".
                mApplySudiNextPresenter.doUploadImage("0", bitmap);
                break;
            default:
                break;
        }
        // Resetting means a callback without a fresh slot tap falls through to default and changes
        // nothing.
        currentIndex = 0;

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed(String message) {
        // Crop failures are only logged; the slot keeps its hint and stays unmarked.
        LogUtils.error(getLocalClassName(), message);
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        // Starting the intent for a result from this activity makes the outcome arrive in
        // onActivityResult above.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onLeftIconClick() {
        finish();
    }

    @Override
    public void onRightIconClick() {

    }

    @Override
    public void onRightBtnClick() {
        // A size below 3 means at least one slot has no finished upload; for example, with slots 1
        // and 3 marked the size is 2 and the toast is shown.
        if (mUploadHashMap.size() < 3) {
            ToastUtils.showShort(this,"请将所有的照片上传");
        } else {
            mApplySudiNextPresenter.doUploadUserData();
        }

    }
}
