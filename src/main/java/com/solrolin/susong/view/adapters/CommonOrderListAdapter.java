/*
 * Renders Order entries as RecyclerView cards. The icon, status text and colour, comment button,
 * tip line and delivery distance depend on the order state and on whether the signed-in user
 * published the order. The user id is read once, when the adapter is built, except in the
 * WaitComment branch, which asks UserManager again. updateView replaces the whole list in place,
 * while updatePartlyView appends a page and notifies only the inserted range. Holders receive
 * whichever click and long-click listeners are set when they are created.
 */
package com.solrolin.susong.view.adapters;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.model.LatLng;
import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.enums.OrderStateEnum;
import com.solrolin.susong.model.listeners.MyItemClickListener;
import com.solrolin.susong.model.listeners.MyItemLongClickListener;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.model.utils.data.StringRandomUtils;
import com.solrolin.susong.rest.manager.LocationManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.view.holders.CommonOrderViewHolder;

import java.util.List;

/**
 * 分页通用实体列表适配器
 */
public class CommonOrderListAdapter extends RecyclerView.Adapter<CommonOrderViewHolder> {
    private List<Order> mOrders;
    private MyItemClickListener myItemClickListener;
    private MyItemLongClickListener myItemLongClickListener;
    private OrderStateEnum state;
    /**
     * Uid of the user signed in at construction, or 0 when nobody is signed in. It is compared
     * with each order's uid to tell orders this user published from orders taken by others.
     */
    private int mUid;

    public CommonOrderListAdapter(List<Order> data) {
        mOrders = data;

        UserModel userModel = UserManager.getInstance().getUser();
        if (userModel == null) {
            mUid = 0;
        } else {
            mUid = userModel.getUid();
        }
    }

    @Override
    public CommonOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 初始化视图
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_order, parent, false);
        // Listeners are bound once per holder here, so the setters must run before holders are
        // created.
        CommonOrderViewHolder viewHolder = new CommonOrderViewHolder(itemView, myItemClickListener, myItemLongClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommonOrderViewHolder holder, int position) {

        Order bean = mOrders.get(position);
        Resources resources = MyApplication.getContext().getResources();
        // Both colour lists are looked up from the application context on every bind.
        ColorStateList csOrange = resources.getColorStateList(R.color.default_bg);
        ColorStateList csBlue = resources.getColorStateList(R.color.line_dash_blue);
        // A recycled row starts without the distance of its earlier order and with its tip.
        holder.tvDiliverDistance.setVisibility(View.GONE);
        holder.tvTip.setVisibility(View.VISIBLE);

        switch (bean.getState()) {
            case WaitForRob:
                holder.ivOrderState.setImageResource(R.mipmap.hk_orders_down);
                // Shows the distance from the current location to the order's destination
                // coordinates, as LocationManager returns it, labelled in kilometres.
                holder.tvOrderState.setText("距您" + LocationManager.getInstance().getCurrentToPointDistance(new LatLng(bean.getLocation_lat(), bean.getLocation_lng())) + "千米");
                holder.tvOrderState.setTextColor(csOrange);
                holder.btnOrderComment.setVisibility(View.VISIBLE);
                holder.btnOrderComment.setText("查看订单");
                holder.tvTip.setVisibility(View.GONE);
                // The delivery distance appears only when it is positive. It is formatted by
                // NumberUtils and labelled in metres.
                if (bean.getDistance() > 0) {
                    holder.tvDiliverDistance.setText("配送距离：" + NumberUtils.formatToDoubleTwo(bean.getDistance()) + "米");
                    holder.tvDiliverDistance.setVisibility(View.VISIBLE);
                }

                break;
            case Begining:
            case NotPay:
            case Canceling:
            case Delivering:
                // A uid equal to mUid shows the blue "sent" label and icon. Any other uid shows
                // the orange "grab" label.
                if(mUid==bean.getUid()) {
                    holder.ivOrderState.setImageResource(R.mipmap.hk_send);
                    holder.tvOrderState.setText("[发单]");
                    holder.tvOrderState.setTextColor(csBlue);
                }else {
                    holder.ivOrderState.setImageResource(R.mipmap.hk_orders_down);
                    holder.tvOrderState.setText("[抢单]");
                    holder.tvOrderState.setTextColor(csOrange);
                }
                holder.btnOrderComment.setVisibility(View.GONE);
                // The tip stays visible from the reset above, so only its text is set here.
                if(bean.getOrder_time()!=null) {
                    holder.tvTip.setText("发布时间: " + bean.getOrder_time());
                }
                break;
            case WaitComment:
                holder.ivOrderState.setImageResource(R.mipmap.hk_orders_down);
                holder.tvOrderState.setText("[待评价]");
                holder.tvOrderState.setTextColor(csOrange);
                // This reads the current user directly instead of mUid. Only the order's owner sees
                // the comment button, and nobody while logged out.
                if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getUid() == bean.getUid()) {
                    holder.btnOrderComment.setVisibility(View.VISIBLE);
                } else {
                    holder.btnOrderComment.setVisibility(View.GONE);
                }
                holder.tvTip.setVisibility(View.GONE);
                break;
            case Finished:
                holder.ivOrderState.setImageResource(R.mipmap.hk_orders_down);
                holder.tvOrderState.setText("[已完成]");
                holder.tvOrderState.setTextColor(csOrange);
                holder.btnOrderComment.setVisibility(View.GONE);
                if(bean.getReach_time()!=null) {
                    holder.tvTip.setText("完成时间: " + bean.getReach_time());
                }
                break;
            // Back shows the same fields as Finished, with a refund label, and also reads
            // reach_time.
            case Back:
                holder.ivOrderState.setImageResource(R.mipmap.hk_orders_down);
                holder.tvOrderState.setText("[已退款]");
                holder.tvOrderState.setTextColor(csOrange);
                holder.btnOrderComment.setVisibility(View.GONE);
                if(bean.getReach_time()!=null) {
                    holder.tvTip.setText("完成时间: " + bean.getReach_time());
                }
                break;
            case Cancel:
                holder.ivOrderState.setImageResource(R.mipmap.hk_orders_down);
                holder.tvOrderState.setText("[已取消]");
                holder.tvOrderState.setTextColor(csOrange);
                holder.btnOrderComment.setVisibility(View.GONE);
                if(bean.getReach_time()!=null) {
                    // Cancel labels reach_time as the cancel time.
                    holder.tvTip.setText("取消时间: " + bean.getReach_time());
                }
                break;
            default:
                break;
        }
        // The price text is built by StringRandomUtils.getPriceText from the item price.
        holder.tvOrderPrice.setText(StringRandomUtils.getPriceText(bean.getItem_price()));

        if (!TextUtils.isEmpty(bean.getLocation_name())) {
            holder.tvOrderDestinationValue.setText(bean.getLocation_name());
        }
        // An empty or null buy location shows "不限", meaning no restriction on where the item is
        // bought.
        if (!TextUtils.isEmpty(bean.getItem_buy_location_name())) {
            holder.tvOrderOriginValue.setText(bean.getItem_buy_location_name());
        } else
            holder.tvOrderOriginValue.setText("不限");
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mOrders.size();
    }

    public void updateView(List<Order> list) {
        // Clears and refills the same list object, so the list passed to the constructor sees the
        // change too.
        mOrders.clear();
        mOrders.addAll(list);
        this.notifyDataSetChanged();
    }

    //刷新部分
    public void updatePartlyView(List<Order> addList) {
        // With 20 rows and 10 added, rows 20 to 29 are announced as inserted, so only the new page
        // is bound and animated.
        int oldCount = getItemCount();
        mOrders.addAll(addList);
        this.notifyItemRangeInserted(oldCount, addList.size());
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public void setMyItemLongClickListener(MyItemLongClickListener myItemLongClickListener) {
        this.myItemLongClickListener = myItemLongClickListener;
    }
}
