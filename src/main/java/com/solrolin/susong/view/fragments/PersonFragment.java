/*
 * Renders the personal page: login state, avatar, name, masked phone, courier rating and work
 * toggle. It also routes taps on its rows to other screens. onCreateView injects the views,
 * creates the presenter and asks it to refresh; the presenter answers through onSetLoadState,
 * which stores mLoadEnum and shows or hides widgets for a logged-out user, a customer or a
 * courier. Later taps read mLoadEnum or UserManager's login check to choose between opening a
 * screen and starting LoginActivity. A login result with RESULT_OK triggers another refresh, and a
 * broadcast receiver registered on attach toggles the unread-order badge.
 */
package com.solrolin.susong.view.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.enums.CourierStateEnum;
import com.solrolin.susong.model.enums.LoadEnum;
import com.solrolin.susong.model.utils.data.ImageUtils;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.presenter.IPersonPresenter;
import com.solrolin.susong.presenter.PersonPresenterCompl;
import com.solrolin.susong.rest.manager.UserIconManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.activities.AboutUsActivity;
import com.solrolin.susong.view.activities.ApplySudiActivity;
import com.solrolin.susong.view.activities.LoginActivity;
import com.solrolin.susong.view.activities.MainActivity;
import com.solrolin.susong.view.activities.MyBillActivity;
import com.solrolin.susong.view.activities.MyOrderActivity;
import com.solrolin.susong.view.activities.MyWalletActivity;
import com.solrolin.susong.view.activities.PersonInfoActivity;
import com.solrolin.susong.view.activities.PriceSheetActivity;
import com.solrolin.susong.view.customviews.RoundImageView;
import com.solrolin.susong.view.viewdelegate.IPersonView;
import com.zhy.autolayout.AutoRelativeLayout;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Acts as the presenter's view and as the listener for the courier work toggle, whose changes it
 * forwards to the presenter.
 */
public class PersonFragment extends Fragment implements IPersonView, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = PersonFragment.class.getSimpleName();
    private View view;

    /**
     * Each click attribute names a public method of this fragment taking a View, which the afinal
     * injection in onCreateView binds as that view's click handler.
     */
    @ViewInject(id = R.id.my_order_unread) TextView mMyOrderUnreadtv;
    @ViewInject(click = "personinfoOrlogin", id = R.id.set_user_name) TextView mUnameTv;
    @ViewInject(click = "readUserInfo", id = R.id.set_user_tel) TextView mUtelTv;
    @ViewInject(click = "readUserInfo", id = R.id.set_user_img) RoundImageView mUiconIv;
    @ViewInject(id = R.id.hk_icon1_send) ImageView mSendImg;
    @ViewInject(id = R.id.sudi_ratingbar) RatingBar mRatingBar;
    @ViewInject(click = "startLogin", id = R.id.tv_load_register) TextView mLoadRegTv;
    @ViewInject(click = "setPrince", id = R.id.set_prince) AutoRelativeLayout setPrinceAutoRl;
    @ViewInject(click = "supplySudi", id = R.id.set_supply_sudi) AutoRelativeLayout supplySudiAutoRl;
    @ViewInject(click = "onBill", id = R.id.set_bill) AutoRelativeLayout billAutoRl;
    @ViewInject(click = "onMyOrder", id = R.id.set_my_order) AutoRelativeLayout myOrderAutoRl;
    @ViewInject(id = R.id.courier_autolayout) AutoRelativeLayout mCourierAutoRl;
    @ViewInject(click = "onAboutUs", id = R.id.about_us) AutoRelativeLayout aboutUsAutoRl;
    @ViewInject(click = "onMyWallet", id = R.id.set_my_wallet) AutoRelativeLayout myWalletAutoRl;
    @ViewInject(id = R.id.set_sudi_person) TextView mSudiTv;

    @ViewInject(id = R.id.courier_work_set) ToggleButton mCourierTogBtn;
    /**
     * Null until the presenter first calls onSetLoadState; personinfoOrlogin switches on it, so a
     * state must have been delivered before the name is tapped.
     */
    LoadEnum mLoadEnum;
    IPersonPresenter mIPersonPresenter;

    public PersonFragment() {
        // Required empty public constructor
    }

    /**
     * Request codes for startActivityForResult, read back in onActivityResult.
     */
    public final int Login_In = 0;
    public static final int Pre_Login_In = 1;

    private RedDocBroadCast redDocBroadCast;
    @Override
    public void onAttach(Context context) {
        // Registered against the attaching context and unregistered in onDestroy; it reacts only
        // to broadcasts with action "com.personFragment".
        redDocBroadCast = new RedDocBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.personFragment");
        context.registerReceiver(redDocBroadCast, filter);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_person, container, false);
        // Fills the annotated fields and binds their click methods; every field use below depends
        // on this running first.
        FinalActivity.initInjectedView(this, view);
        // Created before refreshLoadState, which only delegates to it.
        mIPersonPresenter = new PersonPresenterCompl(this);
        // Badge, rating and courier panel start hidden until onSetLoadState decides from the
        // user's data.
        mMyOrderUnreadtv.setVisibility(View.GONE);
        mRatingBar.setIsIndicator(true);
        mRatingBar.setVisibility(View.GONE);
        mCourierAutoRl.setVisibility(View.GONE);
        refreshLoadState();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void refreshLoadState() {
        mIPersonPresenter.refreshLoadState();
    }
    private Bitmap mBitmap ;
    /**
     * Built during fragment construction on the main thread, so handleMessage runs there and may
     * touch views; message 1 arrives from the avatar thread after mBitmap is set.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Shows the downloaded bitmap, then asks UserIconManager to display the
                    // current user's head URL taken from UserManager.
                    mUiconIv.setImageBitmap(mBitmap);
                    UserIconManager.getInstance().display(mUiconIv, UserManager.getInstance().getUser().getUhead());
                    mUiconIv.buildDrawingCache();
                    mUiconIv.refreshDrawableState();
                    break;
            }
        };
    };
    @Override
    public void onSetLoadState(LoadEnum loadEnum, UserModel user) {
        mLoadEnum = loadEnum;
        switch(loadEnum) {
            case unload:
                mUiconIv.setImageResource(R.mipmap.user);
                mUnameTv.setText(getString(R.string.unload));
                mUnameTv.setVisibility(View.VISIBLE);
                mLoadRegTv.setVisibility(View.VISIBLE);
                mUtelTv.setVisibility(View.GONE);
                mRatingBar.setVisibility(View.GONE);
                mCourierAutoRl.setVisibility(View.GONE);
                mMyOrderUnreadtv.setVisibility(View.GONE);
                break;
            case load:
                // A user without a head image keeps the bundled default icon.
                if(!user.isHaveHead()){
                    mUiconIv.setImageResource(R.mipmap.user);
                }else{
                    UserIconManager.getInstance().display(mUiconIv, user.getUhead());
                    mUiconIv.buildDrawingCache();
                    mUiconIv.refreshDrawableState();
                    final String url = user.getUhead();
                    // Fetches a small bitmap off the main thread with ImageUtils.getSmallData; for
                    // an empty URL no message is sent, so the icon stays as display left it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            if(!TextUtils.isEmpty(url)) {
                                mBitmap = ImageUtils.getSmallData(url);
                                mHandler.sendMessage(msg);
                            }

                        }
                    }).start();
                    LogUtils.info(TAG, "user.getUhead() " + user.getUhead());
                }
                // A null name hides the text view; setText below still runs with that null.
                if(user.getUname() == null){
                    mUnameTv.setVisibility(View.GONE);
                }else {
                    mUnameTv.setVisibility(View.VISIBLE);
                }
                    mUnameTv.setText(user.getUname());
                mLoadRegTv.setVisibility(View.GONE);
                mUtelTv.setText(user.processedTel());
                mUtelTv.setVisibility(View.VISIBLE);
                mUiconIv.refreshDrawableState();
                if (user.getUtype() == 1) { // 速递员
                    mSudiTv.setText(R.string.set_sudi_person);
                    mRatingBar.setVisibility(View.VISIBLE);

                    // Stays 0 when extra is null, which leaves the toggle off below.
                    int status = 0;
                    if(user.getExtra() != null) {
                        mRatingBar.setRating((float) (user.getExtra().getStars()));
                        status = user.getExtra().getStatus();
                    }
                    mCourierAutoRl.setVisibility(View.VISIBLE);
                    // The listener is attached after setChecked, so showing the stored status sends
                    // no switchCourierState.
                    mCourierTogBtn.setOnCheckedChangeListener(null);
                    // Status 0, also taken when extra is missing, leaves the work toggle off; any
                    // other status turns it on.
                    if (status == 0) {
                        mCourierTogBtn.setChecked(false);
                    }
                    else {
                        mCourierTogBtn.setChecked(true);
                    }
                    mCourierTogBtn.setOnCheckedChangeListener(this);

                    // A verifyed value of 3, the same value supplySudiTip treats as revoked
                    // qualification, selects setSendIcon(false); a missing extra counts as true.
                    if (user.getExtra() != null && user.getExtra().getVerifyed() == 3) {
                        setSendIcon(false);
                    }
                    else {
                        setSendIcon(true);
                    }

                } else {
                    mSudiTv.setText(R.string.set_sudi_person_apply);
                    mRatingBar.setVisibility(View.GONE);
                    mCourierAutoRl.setVisibility(View.GONE);
                }

                // Example: 0 ordering and 2 competing orders still show the badge; both at 0 hide
                // it.
                if (user.getCount_ordering() > 0 || user.getCount_competing() > 0) {
                    mMyOrderUnreadtv.setVisibility(View.VISIBLE);
                } else {
                    mMyOrderUnreadtv.setVisibility(View.GONE);
                }

                break;
        }
        // Casts the host to MainActivity, so the fragment must live in that activity; the rob
        // button is refreshed after every state update, logged in or not.
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.updateRobBtnStatus();
    }

    @Override
    public void supplySudi(View v) {
        // Logged-in users go through the presenter's courier-state check, whose answer comes back
        // through supplySudiTip; others are sent to login.
        if(UserManager.getInstance().checkLoadStatus()) {
            mIPersonPresenter.checkCourierState();
        }else {
            startLogin(null);
        }
    }

    @Override
    public void supplySudiTip(CourierStateEnum stateEnum, String tip) {
        // UnDone opens the application screen unless the stored user's extra has verifyed 3, which
        // only shows a toast; Doing shows the tip text the presenter passed.
        switch (stateEnum) {
            case UnDone:
                UserModel userModel = UserManager.getInstance().getUser();
                if(null!=userModel&&null != userModel.getExtra() && userModel.getExtra().getVerifyed() == 3) {
                    ToastUtils.showShort(getContext(), "平台已取消了您的速送员资格");
                }else{
                Intent intent = new Intent(getContext(), ApplySudiActivity.class);
                startActivity(intent);
                }
                break;
            case Doing:

                ToastUtils.showShort(getContext(), tip);
                break;
        }
    }

    @Override
    public void setSendIcon(Boolean isVisible) {
        if(isVisible) {
            mSendImg.setImageResource(R.mipmap.hk_icon1_send);
        }else {
            mSendImg.setImageResource(R.mipmap.hk_icon1_send);
        }
    }

    @Override
    public void setPrince(View v) {
        Intent intent = new Intent(getContext(), PriceSheetActivity.class);
        startActivity(intent);
    }

    @Override
    public void personinfoOrlogin(View v) {
        // Tapping the name opens login when logged out and the profile screen when logged in.
        switch(mLoadEnum) {
            case unload:
                startLogin(v);
                break;
            case load:
                readUserInfo(v);
                break;
        }
    }
    @Override
    public void onAboutUs(View v) {
        Intent intent = new Intent(getActivity(), AboutUsActivity.class);
        // Started through the activity, so the result goes to the host's onActivityResult, not to
        // this fragment's.
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void onMyWallet(View v) {
        if(UserManager.getInstance().checkLoadStatus()) {
            startActivity(new Intent(getContext(), MyWalletActivity.class));
        }else {
            startLogin(null);
        }
    }

    @Override
    public void onBill(View v) {
        if(UserManager.getInstance().checkLoadStatus()) {
            startActivity(new Intent(getContext(), MyBillActivity.class));
        }else {
            startLogin(null);
        }
    }

    @Override
    public void setUnreadMyOrder(int num) {
        // Shows the badge with the given count.
        mMyOrderUnreadtv.setVisibility(View.VISIBLE);
        mMyOrderUnreadtv.setText(String.valueOf(num));
    }

    public void onMyOrder(View v) {
        if(UserManager.getInstance().checkLoadStatus()) {
            startActivity(new Intent(getActivity(), MyOrderActivity.class));
        }else {
            startLogin(null);
        }
    }

    public void startLogin(View v) {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // Started on the fragment so the result returns to this fragment's onActivityResult under
        // Login_In.
        startActivityForResult(intent, Login_In);
    }

    /**
     * Same request as startLogin but builds the intent from the activity.
     */
    public void goLogin(){
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, Login_In);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Login success makes the presenter reload the user; a Pre_Login_In success opens
            // login; other codes and cancelled results are ignored.
            case Login_In:
                if(resultCode == Activity.RESULT_OK) {
                    mIPersonPresenter.refreshLoadState();
                }
                break;
            case Pre_Login_In:
                if(resultCode == Activity.RESULT_OK) {
                    startLogin(null);
                }
                break;
        }
    }


    public void readUserInfo(View v) {
        // Photo and phone taps do nothing while logged out.
        if(mLoadEnum == LoadEnum.load){
            Intent intent = new Intent(getContext(), PersonInfoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked sends state 1 and unchecked state 0, matching how onSetLoadState maps status 0
        // to off and any other status to on.
        if(isChecked) {
            mIPersonPresenter.switchCourierState(1);
        }
        else {
            mIPersonPresenter.switchCourierState(0);
        }
    }

    @Override
    public void onDestroyView() {

        // While the activity is not finishing, removes this fragment; commitAllowingStateLoss lets
        // the commit proceed even after the activity's state has been saved.
        if (!getActivity().isFinishing()){
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onAttach; getContext must still return the host here.
        getContext().unregisterReceiver(redDocBroadCast);
        super.onDestroy();
    }

    class RedDocBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extra "show" equal to 1 shows the badge; any other value, or no extra (read as 0),
            // hides it.
            if(intent.getIntExtra("show", 0) == 1) {
                mMyOrderUnreadtv.setVisibility(View.VISIBLE);
            }else {
                mMyOrderUnreadtv.setVisibility(View.GONE);
            }

        }
    }
}
