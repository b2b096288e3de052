/*
 * Keeps the single logged-in user for the whole app. The constructor reloads that user as JSON
 * from SharedPreferences and DES3-decodes the password. setUser writes the user back with the
 * password encoded, while the copy held in memory keeps the plain one. loadUser and both
 * refreshUser overloads post request code 0; its answer reaches onRequestSuccess, which replaces
 * the stored user and may update a red-dot listener. loadUser also starts push and uploads the
 * device token as request code 1, whose answer is ignored. exitUser unbinds push on a background
 * thread and wipes the saved user. All state lives in the one instance handed out by getInstance.
 */
package com.solrolin.susong.rest.manager;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.bean.Constant;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.listeners.IBottomRedDocListener;
import com.solrolin.susong.model.utils.data.GsonUtils;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.security.DES3Utils;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.parser.impl.UserModelParser;
import com.solrolin.susong.rest.push.PushManager;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.UserRequestParaFactory;
import com.solrolin.susong.rest.request.UserRequestURL;
import com.umeng.message.PushAgent;

import net.tsz.afinal.http.AjaxParams;

public class UserManager implements IRequestCallback {
	
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static UserManager sInstance;
    /**
     * Stays null until loadUser runs; from then on it is copied into the alias of every user
     * fetched by request code 0.
     */
    String mDeviceToken;
	/**
	 * SharedPreferences key that holds the JSON user; exitUser saves null under it.
	 */
	private String key="user";
	GenericDataManager mDataManager;
	/**
	 * Set by refreshUser(listener) and cleared by refreshUser(). loadUser leaves it as it is, so a
	 * listener from an earlier refresh also hears loadUser's answer.
	 */
	private IBottomRedDocListener bottomRedDocListener=null;
	/**
	 * 本地保存的用户啊信息
	 */
	private UserModel mUser;
	/**
	 * 构造器
	 * 加载本地保存的用户信息
	 */
	public UserManager(){
        //初始化数据访问模块
        mDataManager=GenericDataManager.getInstance();
		String userStr=SharedPreferencesUtils.loadData(key);
		mUser=GsonUtils.GsonToBean(userStr, UserModel.class);
        if(mUser!=null){
            //解密用户密码
            String psd=mUser.getUpasswd();
            // If decoding throws, the exception is only printed and the encoded text stays in
            // memory as the password.
            try {
                psd=DES3Utils.decode(psd);
                mUser.setUpasswd(psd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

    public static UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

	/**
	 * True exactly when a user is held in memory, whether it was loaded from storage or set later.
	 */
	public Boolean checkLoadStatus(){
		if(mUser==null){
			return false;
		}else{
			return true;
		}
	}

    /**
     * True only when a user is held and its utype equals 1; with no user it is false.
     */
    public Boolean checkIsCourier() {
        if(mUser==null){
            return false;
        }else{
            if(mUser.getUtype()==1){
                return true;
            }else{
                return false;
            }
        }
    }

	public UserModel getUser() {
		return mUser;
	}

	public void setUser(UserModel user) {
		this.mUser = user;
        // Passing null clears the in-memory user but leaves the saved copy untouched.
        if(mUser!=null) {
            String psd=mUser.getUpasswd();
            // The password is encoded only for the saved JSON and then restored, so callers always
            // see it plain. If encoding or saving throws, mUser has already been replaced but
            // nothing new may have been stored.
            try {
                String psdCode=DES3Utils.encode(psd);
                mUser.setUpasswd(psdCode);
                SharedPreferencesUtils.saveData(key, GsonUtils.GsonString(mUser));
                mUser.setUpasswd(psd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	/**
	 * 用户登出
   	 */
	public void exitUser() {
		if(mUser!=null) {
            // The uid is captured before mUser is cleared below, because the thread may run after
            // that point.
            final int uid=mUser.getUid();
            //登出用户时，在子线程中取消绑定Alias，并关闭推送
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PushAgent mPushAgent = PushAgent.getInstance(MyApplication.getContext());
                        mPushAgent.removeAlias(""+uid, Constant.AliasType);
                        mPushAgent.disable();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();

			// Local state is wiped right away without waiting for the push thread to finish.
			mUser=null;
			SharedPreferencesUtils.setLoadTime(false);
			SharedPreferencesUtils.saveData(key, null);
		}
	}
	
	
	/**
	 * 用户登陆成功后，从服务器更新coo信息到本地
	 * 同时开启推送，并保存和上传deviceToken
	 */
	public void loadUser(String deviceToken){
        if(mUser!=null) {
            AjaxParams params = UserRequestParaFactory.getInstance().getUser(mUser.getUid());
            // Request code 0 routes the answer to case 0 of onRequestSuccess.
            mDataManager.dataRequest(0, "post", UserRequestURL.URL_Get_User, params, new UserModelParser(), this);
            //开启推送
            PushManager.getInstance().setStartPush(mUser.getUid());
            //保存deviceToken
            this.mDeviceToken=deviceToken;
            //上传APP推送通道信息：DeviceToken
            params = UserRequestParaFactory.getInstance().uploadAlias(mUser.getUid(), mDeviceToken);
            // Request code 1 falls to the default branch of onRequestSuccess, so its result is not
            // used.
            mDataManager.dataRequest(1, "post", UserRequestURL.URL_Modify_User, params, new ResultParser(), this);
        }
	}

    /**
     * 从服务器更新coo信息到本地
     */
    public void refreshUser(){
        // Clearing the listener means this refresh, and any later answers, leave the red dot
        // alone.
        bottomRedDocListener=null;
        if(mUser!=null) {
            AjaxParams params = UserRequestParaFactory.getInstance().getUser(mUser.getUid());
            mDataManager.dataRequest(0, "post", UserRequestURL.URL_Get_User, params, new UserModelParser(), this);
        }
    }

    /**
     * 从服务器更新coo信息到本地
     */
    public void refreshUser(IBottomRedDocListener bottomRedDocListener){
        this.bottomRedDocListener=bottomRedDocListener;
        if(mUser!=null) {
            AjaxParams params = UserRequestParaFactory.getInstance().getUser(mUser.getUid());
            mDataManager.dataRequest(0, "post", UserRequestURL.URL_Get_User, params, new UserModelParser(), this);
        }
    }


    @Override
    public void onRequestStart(int requestCode) {

    }

    @Override
    public void onRequestSuccess(int requestCode, Result<?> result) {
        switch (requestCode){
            //读取COO信息
            case 0:
                // An answer that arrives after a logout is dropped.
                if(result.isOK() && this.mUser != null) {
                    UserModel user=(UserModel) result.getRetmsg();
                    // The fetched user takes the plain password held in memory and the saved
                    // device token. setUser then encodes the password again for storage.
                    String psd=this.mUser.getUpasswd();
                    user.setAlias(mDeviceToken);
                    user.setUpasswd(psd);
                    setUser(user);

                    if(bottomRedDocListener!=null){
                        // For example, count_ordering 0 and count_competing 2 shows the dot, while
                        // both at 0 hides it.
                        if(user.getCount_ordering()>0||user.getCount_competing()>0){
                            //如果有未竞拍或未完成的订单，则显示底部导航栏中我的：红点
                            bottomRedDocListener.showRedDocPerson();
                        }else{
                            bottomRedDocListener.hideRedDocPerson();
                        }
                    }
                } else {
                    // Other failure codes leave the user as it is; onRequestError is empty, so
                    // network errors change nothing either.
                    if(result.getRetcode()==508){
                        //返回508时，从本地清除该用户信息
                        exitUser();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(int requestCode, int errorNo, String strMsg) {

    }

}
