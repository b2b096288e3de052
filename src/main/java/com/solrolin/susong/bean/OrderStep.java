/*
 * Records one entry of an order's step history: an OrderStepEnum, a time string and an int status.
 * Order parcels a list of these. Each entry writes its enum as an ordinal (or -1 for null), then
 * stime, then status, and reads them back in that order.
 */
package com.solrolin.susong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrolin.susong.model.enums.OrderStepEnum;

import java.io.Serializable;

public class OrderStep implements Serializable,Parcelable {

    private OrderStepEnum step;
    private String stime;
    private int status;

    public OrderStepEnum getStep() {
        return step;
    }

    /**
     * Takes a numeric id and stores whatever OrderStepEnum's lookup returns, so the types differ:
     * the setter takes an int while getStep returns the enum.
     */
    public void setStep(int step) {
        this.step = OrderStepEnum.getEnumByStatusId(step);
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OrderStep() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is written instead of the constant itself. -1 marks a null step.
        dest.writeInt(this.step == null ? -1 : this.step.ordinal());
        dest.writeString(this.stime);
        dest.writeInt(this.status);
    }

    protected OrderStep(Parcel in) {
        int tmpStep = in.readInt();
        // -1 restores null. Other values index values() directly, so the enum's constant order
        // must match between writer and reader.
        this.step = tmpStep == -1 ? null : OrderStepEnum.values()[tmpStep];
        this.stime = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<OrderStep> CREATOR = new Creator<OrderStep>() {
        @Override
        public OrderStep createFromParcel(Parcel source) {
            return new OrderStep(source);
        }

        @Override
        public OrderStep[] newArray(int size) {
            return new OrderStep[size];
        }
    };


}
