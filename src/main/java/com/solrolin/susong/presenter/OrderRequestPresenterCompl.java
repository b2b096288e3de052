/*
 * Loads and pages a user's order lists into a RecyclerView adapter, submits order comments, and
 * receives the result of every request it sends through GenericDataManager. Each request carries
 * an integer id. onRequestSuccess and onRequestError switch on that id, store any downloaded page
 * in tempOrders, and send a message to mHandler, whose handleMessage gives the rows to the adapter
 * or finishes the comment flow. The page counter is saved per order state in SharedPreferences, so
 * a reopened list resumes paging where it stopped. Only the list constructor builds mOrders and
 * mAdapter, so the list methods need an instance made that way.
 */
package com.solrolin.susong.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.enums.OrderStateEnum;
import com.solrolin.susong.model.listeners.MyItemClickListener;
import com.solrolin.susong.model.listeners.MyItemLongClickListener;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.impl.OrderListParser;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.OrderRequestParaFactory;
import com.solrolin.susong.rest.request.OrderRequestURL;
import com.solrolin.susong.view.adapters.CommonOrderListAdapter;
import com.solrolin.susong.view.viewdelegate.IOrderCommentDelegate;
import com.solrolin.susong.view.viewdelegate.IOrderListDelegate;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 订单请求控制器的具体实现类
 */
public class OrderRequestPresenterCompl implements IOrderRequestPresenter, IRequestCallback {
    /**
     * Picks both the endpoint and the statusId sent with list requests, and keys the saved page
     * number. It stays null under the single-order constructor.
     */
    private OrderStateEnum orderStateEnum;

    private List<Order> mOrders; //显示当前订单的集合
    private Order mOrder; //查看/操作 Order 的具体对象，与 mOrders 没有关系
    /**
     * User id sent with every request; 0 when no user is logged in.
     */
    int uid;
    /**
     * Index of the last page merged into the list. The next load asks for page + 1, and the
     * counter only advances when a page comes back non-empty.
     */
    int page;
    /**
     * Message codes for mHandler. Its switch is separate from the request-id switches in the
     * callbacks, so Order_UpdateAllList and Order_DownloadList can both be 0.
     */
    private final static int Order_UpdateAllList = 0;
    private final static int Order_UpdatePartlyList = 1;

    /**
     * Becomes true only when mHandler hands the first full list to the adapter, not when the
     * request itself succeeds.
     */
    private boolean mHasLoadedOnce = false;
    GenericDataManager mDataManager = GenericDataManager.getInstance();

    private CommonOrderListAdapter mAdapter;
    private IOrderListDelegate mListDelegate;
    private IOrderCommentDelegate mCommentDelegate;

    private Context context;

    /**
     * Carries a page from the success callback to mHandler, which reads it when the update message
     * is processed. Each new download response overwrites it.
     */
    private List<Order> tempOrders;

    //取消订单请求状态值
    private final static int Order_CancelOrder = 2;
    private final static int Order_CancelOrderSuccess = 2;
    private final static int Order_CancelOrderFailed = 3;
    //重新发布订单请求状态值
    private final static int Order_ResendOrderSuccess = 4;
    private final static int Order_ResendOrderFailed = 5;

    //抢单请求
    private final static int Order_Rob = 4;
    private final static int Order_Rob_Success = 7;

    //下载订单列表
    private final static int Order_DownloadList = 0;

    //下载订单详情
    private final static int Order_DownloadDetail = 1;
    private final static int Order_DownloadFirst = 6;

    //余额支付
    private final static int Order_Pay_By_Balance = 5;

    //生成支付定金请求订单
    private final static int Order_Create_Deposit_Order = 7;
    //生成充值订单成功
    private final static int Order_Create_Deposit_Order_Success = 10;

    //发送/完成订单
    private final static int Order_Send_Success = 8;

    //订单详情
    private final static int Order_Detail_Success = 9;

    //订单评价
    private final static int Order_Comment = 8;

    //订单评价成功
    private final static int Order_Comment_Success = 11;

    //订单评价失败
    private final static int Order_Comment_Fail = 12;

    /**
     * 初始化一个发送/推送完成订单的控制器
     *
     * @param order
     */
    public OrderRequestPresenterCompl(Context context, Order order) {
        // Single-order presenter. mOrders, mAdapter, mListDelegate and orderStateEnum stay null,
        // so the list methods need the other constructor; orderComment and setCommentDelegate work
        // here.
        this.context = context;
        mOrder = order;
        UserModel userModel = UserManager.getInstance().getUser();
        // uid falls back to 0 when no user is stored.
        uid = userModel == null ? 0 : userModel.getUid();
    }

    public OrderRequestPresenterCompl(Context context, OrderStateEnum statusId, RecyclerView view,
                                      IOrderListDelegate listDelegate,
                                      MyItemClickListener itemClickListener,
                                      MyItemLongClickListener longClickListener
    ) {
        // Order matters here. orderStateEnum must be set before initOrderViewAndData reads the
        // saved page for it, and the adapter that method creates must exist before it is bound and
        // given the listeners.
        this.context = context;
        this.orderStateEnum = statusId;
        this.mListDelegate = listDelegate;
        initOrderViewAndData();
        bindRecyclerView(view);
        setClickListeners(itemClickListener, longClickListener);
    }

    @Override
    public void initOrderViewAndData() {
        // The same list object is passed to the adapter, and getOrderItem and deleteItem read and
        // change it.
        mOrders = new ArrayList<Order>();
        mAdapter = new CommonOrderListAdapter(mOrders);

        UserModel userModel = UserManager.getInstance().getUser();
        if(userModel == null){
            uid = 0;
        }else {
            uid = userModel.getUid();
        }
        LogUtils.info("OrderRequestPresenter ；"+" uid 为 " + uid);
        // Restores the last page loaded for this state, so downloadMoreList continues from page +
        // 1 instead of restarting.
        page = SharedPreferencesUtils.getOrderListPage(orderStateEnum);


    }

    @Override
    public boolean isHasLoadedOnce() {
        return mHasLoadedOnce;
    }

    @Override
    public Order getOrderItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside mOrders.
        return mOrders.get(position);
    }

    /**
     * 为 RecyclerView 设置 Adapter
     * @param recyclerView
     */
    public void bindRecyclerView(RecyclerView recyclerView) {

        // Needs mAdapter, so initOrderViewAndData must have run first.
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 设置 recyclerview item 的点击事件
     *
     * @param myItemClickListener
     * @param myItemLongClickListener
     */
    public void setClickListeners(MyItemClickListener myItemClickListener, MyItemLongClickListener myItemLongClickListener) {
        mAdapter.setMyItemClickListener(myItemClickListener);
        mAdapter.setMyItemLongClickListener(myItemLongClickListener);
    }


    /**
     * 客户下载订单列表
     */
    @Override
    public void downloadMoreList() {
        // The footer call is posted through a Handler bound to the calling thread's looper rather
        // than called directly. mListDelegate is null under the single-order constructor.
        if (mListDelegate != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mListDelegate.showFooter();
                }
            });
        }

        // The page after the last one loaded.
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsOrderList(uid, page + 1, 20, orderStateEnum.getStatusId());
        // WaitForRob uses the competition list endpoint and the other five listed states share the
        // order endpoint. Any other state sends no request.
        switch (orderStateEnum) {
            case WaitForRob: //listFragment 中代表状态为 -1 待抢单的订单列表
                mDataManager.dataRequest(Order_DownloadList, "get", OrderRequestURL.URL_Download_Competition_List, mParams, new OrderListParser(), this);
                break;
            case Begining:
            case WaitComment:
            case Finished:
            case Back:
            case Cancel:
                mDataManager.dataRequest(Order_DownloadList, "get", OrderRequestURL.URL_Download_Order, mParams, new OrderListParser(), this);
                break;
            default:
                break;
        }

    }

    /**
     * 客户首次进入 OrderListFragment，且当前没有任何订单信息，下载第一页的数据
     */
    @Override
    public void downloadFirstList() {
        LogUtils.info("downloadFirstList");
        showHeader(); //下载第一页的数据，所以显示 Header 进度条
        // Always asks for page 0, whatever the saved counter says. The success path then resets
        // page to 0 and saves it.
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsOrderList(uid, 0, 20, orderStateEnum.getStatusId());
        switch (orderStateEnum) {
            case WaitForRob: //listFragment 中代表状态为 -1 待抢单的订单列表
                // The Order_DownloadFirst id makes the callback replace the whole list instead of
                // passing a partial page.
                mDataManager.dataRequest(Order_DownloadFirst, "get", OrderRequestURL.URL_Download_Competition_List, mParams, new OrderListParser(), this);
                break;
            case Begining:
            case WaitComment:
            case Finished:
            case Back:
            case Cancel:
                mDataManager.dataRequest(Order_DownloadFirst, "get", OrderRequestURL.URL_Download_Order, mParams, new OrderListParser(), this);
                break;
            default:
                break;
        }

    }

    /**
     * 从当前集合中移除position位置对应的item
     *
     * @param position
     */
    @Override
    public void deleteItem(int position) {
        // After removing, it notifies the removal and rebinds the rows from position onward so
        // their shown positions follow the shift. position must lie within mOrders.
        mOrders.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyItemRangeChanged(position, mOrders.size());
    }

    /**
     * 进行服务评价
     *  @param order 准备评价service对应的订单对象
     * @param comment
     * @param attitude 相关评分：A-服务态度
     * @param speed 速度
     * @param professional 专业度
     */
    @Override
    public void orderComment(Order order, String comment, int attitude, int speed, int professional) {

        // Uses the uid captured at construction. The reply is parsed by ResultParser and routed
        // back by the Order_Comment id, which also makes onRequestStart show the progress dialog.
        AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsOrderComment(uid, order.getOrder_id(), comment, attitude, speed, professional);
        mDataManager.dataRequest(Order_Comment,"post", OrderRequestURL.URL_Order_Comment,mParams,new ResultParser(),this);
    }

    @Override
    public void setCommentDelegate(IOrderCommentDelegate orderCommentView) {
        mCommentDelegate = orderCommentView;
    }

    /**
     * Posted rather than called, so the delegate runs on the looper of the thread calling
     * showHeader.
     */
    private void showHeader() {
        if (mListDelegate != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mListDelegate.showHeader();
                }
            });
        }
    }

    private void hideHeader() {
        if (mListDelegate != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mListDelegate.hideHeader();
                }
            });
        }
    }
    @Override
    public void onRequestStart(int requestId) {
        // Only comment requests get a progress dialog, and mHandler hides it on both the success
        // and the failure message.
        switch (requestId){
            case Order_Comment:
                DialogUtils.showProgressDialog(context, "正在为您评价此订单");
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        LogUtils.info("onRequestSuccess() 成功");
        hideHeader();   //无论什么逻辑，最终都需要隐藏
        switch (requestId) {
            case Order_DownloadList:
                // A non-OK result leaves the list untouched; only the indicators are hidden below.
                if (result.isOK()) {
                    tempOrders = (List<Order>) result.getRetmsg();
                    // An empty page leaves both page and the saved value unchanged, so the next
                    // scroll asks for the same page again. Example: page is 3, page 4 returns
                    // rows, so page becomes 4 and is saved; if page 4 were empty, page stays 3.
                    if (!tempOrders.isEmpty()) {
                        SharedPreferencesUtils.setOrderListPage(++page, orderStateEnum);
                    }
                    mHandler.sendEmptyMessage(Order_UpdatePartlyList);
                }
                break;
            case Order_DownloadFirst:
                if (result.isOK()) {
                    // The adapter copies the page into mOrders, the list it shares with this
                    // presenter, so getOrderItem and later pages refer to the same rows.
                    tempOrders = (List<Order>) result.getRetmsg();
                    // After this reset, the next downloadMoreList asks for page 1.
                    page = 0;
                    SharedPreferencesUtils.setOrderListPage(page, orderStateEnum);
                    mHandler.sendEmptyMessage(Order_UpdateAllList);
                }
                break;
            case Order_CancelOrder:
                mHandler.sendEmptyMessage(Order_CancelOrderSuccess);
                break;
            case Order_ResendOrderFailed:
                mHandler.sendEmptyMessage(Order_ResendOrderFailed);
                break;
            case Order_ResendOrderSuccess:
                mHandler.sendEmptyMessage(Order_ResendOrderSuccess);
                break;
            case Order_DownloadDetail:
                break;
            case Order_Comment:
                // A failure reported inside a successful response ends in the same failure message
                // as a transport error.
                if(result.isOK())
                    mHandler.sendEmptyMessage(Order_Comment_Success);
                else
                    mHandler.sendEmptyMessage(Order_Comment_Fail);
                break;
            default:
                break;
        }
        if (mListDelegate != null) {
            mListDelegate.hideHeader();
            mListDelegate.hideFooter();
        }
    }

    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {
        LogUtils.info("onRequestError() 失败");
        // Download failures only reset the indicators and leave the list and page as they were, so
        // the same page can be requested again.
        switch (requestId) {
            case Order_DownloadList:
                break;
            case Order_DownloadFirst:
                break;
            case Order_CancelOrder:
                break;
            case Order_ResendOrderFailed:
                break;
            case Order_ResendOrderSuccess:
                break;
            case Order_Comment:
                mHandler.sendEmptyMessage(Order_Comment_Fail);
                break;
        }
        hideHeader();   //无论什么逻辑，最终都需要隐藏，下层类的 Dialog 也需要隐藏！
        if (mListDelegate != null) {
            mListDelegate.hideHeader();
            mListDelegate.hideFooter();
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the presenter. Adapter and view updates run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Hands the downloaded first page to the adapter's full update; mHasLoadedOnce is
                // set here, once the data is in place.
                case Order_UpdateAllList: // 更新全部数据
                    mHasLoadedOnce = true;
                    mAdapter.updateView(tempOrders);
                    break;
                case Order_UpdatePartlyList:
                    LogUtils.info("更新部分数据");
                    // Passes the latest page from tempOrders to the adapter's partial update; an
                    // empty page is passed as well.
                    mAdapter.updatePartlyView(tempOrders);
                    break;
                case Order_Comment_Success:
                    //服务评价成功
                    DialogUtils.hideProgressDialog();
                    if(mCommentDelegate != null)
                        mCommentDelegate.finishedComment();
                    ToastUtils.showShort(context,"订单评价成功");
                    break;
                case Order_Comment_Fail:
                    DialogUtils.hideProgressDialog();
                    if(mCommentDelegate != null)
                        mCommentDelegate.failComment();
                    ToastUtils.showShort(context,"订单评价失败");
                    break;
            }
            // Runs after every message, so the footer and the list progress dialog are dismissed
            // once any result is applied.
            if (mListDelegate != null) {
                mListDelegate.hideFooter();
                mListDelegate.hideProgressDialog();
            }
        }
    };
}
