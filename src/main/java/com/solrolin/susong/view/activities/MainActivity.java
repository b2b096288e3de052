/*
 * Hosts the app's three bottom tabs (home, order list, personal center) as fragments in one
 * container, and shows one at a time by hiding all, then showing or lazily adding the chosen one
 * and relabelling the title bar. On creation it injects the annotated views and checks the
 * location permission and GPS. It also registers a callback that matches the located city against
 * the city list and stores it, and wires an SMS receiver that lights the title-bar red dot.
 * currentFragmentIndex is the shared state: selectFragment writes it, and onRestart,
 * onNewIntent-driven switches and onActivityResult read it to restore the tab and route results to
 * that tab's fragment. The login prompt dialogs call back into turnToLogin or cancelBtnClick.
 */
package com.solrolin.susong.view.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.enums.DialogListenerChoiceEnum;
import com.solrolin.susong.model.listeners.IBottomRedDocListener;
import com.solrolin.susong.model.listeners.LocationCallback;
import com.solrolin.susong.model.listeners.MyDialogListener;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.system.SmsUtils;
import com.solrolin.susong.model.utils.system.SystemUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.LocationManager;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.broadcasts.SmsBroadcastReceiver;
import com.solrolin.susong.view.fragments.HomeFragment;
import com.solrolin.susong.view.fragments.OrderFragment;
import com.solrolin.susong.view.fragments.PersonFragment;
import com.solrolin.susong.view.viewdelegate.IDocDelegate;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.config.AutoLayoutConifg;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MainActivity extends BaseActivity implements MyTitleBarClickListener, MyDialogListener, IBottomRedDocListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final long SPLASHTIME = 1000L;
    private static final int STOPSPLASH = 1;
    private HomeFragment mHomeFragment;
    private OrderFragment mOrderFragment;
    private PersonFragment mPersonFragment;

    /**
     * The click attribute names the handler that view injection binds by name, so toOrderFragment,
     * toHomeFragment, toPersonFragment and toTip must keep their names and single View parameter.
     */
    @ViewInject(id = R.id.btn_get_order, click = "toOrderFragment")
    private AutoRelativeLayout mBtnGetOrder;
    @ViewInject(id = R.id.radio_btn_send_order, click = "toHomeFragment")
    private RadioButton mBtnTabHome;
    @ViewInject(id = R.id.radio_btn_personal_center, click = "toPersonFragment")
    private RadioButton mBtnTabPerson;
    @ViewInject(id = R.id.btn_tip_to_login, click = "toTip")
    private Button mBtnTipToLogin;
    @ViewInject(id = R.id.radiogroup_main)
    private RadioGroup mRadioGroup;

    /**
     * 0 is home, 1 is orders, 2 is personal center. It is written at the start of selectFragment,
     * before the login check of tab 1, so it holds 1 even when the login dialog is shown instead
     * of the order list.
     */
    private int currentFragmentIndex;
    private TitleBarManager titleBarManager;
    @ViewInject(id = R.id.layout_main)
    AutoRelativeLayout layoutMain;

    //接收短信的广播
    private SmsBroadcastReceiver smsBroadcastReceiver;
    //控制按钮上的点是否显示
    @ViewInject(id = R.id.red_doc_person)
    private TextView redDocPerson;
    /**
     * Reused for each red-dot broadcast sent by showRedDocPerson and hideRedDocPerson.
     */
    private Intent fragmentIntent;

    @ViewInject(id = R.id.iv_get_order)
    private ImageView ivRobOrder;
    @ViewInject(id = R.id.tv_get_order)
    private TextView tvRobOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AutoLayoutConifg.getInstance().useDeviceSize().init(this);
        // Must run before any injected field is touched; the setChecked calls and selectFragment
        // below depend on these views being assigned.
        FinalActivity.initInjectedView(this);

        // Runs before the tabs are built, so the GPS dialog or settings page can appear over the
        // first screen.
        initGPS();

        // Created before selectFragment, which calls into the title bar for every tab.
        titleBarManager = TitleBarManager.newInstance(this, this);
        // Starts on the tab given by the "index" extra, with 0 (home) when it is absent.
        selectFragment(getIntent().getIntExtra("index", 0));


        mBtnTabHome.setChecked(true);
        SharedPreferencesUtils.initFinalBitmaps();
        //抢单按钮状态
        updateRobBtnStatus();
        //城市切换
        LocationManager.getInstance().setLocationCallback(new LocationCallback() {
            @Override
            public void locationFinish(AMapLocation res) {
                //由定位获取最新城市，与拥有列表比较，找到则显示，找不到则显示请选择城市

                MyCity resCity = LocationManager.getInstance().checkCurrentCityLegal(new MyCity(res.getCity()), MyApplication.myCities);
                if (resCity == null) {
                    // Id 0 stands for "no city chosen", paired with the select-city prompt in the
                    // title.
                    SharedPreferencesUtils.setCurrentCityId(0);
                    titleBarManager.updateLocation(SystemUtils.toStr(R.string.title_city_select));
                } else {
                    SharedPreferencesUtils.setCurrentCity(resCity.getcName());
                    SharedPreferencesUtils.setCurrentCityId(resCity.getcId());
                    // Guards against showing a bare "市" when the matched city has no name.
                    if (!TextUtils.isEmpty(resCity.getcName())){
                        titleBarManager.updateLocation(resCity.getcName() + "市");
                    }
                }
                LocationManager.getInstance().restartLocation(false, null);
            }

            @Override
            public void locationFail() {

            }
        });
        LocationManager.getInstance().downloadCityListFirstTime();
        // The delegate lights the title-bar red dot when the receiver reports a message; the
        // receiver is registered in onStart and unregistered in onDestroy.
        smsBroadcastReceiver = new SmsBroadcastReceiver(this,new IDocDelegate() {
            @Override
            public void showRedDoc() {
                titleBarManager.showRedDoc();
            }
        });
        //未登录时删除短信
        if (UserManager.getInstance().getUser()==null) {
            SmsUtils.deleteSmsList(this);
        }
    }

    private static final String SCHEME = "package";
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";

    /**
     * With the coarse location permission granted and GPS off, it shows a toast and a dialog whose
     * OK opens the location settings and whose cancel closes this screen. With GPS on it does
     * nothing. Without the permission it opens this app's details page so the user can grant it.
     */
    private void initGPS() {
        boolean isGranted = true;

        //判断是否具有权限
        if (this.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", "com.solrolin.susong") != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
        }
        if (isGranted) {
            android.location.LocationManager locationManager = ((android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE));
            boolean gpsDataIsReady = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            if (!gpsDataIsReady) {
                Toast.makeText(this, "请打开GPS", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("请打开GPS");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 0 comes back through onActivityResult, which passes it on
                        // to the current tab's fragment.
                        startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                    }
                });
                dialog.setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        MainActivity.this.finish();
                    }
                });
                dialog.show();
            }
        }else{
                showInstalledAppDetails(this,"com.solrolin.susong");
                Toast.makeText(this, "请在全民速送，点击权限，开启应用权限", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * From API 9 the public details action takes a "package:" URI, e.g.
     * "package:com.solrolin.susong". Below that, an explicit settings component is used. Its extra
     * key is APP_PKG_NAME_22 on API 8 and APP_PKG_NAME_21 below.
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts(SCHEME, packageName, null);
            intent.setData(uri);
        } else { // 2.3以下，使用非公开的接口
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22
                    : APP_PKG_NAME_21);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME,
                    APP_DETAILS_CLASS_NAME);
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }

    /**
     * The transaction first hides every created fragment, then adds the chosen one on first use or
     * shows it again with a refresh. Example: tapping the order tab while logged out sets the
     * index to 1, unchecks both radios, pauses home and shows the login dialog. The break then
     * commits only the hides, so the container stays empty until the dialog calls turnToLogin (tab
     * 2) or cancelBtnClick (tab 0). Every call ends with a user refresh.
     */
    public void selectFragment(int item) {
        currentFragmentIndex = item;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding everything first keeps exactly one fragment visible after the commit.
        hideFragment(transaction);
        switch (item) {
            case 0:
                if (mHomeFragment != null) {
                    // Hide and show do not drive a fragment's resume or pause, so home's onResume
                    // is called by hand when its tab comes back.
                    mHomeFragment.onResume();
                }
                // 如果fragment为空则创建一个并添加到界面上
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    transaction.add(R.id.layout_fragment_container, mHomeFragment);
                } else {
                    transaction.show(mHomeFragment);
                }
                titleBarManager.hideAllView();
                titleBarManager.showTbTitle(R.string.title_home);
                titleBarManager.showSelectCity();
                titleBarManager.showRightIcon(R.mipmap.hk_clock2);
                mBtnTabHome.setChecked(true);
                mBtnTabPerson.setChecked(false);
                break;
            case 1:
                mBtnTabHome.setChecked(false);
                mBtnTabPerson.setChecked(false);
                if (mHomeFragment != null) {
                    // Home is paused by hand whenever another tab takes over, matching the manual
                    // resume in case 0.
                    mHomeFragment.onPause();
                }
                // The order list needs a logged-in user; without one, no order fragment is created
                // or shown.
                if (!UserManager.getInstance().checkLoadStatus()) {
                    DialogUtils.showSimpleDialog(this, DialogListenerChoiceEnum.TurnToLogin,null,null,this);
                    break;
                }
                if (mOrderFragment == null) {
                    mOrderFragment = new OrderFragment();
                    transaction.add(R.id.layout_fragment_container, mOrderFragment);
                } else {
                    // A newly added fragment loads on its own, so only a re-shown one needs
                    // refreshList.
                    mOrderFragment.refreshList();
                    transaction.show(mOrderFragment);
                }
                titleBarManager.hideAllView();
                titleBarManager.showTbTitle(R.string.title_order);
                titleBarManager.showSelectCity();
                titleBarManager.showRightIcon(R.mipmap.hk_clock2);
                break;
            case 2:
                if (mHomeFragment != null) {
                    mHomeFragment.onPause();
                }
                if (mPersonFragment == null) {
                    mPersonFragment = new PersonFragment();
                    transaction.add(R.id.layout_fragment_container, mPersonFragment);
                } else {
                    //刷新头像与按钮
                    mPersonFragment.refreshLoadState();
                    transaction.show(mPersonFragment);
                }
                titleBarManager.hideAllView();
                titleBarManager.showLeftIcon(R.mipmap.hk_set);
                titleBarManager.showRightIcon(R.mipmap.hk_clock2);

                mBtnTabHome.setChecked(false);
                mBtnTabPerson.setChecked(true);
                break;
            default:
                break;
        }
        // Applies the hides and the add or show together; the support library runs a commit later
        // on the main thread, not inside this call.
        transaction.commit();

        // Runs on every tab switch, including the refused order-tab case.
        UserManager.getInstance().refreshUser(this);

    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Fragments not created yet are skipped, since each tab's fragment is made only on first
        // selection.
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mOrderFragment != null) {
            transaction.hide(mOrderFragment);
        }
        if (mPersonFragment != null) {
            transaction.hide(mPersonFragment);
        }
    }

    public void toHomeFragment(View v) {
        mBtnTabPerson.setChecked(false);
        mBtnTabHome.setChecked(true);

        selectFragment(0);
    }

    public void toOrderFragment(View v) {
        selectFragment(1);
    }

    public void toPersonFragment(View v) {
        mBtnTabPerson.setChecked(true);
        mBtnTabHome.setChecked(false);
        selectFragment(2);
    }


    /**
     * Re-selecting the current tab after returning from another screen refreshes its data and
     * re-checks login; the post defers this to a later main-thread message instead of running it
     * inside onRestart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                selectFragment(MainActivity.this.currentFragmentIndex);
            }
        });
    }

    /**
     * Starts at 0, so the first back press always lands in the else branch and only arms the
     * timer.
     */
    private long mFirstTime; //记录第一次按返回键的时间

    @Override
    public void onBackPressed() {
        // Example: a press at t and another at t+2500 ms sends the user to the home screen; a
        // second press at t+3500 ms only resets the timer. The launcher intent moves the task to
        // the background rather than finishing this activity.
        if (System.currentTimeMillis() - mFirstTime < 3000) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            mFirstTime = System.currentTimeMillis();
            ToastUtils.showShort(this, "再按一次退出程序");
        }


    }

    @Override
    public void onLeftIconClick() {
        Intent settingIntent = new Intent(this, SettingActivity.class);
        // Request code 1 is not handled here; the result goes only to the current tab's fragment.
        startActivityForResult(settingIntent, 1);
    }

    @Override
    public void onRightIconClick() {
        // The message page needs login. Its request code 334 is the one onActivityResult treats as
        // "messages read".
        if (!UserManager.getInstance().checkLoadStatus()) {
            DialogUtils.showSimpleDialog(this, DialogListenerChoiceEnum.TurnToLogin,null,null,this);
        } else {
            Intent myMsgActivity = new Intent(this,MyMsgActivity.class);
            startActivityForResult(myMsgActivity,334);
        }
    }

    /**
     * Empty, so the title bar's right button does nothing on this screen.
     */
    @Override
    public void onRightBtnClick() {

    }


    /**
     * 评论完毕
     *
     * @param comment
     */

    @Override
    public void finishedComment(int comment) {
    }

    @Override
    public void finishedSpeedAndServiceComment(int speedScore, int serviceScore) {

    }

    @Override
    public void openWeichat() {

    }

    @Override
    public void callDiliverman(String phoneNum) {

    }

    @Override
    public void cancelOrder() {

    }

    @Override
    public void identifyRight(String msg) {

    }

    /**
     * Switches to the personal tab, then opens login through that fragment. The 200 ms delay lets
     * the committed transaction run first, because a newly added PersonFragment is not attached
     * while commit is still pending.
     */
    @Override
    public void turnToLogin() {
        mBtnTabPerson.setChecked(true);
        mBtnTabHome.setChecked(false);
        selectFragment(2);

        //延时跳转到登录页
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPersonFragment != null) {
                    mPersonFragment.goLogin();
                }
            }
        }, 200);
    }

    /**
     * Cancelling the login prompt falls back to the home tab, so the screen is not left with every
     * fragment hidden.
     */
    @Override
    public void cancelBtnClick() {
        selectFragment(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delivers the results of activities that the fragments started themselves.
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the message page clears the global unread flag and the title-bar dot,
        // which onStart reads on the next start.
        if (requestCode == 334){
            MyApplication.newSms = false;
            titleBarManager.hideRedDoc();
        }

        // Only the current tab's fragment receives the result; the others never see it.
        switch (currentFragmentIndex){
            case 0:
                if (mHomeFragment != null){
                    mHomeFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 1:
                if (mOrderFragment != null){
                    mOrderFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 2:
                if (mPersonFragment !=null){
                    mPersonFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * 抢单按钮的状态
     */
    public void updateRobBtnStatus() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                UserModel userModel = UserManager.getInstance().getUser();
                //未登陆
                if (userModel == null || userModel.getUtype() == 0) {
                    mBtnGetOrder.setEnabled(false);
                    mBtnTipToLogin.setVisibility(View.VISIBLE);
                    ivRobOrder.setVisibility(View.GONE);
                    tvRobOrder.setVisibility(View.GONE);
                } else if (userModel.getExtra()==null || userModel.getExtra().getVerifyed() != 3) {
                    mBtnGetOrder.setEnabled(true);
                    mBtnTipToLogin.setVisibility(View.GONE);
                    ivRobOrder.setVisibility(View.VISIBLE);
                    tvRobOrder.setVisibility(View.VISIBLE);
                    //已取消资格
                } else if (userModel.getExtra().getVerifyed() == 3) {
                    mBtnGetOrder.setEnabled(false);
                    mBtnTipToLogin.setVisibility(View.VISIBLE);
                    ivRobOrder.setVisibility(View.GONE);
                    tvRobOrder.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * The tip button is visible only in the disabled states of updateRobBtnStatus, so each branch
     * explains one of them: not logged in opens the login dialog, utype 0 asks for identity
     * verification, and verifyed 3 says the courier status was revoked. Other users get no
     * feedback.
     */
    public void toTip(View v) {
        if (!UserManager.getInstance().checkLoadStatus()) {
            DialogUtils.showSimpleDialog(this, DialogListenerChoiceEnum.TurnToLogin,null,null,this);
        } else if (UserManager.getInstance().getUser().getUtype() == 0) {
            //未认证
            ToastUtils.showShort(this, SystemUtils.toStr(R.string.tip_to_identify));
        }
        else if (UserManager.getInstance().getUser().getUtype() == 1 && UserManager.getInstance().getUser().getExtra() != null && UserManager.getInstance().getUser().getExtra().getVerifyed() == 3) {
            ToastUtils.showShort(this, "平台已取消了您的速送员资格");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The "index" extra picks the tab, the home tab when it is missing.
        selectFragment(intent.getIntExtra("index", 0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on each start, while unregistering happens only in onDestroy.
        smsBroadcastReceiver.register();
        // Restores the title-bar dot from the global flag, which the message page clears through
        // request code 334.
        if (MyApplication.newSms) {
            titleBarManager.showRedDoc();
        } else {
            titleBarManager.hideRedDoc();
        }
        if (!UserManager.getInstance().checkLoadStatus()) {
            // A logged-out user never shows the personal tab dot; for a logged-in user the refresh
            // decides it.
            redDocPerson.setVisibility(View.GONE);
        }else{
            UserManager.getInstance().refreshUser(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        smsBroadcastReceiver.unRegister();
    }

    /**
     * Shows the dot on the personal tab and broadcasts action "com.personFragment" with show=1 to
     * any receiver registered for that action; hideRedDocPerson sends show=0.
     */
    @Override
    public void showRedDocPerson() {
            redDocPerson.setVisibility(View.VISIBLE);
            fragmentIntent = new Intent();
            fragmentIntent.setAction("com.personFragment");
            fragmentIntent.putExtra("show",1);
            sendBroadcast(fragmentIntent);
    }

    @Override
    public void hideRedDocPerson() {
        redDocPerson.setVisibility(View.GONE);
        fragmentIntent = new Intent();
        fragmentIntent.setAction("com.personFragment");
        fragmentIntent.putExtra("show",0);
        sendBroadcast(fragmentIntent);
    }
}
