/*
 * Binds a list of BankCard objects to ListView rows that show the bank name, a masked card number
 * and the card holder. Row clicks, long clicks and clicks on the modify icon go to the two
 * listener fields, together with the row's position. getView reuses a recycled row through the
 * ViewHolder kept in its tag. It then registers new listeners on each bind, so a reused row
 * reports its current position. The listener fields are read only when a click happens, so the
 * setters can run before or after the list is shown.
 */
package com.solrolin.susong.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.BankCard;
import com.solrolin.susong.model.listeners.MyItemClickListener;
import com.solrolin.susong.model.listeners.MyItemLongClickListener;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<BankCard> cardList;
    private MyItemClickListener myItemClickListener;
    private MyItemLongClickListener myItemLongClickListener;

    public BankCardAdapter(Context context, List<BankCard> list) {
        mContext = context;
        cardList = list;
    }

    public int getCount() {
        return cardList.size();
    }

    public Object getItem(int position) {
        return cardList.get(position);
    }

    public long getItemId(int position) {
        // The row index serves as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        final ViewHolder holder;

        final BankCard card = cardList.get(position);

        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.bankcard_item, null);
            holder = new ViewHolder();
            holder.tvBank = (TextView) view.findViewById(R.id.tv_bank);
            holder.tvCardNumber = (TextView) view.findViewById(R.id.tv_card_number);
            holder.tvCardUser = (TextView) view.findViewById(R.id.tv_card_user);
            holder.layoutBankCard = (AutoLinearLayout) view.findViewById(R.id.layout_bankcard_msg);
            holder.ivToModify = (ImageView) view.findViewById(R.id.iv_tomodify);
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.tvBank.setText(card.getBank());
        // Shows the first four and last four characters around "****", so "6222021234567890"
        // becomes "6222****7890". A number shorter than four characters makes substring throw.
        holder.tvCardNumber.setText(card.getCardNumber().substring(0, 4) + "****" + card.getCardNumber().substring(card.getCardNumber().length() - 4, card.getCardNumber().length()));
        holder.tvCardUser.setText(card.getCardUser());

        // New listener objects replace those from the row's previous bind and capture this call's
        // position.
        holder.layoutBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myItemClickListener != null) {
                    myItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.layoutBankCard.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (myItemLongClickListener != null) {
                    myItemLongClickListener.onItemLongClick(v, position);
                }
                // Consumed, so the click listener does not also choose the card.
                return true;
            }
        });
        // The modify icon reports through onItemButtonClick of the same click listener, not
        // through a separate listener.
        holder.ivToModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myItemClickListener != null) {
                    myItemClickListener.onItemButtonClick(v, position);
                }
            }
        });

        return view;
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public void setMyItemLongClickListener(MyItemLongClickListener myItemLongClickListener) {
        this.myItemLongClickListener = myItemLongClickListener;
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        public TextView tvBank;
        public TextView tvCardNumber;
        public TextView tvCardUser;
        public AutoLinearLayout layoutBankCard;
        public ImageView ivToModify;
    }
}
