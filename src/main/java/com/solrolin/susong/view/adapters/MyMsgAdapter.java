/*
 * Shows Sms entries in a RecyclerView, each with its body and its date formatted as a timestamp.
 * updateView swaps in a new list and redraws everything. The click listener is passed to each
 * holder when it is created.
 */
package com.solrolin.susong.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Sms;
import com.solrolin.susong.model.listeners.MyItemClickListener;
import com.solrolin.susong.view.holders.MyMsgViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyMsgAdapter extends RecyclerView.Adapter<MyMsgViewHolder> {
    private List<Sms> datas;
    private MyItemClickListener myItemClickListener;

    public MyMsgAdapter(List<Sms> datas) {
        this.datas = datas;
    }

    public void updateView(List<Sms> datas) {
        // Replaces the reference rather than copying the list.
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public MyMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_msg, parent, false);
        MyMsgViewHolder viewHolder = new MyMsgViewHolder(itemView, myItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyMsgViewHolder holder, int position) {
        Sms item = datas.get(position);
        holder.tvContent.setText(item.getBody());

        // The time row is always shown and the cancel button always hidden, which resets whatever
        // a reused holder showed before.
        holder.layoutTime.setVisibility(View.VISIBLE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getDate is parsed as epoch milliseconds, and a non-numeric string makes Long.valueOf
        // throw NumberFormatException. The format uses the device's default time zone.
        holder.tvTime.setText(format.format(Long.valueOf(item.getDate())));
        holder.btnCancel.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }
}
