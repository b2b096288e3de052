/*
 * Collects an applicant's details from the launching intent and keeps three ID photos, then
 * submits everything as one chain of POST requests. doUploadUserData sends the text fields first.
 * Each OK reply in onRequestSuccess starts the next photo upload in the fixed order front, back,
 * hands, and the OK reply for the hands photo tells the view the whole application is done.
 * doHandleIntent and all three doUploadImage calls should come before doUploadUserData, because
 * the chain reads the fields and slots as they stand when each step starts.
 */
package com.solrolin.susong.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.solrolin.susong.bean.Result;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.ApplySudiRequestParaFactory;
import com.solrolin.susong.rest.request.ApplySudiRequestURL;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.view.viewdelegate.IApplySudiNextView;

import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

public class ApplySudiNextPresenterCompl implements IApplySudiNextPresenter, IRequestCallback{
    /**
     * Request ids passed to the data manager and handed back to onRequestSuccess, where they tell
     * which step of the chain just finished.
     */
    private final int REQUEST_ID_IMAGE_HANDS = 170;
    private final int REQUEST_ID_IMAGE_FRONT = 171;
    private final int REQUEST_ID_IMAGE_BACK = 172;
    private final int REQUEST_ID_USERDATA = 187;

    private final IApplySudiNextView mApplySudiNextView;
    private String mUserName;
    private String mUserId;
    private String mCPerson;
    private String mCEmPhone;
    private String mAddress;

    GenericDataManager mDataManager = GenericDataManager.getInstance();

    /**
     * Photo slots filled by doUploadImage: index 0 holds type "1" (front), index 1 holds type "2"
     * (back) and index 2 holds type "0" (hands).
     */
    Bitmap[] mBitmaps = new Bitmap[3];

    public ApplySudiNextPresenterCompl(@NonNull  IApplySudiNextView mApplySudiNextView) {
        this.mApplySudiNextView =  mApplySudiNextView;
    }

    @Override
    public void doHandleIntent(Intent intent) {
        if (intent !=null) {
            // getStringExtra returns null for a missing key, so an absent extra is sent as null in
            // the later data request.
            mAddress = intent.getStringExtra("ADDRESS");
            mUserName = intent.getStringExtra("USERNAME");
            mUserId = intent.getStringExtra("USERID");
            mCPerson = intent.getStringExtra("CPERSON");
            mCEmPhone = intent.getStringExtra("CEMPHONE");
        }else{
            mApplySudiNextView.onIntentNull();
        }
    }

    @Override
    public void doUploadImage(String type,Bitmap bitmap) {
        // A null bitmap is ignored, and the view gets no callback. Storing only records the photo;
        // nothing is sent until the chain reaches that slot.
        if(bitmap!=null){
            if("1".equals(type)){
                mApplySudiNextView.onUploadIdFrontFinish();
                mBitmaps[0]=bitmap;
            }
            if("2".equals(type)){
                mApplySudiNextView.onUploadIdBackFinish();
                mBitmaps[1]=bitmap;
            }
            if("0".equals(type)){
                mApplySudiNextView.onUploadHandsetIdFinish();
                mBitmaps[2]=bitmap;
            }
        }
    }

    private void uploadImg(String type,Bitmap bitmap){
        try {
            int uid = UserManager.getInstance().getUser().getUid();
            // Stays 0 if type is not "0", "1" or "2", and the request then goes out with id 0,
            // which onRequestSuccess has no case for.
            int item = 0;
            if("1".equals(type)){
                item = REQUEST_ID_IMAGE_FRONT;
            }
            if("2".equals(type)){
                item = REQUEST_ID_IMAGE_BACK;
            }
            if("0".equals(type)){
                item = REQUEST_ID_IMAGE_HANDS;
            }
            AjaxParams mParams = ApplySudiRequestParaFactory.getInstance().getParamsUploadIds(uid, type, bitmap);
            mDataManager.dataRequest(item, "post", ApplySudiRequestURL.URL_courier_upload_ids, mParams, new ResultParser(), this);
        } catch (FileNotFoundException e) {
            // Building the params can throw FileNotFoundException; this ends the chain and is
            // reported to the view as a failed upload.
            e.printStackTrace();
            mApplySudiNextView.onUploadFailed();
        }
    }

    @Override
    public void doUploadUserData() {
        int uid = UserManager.getInstance().getUser().getUid();
        AjaxParams mParams = ApplySudiRequestParaFactory.getInstance().getParamsApplySudi(uid,  mUserName, mAddress,  mUserId,  mCPerson, mCEmPhone);
        mDataManager.dataRequest(REQUEST_ID_USERDATA, "post", ApplySudiRequestURL.URL_courier_request, mParams, new ResultParser(), this);
    }

    @Override
    public void onRequestStart(int requestId) {

    }

    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        // Worked order: 187 OK uploads slot 0 as type "1" with id 171, 171 OK uploads slot 1 as
        // type "2" with id 172, 172 OK uploads slot 2 as type "0" with id 170, and 170 OK
        // finishes. A non-OK reply at any step stops the chain with no view callback.
        switch (requestId){
            case REQUEST_ID_USERDATA:
                if(result.isOK()){
                   uploadImg("1",mBitmaps[0]);
                }
                break;
            case REQUEST_ID_IMAGE_FRONT:
                if(result.isOK()){
                    uploadImg("2",mBitmaps[1]);
                }
                break;
            case REQUEST_ID_IMAGE_BACK:
                if(result.isOK()){
                    uploadImg("0",mBitmaps[2]);
                }
                break;
            case REQUEST_ID_IMAGE_HANDS:
                if(result.isOK()){
                    mApplySudiNextView.onUploadUserDataFinish();
                }
                break;
        }
    }

    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {
        // Any failed request, whichever step it belongs to, ends the chain here with the same view
        // callback.
        mApplySudiNextView.onUploadFailed();
    }
}
