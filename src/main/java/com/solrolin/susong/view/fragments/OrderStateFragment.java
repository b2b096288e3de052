/*
 * Shows the progress of one delivery order as five stages, from sending to finished, plus a card
 * for the other party. The order arrives by a local broadcast that is registered in onAttach and
 * unregistered in onDetach. The receiver stores it in mOrder and posts the first step's status id
 * to handler. The handler then lights stages through setViewState, fills the party card through
 * setTopUserLayout and writes each step's time. Which party is shown depends on whether the
 * logged-in uid equals the order's uid: the owner sees the diliverman, and anyone else sees the
 * sender.
 */
package com.solrolin.susong.view.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.OrderStep;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.enums.DialogListenerChoiceEnum;
import com.solrolin.susong.model.listeners.MyDialogListener;
import com.solrolin.susong.model.utils.data.ImageUtils;
import com.solrolin.susong.model.utils.data.StringRandomUtils;
import com.solrolin.susong.model.utils.system.SystemUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.rest.manager.OrderIconManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.activities.OrderMapActivity;
import com.solrolin.susong.view.customviews.RoundImageView;
import com.zhy.autolayout.AutoRelativeLayout;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Fragment of OrderState
 * 
 */

public class OrderStateFragment extends Fragment implements MyDialogListener {
    /**
     * Dash lines between stage icons. tvLine1 leads into the second stage, so tvLineN is enabled
     * together with stage N+1 in setViewState.
     */
    @ViewInject(id = R.id.dash_line_1)
    private TextView tvLine1;
    @ViewInject(id = R.id.dash_line_2)
    private TextView tvLine2;
    @ViewInject(id = R.id.dash_line_3)
    private TextView tvLine3;
    @ViewInject(id = R.id.dash_line_4)
    private TextView tvLine4;
    /**
     * Stage one, order sent. Unlike the later stages, its time view is enabled or disabled rather
     * than hidden.
     */
    @ViewInject(id = R.id.tv_send)
    private TextView tvSend;
    @ViewInject(id = R.id.tv_time_send)
    private TextView tvTimeSend;
    @ViewInject(id = R.id.iv_state_send)
    private ImageView ivStateSend;

    /**
     * Stage two, diliverman received. Its time view is GONE until this stage is reached.
     */
    @ViewInject(id = R.id.tv_diliveryman_receive)
    private TextView tvDilivermanReceive;
    @ViewInject(id = R.id.tv_time_diliverman_receive)
    private TextView tvTimeDilivermanReceive;
    @ViewInject(id = R.id.iv_state_diliverman_receive)
    private ImageView ivStateDilivermanReceive;

    @ViewInject(id = R.id.tv_diliveryman_pay)
    private TextView tvDilivermanPay;
    @ViewInject(id = R.id.tv_time_diliverman_pay)
    private TextView tvTimeDilivermanPay;
    @ViewInject(id = R.id.iv_state_diliverman_pay)
    private ImageView ivStateDilivermanPay;

    @ViewInject(id = R.id.tv_get)
    private TextView tvGet;
    @ViewInject(id = R.id.tv_time_get)
    private TextView tvTimeGet;
    @ViewInject(id = R.id.iv_state_get)
    private ImageView ivStateGet;

    @ViewInject(id = R.id.tv_finished)
    private TextView tvFinished;
    @ViewInject(id = R.id.tv_time_finished)
    private TextView tvTimeFinished;
    @ViewInject(id = R.id.iv_state_finished)
    private ImageView ivStateFinished;

    /**
     * Party card. The count, label, name, photo and call button describe the diliverman for the
     * order owner and the sender for everyone else.
     */
    @ViewInject(id = R.id.tv_diliveryman_work_count)
    private TextView tvDiliverymanWorkCount;
    @ViewInject(id = R.id.tv_diliveryman_work)
    private TextView tvDiliverymanWork;
    @ViewInject(id = R.id.tv_diliveryman_name)
    private TextView tvDilivermanName;
    @ViewInject(id = R.id.ibtn_diliveryman_photo)
    private RoundImageView ibtnDilivermanPhoto;
    /**
     * The click attribute names callDiliverman, so afinal calls callDiliverman(View) on tap.
     * Renaming or changing that method's signature breaks the binding.
     */
    @ViewInject(id = R.id.ibtn_diliveryman_phonecall, click = "callDiliverman")
    private ImageButton ibtnDilivermanCall;
    /**
     * Hidden for non-owners in onReceive and never shown again by this class.
     */
    @ViewInject(id = R.id.layout_get_materials)
    private AutoRelativeLayout layoutGetMaterials;
    /**
     * Same binding by name, this time to showMapNavi(View).
     */
    @ViewInject(id = R.id.tv_link_to_diliverman_location, click = "showMapNavi")
    private TextView tvLinkToDilivermanLocation;
    /**
     * Visible only at status 0, and only to users who are not the order owner.
     */
    @ViewInject(id = R.id.layout_wait_for_diliverman)
    private AutoRelativeLayout layoutWaitForDiliverman;
    /**
     * Hidden at status 0 and shown from status 1 onward.
     */
    @ViewInject(id = R.id.layout_diliveryman_photo)
    private AutoRelativeLayout layoutDiliverymanPhoto;

    View view;
    /**
     * Null until the first broadcast. The click handlers and setViewState read it without a check,
     * so they assume a broadcast has already arrived.
     */
    private Order mOrder;
    private StateBroadCast stateBroadCast;
    /**
     * Logged-in uid, read once in initData, or 0 when no user. It is compared with mOrder.getUid()
     * to choose between owner views and other-party views.
     */
    private int mUid;

    @Override
    public void onAttach(Activity activity) {
        // The receiver lives from attach to detach, matching the unregister in onDetach.
        stateBroadCast = new StateBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.orderStateFragment");
        // Within this app only: OrderItemActivity sends the order through the same manager.
        LocalBroadcastManager.getInstance(activity).registerReceiver(stateBroadCast, intentFilter);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater
                .inflate(R.layout.fragment_order_state, container, false);
        // Must run before initView and initData users, since the annotated fields stay null until
        // injection fills them from this view.
        FinalActivity.initInjectedView(this, view);
        initView();
        initData();
        return view;
    }

    private void initView() {
        // The link label is wrapped by StringRandomUtils.toBlueTextUnderLine into HTML and
        // rendered with Html.fromHtml.
        String text = getActivity().getResources().getString(R.string.orderitem_look_up);
        tvLinkToDilivermanLocation.setText(Html.fromHtml(StringRandomUtils.toBlueTextUnderLine(text)));
    }

    private void initData() {
        UserModel userModel = UserManager.getInstance().getUser();
        if (userModel == null) {
            mUid = 0;
        } else {
            mUid = userModel.getUid();
        }
    }

    /**
     * click to call diliverman
     */
    public void callDiliverman(View v) {
        // The owner calls the diliverman and others call the sender; if that party is null,
        // nothing happens. The number is not dialed here: the dialog receives this fragment as
        // listener, and the call is placed in callDiliverman(String).
        if (mUid == mOrder.getUid()) {
            if (mOrder.getDiliverman() != null) {
                String tele = mOrder.getDiliverman().getUphone();
                DialogUtils.showSimpleDialog(getActivity(),
                        DialogListenerChoiceEnum.CallDiliverman, null, tele, this);
            }
        } else {
            if (mOrder.getSender() != null) {
                String tele = mOrder.getSender().getUphone();
                DialogUtils.showSimpleDialog(getActivity(),
                        DialogListenerChoiceEnum.CallDiliverman, null, tele, this);
            }
        }
    }

    /**
     * set send and get info
     */
    private void setTopUserLayout() {
        // url stays empty when the chosen party is null, so the download thread then sends no
        // message.
        String url = "";
        if (mOrder.getUid() == mUid) {
            if (mOrder.getDiliverman() != null) {
                ibtnDilivermanPhoto.buildDrawingCache();
                if (!TextUtils.isEmpty(mOrder.getDiliverman().getUhead())) {
                    OrderIconManager.getInstance().display(ibtnDilivermanPhoto,
                                                           mOrder.getDiliverman().getUhead());
                } else {
                    ibtnDilivermanPhoto.setImageResource(R.mipmap.user_icon);
                }
                ibtnDilivermanPhoto.refreshDrawableState();
                tvDilivermanName.setText(mOrder.getDiliverman().getUname());
                // A missing extra shows 0 rather than leaving the old count.
                if (mOrder.getDiliverman().getExtra() != null) {
                    // Concatenating with an empty string turns the numeric count into text.
                    tvDiliverymanWorkCount.setText(""
                                                           + mOrder.getDiliverman()
                                                                   .getExtra()
                                                                   .getCount_expressed());
                } else {
                    tvDiliverymanWorkCount.setText("0");
                }
                url = mOrder.getDiliverman().getUhead();
                // handler calls this method after setViewState, so this visibility is the final
                // one. The two agree because stages 1 to 4 all pass isDGet true.
                tvLinkToDilivermanLocation.setVisibility(View.VISIBLE);
            }
        } else {
            if (mOrder.getSender() != null) {
                ibtnDilivermanPhoto.buildDrawingCache();
                if (!TextUtils.isEmpty(mOrder.getSender().getUhead())) {
                    OrderIconManager.getInstance().display(ibtnDilivermanPhoto,
                                                           mOrder.getSender().getUhead());
                } else {
                    ibtnDilivermanPhoto.setImageResource(R.mipmap.user_icon);
                }
                ibtnDilivermanPhoto.refreshDrawableState();
                tvDilivermanName.setText(mOrder.getSender().getUname());
                // The label switches to orders-placed wording to match getCount_orders below.
                tvDiliverymanWork.setText("已发单：");
                if (mOrder.getSender().getExtra() != null) {
                    tvDiliverymanWorkCount.setText(""
                                                           + mOrder.getSender()
                                                                   .getExtra()
                                                                   .getCount_orders());
                } else {
                    tvDiliverymanWorkCount.setText("0");
                }
                url = mOrder.getSender().getUhead();
                tvLinkToDilivermanLocation.setVisibility(View.GONE);
            }
        }

        // Copied to a field so the worker thread and mHandler read the same url.
        finalUrl = url;
        // The download runs off the main thread, and only the message to mHandler touches the
        // view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // mHandler ignores what, so the value 1 has no effect there.
                msg.what = 1;
                // No message is sent for an empty url, so the photo set above stays.
                if (!TextUtils.isEmpty(finalUrl)) {
                    mBitmap = ImageUtils.getSmallData(finalUrl);
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    private String finalUrl;
    private Bitmap mBitmap;
    /**
     * Created during field initialization, so it is bound to the looper of the thread constructing
     * the fragment, normally the main thread, where view updates must happen. It sets the
     * downloaded bitmap first and then asks OrderIconManager to display the same url.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ibtnDilivermanPhoto.setImageBitmap(mBitmap);
            OrderIconManager.getInstance().display(ibtnDilivermanPhoto, finalUrl);
            ibtnDilivermanPhoto.buildDrawingCache();
        }

    };

    /**
     * set component state
     */
    public void setViewState(boolean isSend, boolean isDGet, boolean isDPay,
                             boolean isMGet, boolean isFinished) {
        // Each flag lights its stage's text and icon and, from stage two, the dash line before it.
        // For example, status 2 passes true, true, true, false, false: stages one to three are
        // lit, and the get and finished times are GONE.
        tvTimeSend.setEnabled(isSend);
        ivStateSend.setEnabled(isSend);
        tvSend.setEnabled(isSend);

        tvLine1.setEnabled(isDGet);
        tvTimeDilivermanReceive.setVisibility(isDGet ? View.VISIBLE
                : View.GONE);
        ivStateDilivermanReceive.setEnabled(isDGet);
        tvDilivermanReceive.setEnabled(isDGet);

        tvLine2.setEnabled(isDPay);
        tvTimeDilivermanPay.setVisibility(isDPay ? View.VISIBLE
                : View.GONE);
        ivStateDilivermanPay.setEnabled(isDPay);
        tvDilivermanPay.setEnabled(isDPay);

        tvLine3.setEnabled(isMGet);
        tvTimeGet.setVisibility(isMGet ? View.VISIBLE
                : View.GONE);
        ivStateGet.setEnabled(isMGet);
        tvGet.setEnabled(isMGet);

        tvLine4.setEnabled(isFinished);
        tvTimeFinished.setVisibility(isFinished ? View.VISIBLE
                : View.GONE);
        ivStateFinished.setEnabled(isFinished);
        tvFinished.setEnabled(isFinished);

        // The map link appears only for the owner, once a diliverman has received the order.
        if (mOrder.getUid() == mUid) {
            if (isDGet) {
                tvLinkToDilivermanLocation.setVisibility(View.VISIBLE);
            } else {
                tvLinkToDilivermanLocation.setVisibility(View.GONE);
            }
        } else {
            tvLinkToDilivermanLocation.setVisibility(View.GONE);
        }

    }

    /**
     * click to show map navi
     */
    public void showMapNavi(View v) {
        // The whole order travels as a Serializable under the key order, so Order must remain
        // Serializable for OrderMapActivity to read it.
        Intent intent = new Intent(getActivity(), OrderMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", mOrder);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * broadcast of receiving data from Activity
     * 
     *
     */
    class StateBroadCast extends BroadcastReceiver {

        /**
         * Reads the order extra. A broadcast without extras, or without an order, is ignored and
         * leaves the screen unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                mOrder = (Order) intent.getExtras().getSerializable("order");
                if (mOrder != null) {
                    // Compares against UserManager directly rather than mUid. The owner keeps the
                    // default pay wording, while others get the second variant.
                    if (UserManager.getInstance().getUser().getUid() != mOrder.getUid()) {
                        layoutGetMaterials.setVisibility(View.GONE);
                        tvDilivermanPay.setText(SystemUtils.toStr(R.string.orderitem_diliverman_pay_2));
                    } else {
                        tvDilivermanPay.setText(SystemUtils.toStr(R.string.orderitem_diliverman_pay));
                    }
                    // Only the first step's status decides the stage. A list whose first entry has
                    // status 3 lights four stages, whatever the later entries hold. An empty or
                    // null list is treated as status 0.
                    if (mOrder.getStepList() != null
                            && mOrder.getStepList().size() > 0) {
                        // The status id becomes msg.what, so handler's switch chooses the stage.
                        handler.sendEmptyMessage(mOrder.getStepList().get(0)
                                                       .getStep().getStatusId());
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }

    }

    /**
     * Cases 0 to 4 map a status id to how many stages are lit. Other ids leave the stage views as
     * they were but still reach the time loop below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    layoutDiliverymanPhoto.setVisibility(View.GONE);
                    if (UserManager.getInstance().getUser().getUid() == mOrder.getUid()) {
                        layoutWaitForDiliverman.setVisibility(View.GONE);
                    } else {
                        layoutWaitForDiliverman.setVisibility(View.VISIBLE);
                    }
                    setViewState(true, false, false, false, false);
                    break;
                case 1:
                    layoutDiliverymanPhoto.setVisibility(View.VISIBLE);
                    layoutWaitForDiliverman.setVisibility(View.GONE);
                    setViewState(true, true, false, false, false);
                    setTopUserLayout();
                    break;
                case 2:
                    layoutDiliverymanPhoto.setVisibility(View.VISIBLE);
                    layoutWaitForDiliverman.setVisibility(View.GONE);
                    setViewState(true, true, true, false, false);
                    setTopUserLayout();
                    break;
                case 3:
                    layoutDiliverymanPhoto.setVisibility(View.VISIBLE);
                    layoutWaitForDiliverman.setVisibility(View.GONE);
                    setViewState(true, true, true, true, false);
                    setTopUserLayout();
                    break;
                case 4:
                    layoutDiliverymanPhoto.setVisibility(View.VISIBLE);
                    layoutWaitForDiliverman.setVisibility(View.GONE);
                    setViewState(true, true, true, true, true);
                    setTopUserLayout();
                    break;
                default:
                    break;
            }
            // A null step list reaches here through case 0, which has already set the stages, so
            // returning only skips the times.
            if (mOrder.getStepList() == null) {
                return;
            }
            // Each step writes its own stage's time, whether or not that stage is visible, and an
            // empty stime clears the text. When two steps share an id, the later one in the list
            // wins.
            for (OrderStep item : mOrder.getStepList()) {
                switch (item.getStep().getStatusId()) {
                    case 0:
                        if (!TextUtils.isEmpty(item.getStime())) {
                            tvTimeSend.setText(item.getStime());
                        } else {
                            tvTimeSend.setText("");
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(item.getStime())) {
                            tvTimeDilivermanReceive.setText(item.getStime());
                        } else {
                            tvTimeDilivermanReceive.setText("");
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(item.getStime())) {
                            tvTimeDilivermanPay.setText(item.getStime());
                        } else {
                            tvTimeDilivermanPay.setText("");
                        }
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(item.getStime())) {
                            tvTimeGet.setText(item.getStime());
                        } else {
                            tvTimeGet.setText("");
                        }
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(item.getStime())) {
                            tvTimeFinished.setText(item.getStime());
                        } else {
                            tvTimeFinished.setText("");
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void callDiliverman(String tele) {
        // The number is appended to the tel: scheme, so 123 becomes tel:123. ACTION_CALL dials
        // without a confirmation screen and needs the CALL_PHONE permission.
        Intent intentPhone = new Intent(
                Intent.ACTION_CALL, Uri.parse("tel:" + tele));
        startActivity(intentPhone);
    }

    /**
     * The remaining MyDialogListener callbacks are left empty, so those dialog outcomes do nothing
     * on this screen.
     */
    @Override
    public void turnToLogin() {
    }

    @Override
    public void identifyRight(String code) {
    }

    @Override
    public void openWeichat() {
    }

    @Override
    public void finishedComment(int score) {
    }

    @Override
    public void finishedSpeedAndServiceComment(int speedScore, int serviceScore) {
    }

    @Override
    public void cancelOrder() {
    }

    @Override
    public void cancelBtnClick() {
    }

    @Override
    public void onDetach() {
        // Unregisters with the same manager used in onAttach before super.onDetach, while
        // getActivity still returns the host.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stateBroadCast);
        super.onDetach();
    }
}
