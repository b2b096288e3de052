/*
 * Holds a courier's registration profile: identity and emergency-contact strings, work region, ID
 * photo paths, last known coordinates, review status, rating and order counters. The fields are
 * plain values with getters and setters and can travel inside a Parcel. writeToParcel writes all
 * eighteen fields in declaration order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.solrolin.susong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Parcelable, and Serializable like the UserModel that holds it and the Order that holds that.
 */
public class UserExtra implements Parcelable, Serializable {
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * without going through the accessors.
     */
    int uid;//    int(11)    必填    用户id
    String cname;//    varchar(128)    必填    申领人名字
    String cpersionid;//申请人身份证号 varchar(32)    必填    申领人身份证号
    String cemname;//紧急联系人name              必填 String 紧急联系人名字
    String cemphone;//紧急联系人电话              必填 String 紧急联系人电话
    String ccity;//快递员工作城市              必填 String 快递员工作城市
    String cprovince;//快递员工作省份              必填 String 快递员工作省份
    String cdist;//快递员工作市区              必填 String 快递员工作市区
    String ids1;//身份证正面图片地址 varchar(256)    选填    身份证正面图片地址
    String ids2;//身份证反面图片地址 varchar(256)    选填    身份证反面图片地址
    String ids3;//快递员本人举身份证图片地址  varchar(256)    选填    快递员本人举身份证图片地址
    /**
     * Raw double coordinates with no range check. A stored 0 looks the same as a value that was
     * never set.
     */
    double lat;//快递员最后定位纬度 double 选填 快递员最后定位纬度
    double lng;//快递员最后定位经度 double 选填 快递员最后定位经度
    int status;//状态 int 必填 0-待审核，1-注册成功，2-冻结
    /**
     * The field has no initializer, so it is 0.0 unless the constructor, setStars or a Parcel sets
     * it.
     */
    double stars;//快递员评分 double 必填 默认5.0
    int count_expressed;//快递员已送达订单数  int    已送达订单数
    int count_orders;//快递员总接单数     int    总接单数
    int verifyed;//已实名认证:0-没有通过，1-通过 ,2待审核

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCpersionid() {
        return cpersionid;
    }

    public void setCpersionid(String cpersionid) {
        this.cpersionid = cpersionid;
    }

    public String getCemname() {
        return cemname;
    }

    public void setCemname(String cemname) {
        this.cemname = cemname;
    }

    public String getCemphone() {
        return cemphone;
    }

    public void setCemphone(String cemphone) {
        this.cemphone = cemphone;
    }

    public String getCcity() {
        return ccity;
    }

    public void setCcity(String ccity) {
        this.ccity = ccity;
    }

    public String getCprovince() {
        return cprovince;
    }

    public void setCprovince(String cprovince) {
        this.cprovince = cprovince;
    }

    public String getCdist() {
        return cdist;
    }

    public void setCdist(String cdist) {
        this.cdist = cdist;
    }

    public String getIds1() {
        return ids1;
    }

    public void setIds1(String ids1) {
        this.ids1 = ids1;
    }

    public String getIds2() {
        return ids2;
    }

    public void setIds2(String ids2) {
        this.ids2 = ids2;
    }

    public String getIds3() {
        return ids3;
    }

    public void setIds3(String ids3) {
        this.ids3 = ids3;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getStars() {
        return stars;
    }

    public void setStars(double stars) {
        this.stars = stars;
    }

    /**
     * Sets fifteen of the eighteen fields. count_expressed, count_orders and verifyed stay 0 until
     * their setters run or a Parcel supplies them. There is no public no-argument constructor, so
     * callers must pass all fifteen values or build from a Parcel.
     */
    public UserExtra(int uid, String cname, String cpersionid, String cemname, String cemphone, String ccity, String cprovince, String cdist, String ids1, String ids2, String ids3, double lat, double lng, int status, double stars) {
        this.uid = uid;
        this.cname = cname;
        this.cpersionid = cpersionid;
        this.cemname = cemname;
        this.cemphone = cemphone;
        this.ccity = ccity;
        this.cprovince = cprovince;
        this.cdist = cdist;
        this.ids1 = ids1;
        this.ids2 = ids2;
        this.ids3 = ids3;
        this.lat = lat;
        this.lng = lng;
        this.status = status;
        this.stars = stars;
    }

    public int getCount_expressed() {
        return count_expressed;
    }

    public void setCount_expressed(int count_expressed) {
        this.count_expressed = count_expressed;
    }

    public int getCount_orders() {
        return count_orders;
    }

    public void setCount_orders(int count_orders) {
        this.count_orders = count_orders;
    }

    public int getVerifyed() {
        return verifyed;
    }

    public void setVerifyed(int verifyed) {
        this.verifyed = verifyed;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.cname);
        dest.writeString(this.cpersionid);
        dest.writeString(this.cemname);
        dest.writeString(this.cemphone);
        dest.writeString(this.ccity);
        dest.writeString(this.cprovince);
        dest.writeString(this.cdist);
        dest.writeString(this.ids1);
        dest.writeString(this.ids2);
        dest.writeString(this.ids3);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        // status is written as an int and stars as a double. Reading either one with the other
        // type would misalign every field after it.
        dest.writeInt(this.status);
        dest.writeDouble(this.stars);
        dest.writeInt(this.count_expressed);
        dest.writeInt(this.count_orders);
        dest.writeInt(this.verifyed);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. A new field must be added at the
     * same position in both methods, or later values land in the wrong fields.
     */
    protected UserExtra(Parcel in) {
        this.uid = in.readInt();
        this.cname = in.readString();
        this.cpersionid = in.readString();
        this.cemname = in.readString();
        this.cemphone = in.readString();
        this.ccity = in.readString();
        this.cprovince = in.readString();
        this.cdist = in.readString();
        this.ids1 = in.readString();
        this.ids2 = in.readString();
        this.ids3 = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.status = in.readInt();
        this.stars = in.readDouble();
        // The counters and verifyed are read last, matching their place at the end of
        // writeToParcel.
        this.count_expressed = in.readInt();
        this.count_orders = in.readInt();
        this.verifyed = in.readInt();
    }

    /**
     * Static factory that Android finds by the name CREATOR to rebuild UserExtra objects.
     * createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<UserExtra> CREATOR = new Parcelable.Creator<UserExtra>() {
        @Override
        public UserExtra createFromParcel(Parcel source) {
            return new UserExtra(source);
        }

        @Override
        public UserExtra[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new UserExtra[size];
        }
    };
}
