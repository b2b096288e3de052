/*
 * Shows Bill entries as RecyclerView cards. Each card has an icon chosen by the bill type, the
 * amount, and the bill_tip label followed by the id. Holders receive the click listener that is
 * set when they are created.
 */
package com.solrolin.susong.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Bill;
import com.solrolin.susong.model.enums.BillStateEnum;
import com.solrolin.susong.model.listeners.MyItemClickListener;
import com.solrolin.susong.model.utils.system.SystemUtils;
import com.solrolin.susong.view.holders.CommonBillViewHolder;

import java.util.List;

public class CommonBillListAdapter extends RecyclerView.Adapter<CommonBillViewHolder> {
    private List<Bill> mOrders;
    private MyItemClickListener myItemClickListener;
    private BillStateEnum state;

    public CommonBillListAdapter(List<Bill> data) {
        mOrders = data;
    }

    @Override
    public CommonBillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_bill, parent, false);
        // The listener is handed over once per holder, so a later setter call does not reach
        // holders that already exist.
        CommonBillViewHolder viewHolder = new CommonBillViewHolder(itemView, myItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommonBillViewHolder holder, int position) {
        Bill bean = mOrders.get(position);
        // getType is used as an index into BillStateEnum.values(), so 0 maps to the first
        // constant, and a value outside the range throws ArrayIndexOutOfBoundsException. A
        // constant with no case leaves the icon from the holder's previous bind.
        switch (BillStateEnum.values()[bean.getType()]) {
            case Income:
                holder.ivBillState.setImageResource(R.mipmap.income);
                break;
            case Expend:
                holder.ivBillState.setImageResource(R.mipmap.expand);
                break;
            case Pay:
                holder.ivBillState.setImageResource(R.mipmap.hk_recharge);
                break;
            case Fefund:
                holder.ivBillState.setImageResource(R.mipmap.hk_refund);
                break;
            default:
                break;
        }

        holder.tvBillMoney.setText(bean.getAccount());
        // Joins the bill_tip string, two spaces and the bill id.
        holder.tvOrderId.setText(SystemUtils.toStr(R.string.bill_tip)+"  "+bean.getId());
    }

    @Override
    public int getItemCount() {
        return mOrders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }
}
