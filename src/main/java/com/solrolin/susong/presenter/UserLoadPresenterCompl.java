/*
 * Logs a user in through a chain of requests that all report back to this object's
 * IRequestCallback methods, told apart by the request id constants. doUserLoad checks the phone
 * number and password locally, then posts the login. The returned uid starts both a user-info
 * request and a push-alias upload. The user-info reply is completed with the stored password and
 * device token and stored in UserManager before the view is told of success. The fields mTel,
 * mPasswd, mUid and mDeviceToken carry state between these steps, and a second login on the same
 * instance overwrites them.
 */
package com.solrolin.susong.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.utils.data.AccountUtils;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.data.VerificationUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.parser.impl.UserModelParser;
import com.solrolin.susong.rest.push.PushManager;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.UserRequestParaFactory;
import com.solrolin.susong.rest.request.UserRequestURL;
import com.solrolin.susong.view.viewdelegate.IUserLoadView;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpStatus;

public class UserLoadPresenterCompl implements IUserLoadPresenter,IRequestCallback{

    /**
     * Request ids that onRequestSuccess switches on. Get_Push replies match no case, so only the
     * progress bar is hidden for them.
     */
    private static final int Get_UID = 0;
    private static final int Get_Uinfo = 1;
    private static final int Get_Push = 2;


    IUserLoadView mUserLoadView;

    String mTel;
    String mPasswd;
    int mUid;


    MyApplication myApplication = MyApplication.getInstance();


    String TAG = getClass().getSimpleName();

    GenericDataManager mDataManager;

    AjaxParams mParams;
    UserManager mUserManager;

    private String mDeviceToken;

    public UserLoadPresenterCompl(IUserLoadView userLoadView) {
        this.mDataManager = GenericDataManager.getInstance();
        this.mUserLoadView = userLoadView;
        mUserManager = UserManager.getInstance();

    }

    @Override
    public void clear() {
        mUserLoadView.onClearText();
        mUserLoadView.onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void doUserLoad(String tel, String passwd) {
        // Checking stops at the first failure and reports through onRepasswordResult: 404 for an
        // empty field, 417 for a malformed phone number or a password rejected by AccountUtils. No
        // request is sent in these cases.
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(passwd)) {
            mUserLoadView.onRepasswordResult(false, HttpStatus.SC_NOT_FOUND, myApplication.getString(R.string.load_unfound));

        }else if (!VerificationUtils.isMobile(tel)){
            mUserLoadView.onRepasswordResult(false, HttpStatus.SC_EXPECTATION_FAILED, myApplication.getString(R.string.load_tel_error));
        }else if (!AccountUtils.checkPassword(passwd)){
            mUserLoadView.onRepasswordResult(false, HttpStatus.SC_EXPECTATION_FAILED, myApplication.getString(R.string.password_tip));
        }
        else {
            mTel = tel;
            mPasswd = passwd;
            mParams = UserRequestParaFactory.getInstance().login(tel,passwd);
            mDataManager.dataRequest(Get_UID, "post",
                    UserRequestURL.URL_User_Load,mParams,new ResultParser(), this);
        }


    }

    @Override
    public void setProgressBarVisiblity(int visiblity) {
        mUserLoadView.onSetProgressBarVisibility(visiblity);
    }

    @Override
    public void onRequestStart( int requestId) {
        setProgressBarVisiblity(ProgressBar.VISIBLE);
    }

    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        // The bar is hidden for every reply, whichever step it belongs to.
        setProgressBarVisiblity(ProgressBar.GONE);

        switch (requestId){
            case Get_UID:
                if (result.isOK()){
                    // The login payload is a fastjson object whose uid entry is cast straight to
                    // Integer.
                    mUid = (Integer)((JSONObject)result.getRetmsg()).get("uid");
                    mParams = UserRequestParaFactory.getInstance().getUser(mUid);
                    mDataManager.dataRequest(Get_Uinfo, "post",
                            UserRequestURL.URL_Get_User,mParams,new UserModelParser(), this);

                    // The device token returned when push starts is kept in mDeviceToken for the
                    // user-info branch and sent as the alias in the Get_Push request.
                    mDeviceToken = PushManager.getInstance().setStartPush(mUid);

                    mParams = UserRequestParaFactory.getInstance().uploadAlias(mUid,mDeviceToken);
                    mDataManager.dataRequest(Get_Push, "post",
                            UserRequestURL.URL_Modify_User, mParams,new ResultParser(),this);

                    SharedPreferencesUtils.setLoadTime(true);

                }else {
                    ToastUtils.showShort(myApplication,result.getErrmsg());
                }
                break;
            case Get_Uinfo:
                if (result.isOK()){
                    // UserModelParser yields a UserModel here. The password and alias are set from
                    // this login's fields before the model is stored as the current user.
                    UserModel userModel = (UserModel)result.getRetmsg();
                    userModel.setUpasswd(mPasswd);
                    userModel.setAlias(mDeviceToken);
                    UserManager.getInstance().setUser(userModel);
                    mUserLoadView.onRepasswordResult(true, HttpStatus.SC_OK, null);
                }else {
                    // A failed info request reports 500 with the generic load error, even though
                    // the uid step already succeeded.
                    mUserLoadView.onRepasswordResult(false, HttpStatus.SC_INTERNAL_SERVER_ERROR, myApplication.getString(R.string.load_error));
                }
                break;
        }

    }

    @Override
    public void onRequestError(int requestId,int errorNo, String strMsg) {
        setProgressBarVisiblity(ProgressBar.GONE);
        ToastUtils.showShort(myApplication,strMsg);
    }
}
