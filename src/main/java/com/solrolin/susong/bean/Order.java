/*
 * Carries one delivery order: item details, pickup and drop-off coordinates, fees, payment fields,
 * two UserModel parties, a step history and a WechatParams object. The order's state is kept as an
 * OrderStateEnum, and getStatus and setStatus convert it to and from a numeric id through that
 * enum. writeToParcel writes every field in a fixed sequence. The Parcel constructor, called by
 * CREATOR, reads them back in the same sequence, so the two lists must stay aligned whenever a
 * field is added, removed or moved.
 */
package com.solrolin.susong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrolin.susong.model.enums.OrderStateEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable,Parcelable{
    /**
     * May be null. It survives parceling as the marker -1, and numeric access goes through
     * getStatus and setStatus.
     */
    private OrderStateEnum state;
    private int order_id;
    private String order_serial;//   订单流水号
    private String order_time;//   下单时间
    private int uid;//    用户ID
    private int exp_uid;//    配送员UID，接单后才会产生
    private float exp_fee;//    快递费
    private String item_name;//    物品名称
    private float item_weight;//物品重量   单位：千克
    private float item_price;//    如无单价则传0
    private String item_buy_location_name;//购买地点名
    private double item_buy_location_lat;//旧地址纬度
    private double item_buy_location_lng;//旧地址经度
    private String location_name;//    收货地址
    private double location_lat;//    新地址纬度
    private double location_lng;//    新地址经度
    private String competition_time;//竞争时间
    private double distance;//距离
    private String remark;//    可为空
    private int is_commented;//0未进行评论，1已经评论
    private String reach_time;//    送达时间
    private String reach_time_final;//确认收货时间
    private int pay_status;//付款状态(0:未付款, 1:付款中, 2:付款成功, 3：付款失败)
    private String pay_serial;//微信支付合作方订单号
    private int pay_type;//付款方式（1:微信快捷支付   2：微信集团支付  3：支付平台快捷支付）
    private String pay_time;//支付完成时间：yyyy-MM-dd HH:mm
    private int city_id;//订单所属城市ID
    private UserModel diliverman;//如果是配送员登陆，则保存的是顾客信息
    private UserModel sender;//如果是顾客登陆，则保存的是配送员信息
    private String attach;//备注
    private String voicefile;
    private String voicesecond;
    private float extra_fee;//订单超重附加费用
    /**
     * The Parcel constructor always assigns a new ArrayList before filling it, while the
     * no-argument constructor leaves this null.
     */
    private List<OrderStep> stepList;
    private WechatParams wechatParams;

    public WechatParams getWechatParams() {
        return wechatParams;
    }

    public void setWechatParams(WechatParams wechatParams) {
        this.wechatParams = wechatParams;
    }

    public float getExtra_fee() {
        return extra_fee;
    }

    public void setExtra_fee(float extra_fee) {
        this.extra_fee = extra_fee;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getItem_buy_location_name() {
        return item_buy_location_name;
    }

    public void setItem_buy_location_name(String item_buy_location_name) {
        this.item_buy_location_name = item_buy_location_name;
    }

    public double getItem_buy_location_lat() {
        return item_buy_location_lat;
    }

    public void setItem_buy_location_lat(double item_buy_location_lat) {
        this.item_buy_location_lat = item_buy_location_lat;
    }

    public double getItem_buy_location_lng() {
        return item_buy_location_lng;
    }

    public void setItem_buy_location_lng(double item_buy_location_lng) {
        this.item_buy_location_lng = item_buy_location_lng;
    }

    public String getCompetition_time() {
        return competition_time;
    }

    public void setCompetition_time(String competition_time) {
        this.competition_time = competition_time;
    }

    public int getIs_commented() {
        return is_commented;
    }

    public void setIs_commented(int is_commented) {
        this.is_commented = is_commented;
    }

    public String getReach_time_final() {
        return reach_time_final;
    }

    public void setReach_time_final(String reach_time_final) {
        this.reach_time_final = reach_time_final;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public UserModel getDiliverman() {
        return diliverman;
    }

    public void setDiliverman(UserModel diliverman) {
        this.diliverman = diliverman;
    }

    public UserModel getSender() {
        return sender;
    }

    public void setSender(UserModel sender) {
        this.sender = sender;
    }

    public List<OrderStep> getStepList() {
        return stepList;
    }

    public void setStepList(List<OrderStep> stepList) {
        this.stepList = stepList;
    }

    public OrderStateEnum getState() {
        return state;
    }

    public void setState(OrderStateEnum state) {
        this.state = state;
    }

    /**
     * Dereferences state, so state must already be set through setState or setStatus. Returns the
     * id that OrderStateEnum gives the current constant.
     */
    public int getStatus() {
        return state.getStatusId();
    }

    /**
     * Converts a numeric id into an enum constant through OrderStateEnum's lookup. What it stores
     * for an id the lookup does not know depends on that lookup.
     */
    public void setStatus(int status) {
        this.state = OrderStateEnum.getEnumByStatusId(status);
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public float getItem_price() {
        return item_price;
    }

    public void setItem_price(float item_price) {
        this.item_price = item_price;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public double getLocation_lng() {
        return location_lng;
    }

    public void setLocation_lng(double location_lng) {
        this.location_lng = location_lng;
    }

    public double getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(double location_lat) {
        this.location_lat = location_lat;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrder_serial() {
        return order_serial;
    }

    public void setOrder_serial(String order_serial) {
        this.order_serial = order_serial;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public int getExp_uid() {
        return exp_uid;
    }

    public void setExp_uid(int exp_uid) {
        this.exp_uid = exp_uid;
    }

    public float getExp_fee() {
        return exp_fee;
    }

    public void setExp_fee(float exp_fee) {
        this.exp_fee = exp_fee;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getReach_time() {
        return reach_time;
    }

    public void setReach_time(String reach_time) {
        this.reach_time = reach_time;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public String getPay_serial() {
        return pay_serial;
    }

    public void setPay_serial(String pay_serial) {
        this.pay_serial = pay_serial;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public float getItem_weight() {
        return item_weight;
    }

    public void setItem_weight(float item_weight) {
        this.item_weight = item_weight;
    }

    public String getVoicefile() {
        return voicefile;
    }

    public void setVoicefile(String voicefile) {
        this.voicefile = voicefile;
    }

    public String getVoicesecond() {
        return voicesecond;
    }

    public void setVoicesecond(String voicesecond) {
        this.voicesecond = voicesecond;
    }

    /**
     * Leaves every field at its Java default: state, strings, parties, stepList and wechatParams
     * are null, and numbers are 0.
     */
    public Order() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the enum by ordinal, with -1 meaning null. For example, a state with ordinal 2 is
        // written as 2 and restored as OrderStateEnum.values()[2], so the enum's constant order
        // must be the same on both sides.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        dest.writeInt(this.order_id);
        dest.writeString(this.order_serial);
        dest.writeString(this.order_time);
        dest.writeInt(this.uid);
        dest.writeInt(this.exp_uid);
        dest.writeFloat(this.exp_fee);
        dest.writeString(this.item_name);
        dest.writeFloat(this.item_weight);
        dest.writeFloat(this.item_price);
        dest.writeString(this.item_buy_location_name);
        dest.writeDouble(this.item_buy_location_lat);
        dest.writeDouble(this.item_buy_location_lng);
        dest.writeString(this.location_name);
        dest.writeDouble(this.location_lat);
        dest.writeDouble(this.location_lng);
        dest.writeString(this.competition_time);
        dest.writeDouble(this.distance);
        dest.writeString(this.remark);
        dest.writeInt(this.is_commented);
        dest.writeString(this.reach_time);
        dest.writeString(this.reach_time_final);
        dest.writeInt(this.pay_status);
        dest.writeString(this.pay_serial);
        dest.writeInt(this.pay_type);
        dest.writeString(this.pay_time);
        dest.writeInt(this.city_id);
        // The nested UserModel parties and, further down, wechatParams are written together with
        // their class names so readParcelable can recreate them. The flags are passed through
        // unchanged.
        dest.writeParcelable(this.diliverman, flags);
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.attach);
        dest.writeString(this.voicefile);
        dest.writeString(this.voicesecond);
        dest.writeFloat(this.extra_fee);
        // Each OrderStep goes through Parcel's generic value encoding. OrderStep is Parcelable, so
        // it is rebuilt on read with OrderStep's class loader.
        dest.writeList(this.stepList);
        dest.writeParcelable(this.wechatParams, flags);
    }

    /**
     * Mirrors writeToParcel: each read here matches one write there in position and type.
     */
    protected Order(Parcel in) {
        int tmpState = in.readInt();
        // -1 restores null. Any other value indexes values() directly, so a number outside the
        // enum's range throws ArrayIndexOutOfBoundsException.
        this.state = tmpState == -1 ? null : OrderStateEnum.values()[tmpState];
        this.order_id = in.readInt();
        this.order_serial = in.readString();
        this.order_time = in.readString();
        this.uid = in.readInt();
        this.exp_uid = in.readInt();
        this.exp_fee = in.readFloat();
        this.item_name = in.readString();
        this.item_weight = in.readFloat();
        this.item_price = in.readFloat();
        this.item_buy_location_name = in.readString();
        this.item_buy_location_lat = in.readDouble();
        this.item_buy_location_lng = in.readDouble();
        this.location_name = in.readString();
        this.location_lat = in.readDouble();
        this.location_lng = in.readDouble();
        this.competition_time = in.readString();
        this.distance = in.readDouble();
        this.remark = in.readString();
        this.is_commented = in.readInt();
        this.reach_time = in.readString();
        this.reach_time_final = in.readString();
        this.pay_status = in.readInt();
        this.pay_serial = in.readString();
        this.pay_type = in.readInt();
        this.pay_time = in.readString();
        this.city_id = in.readInt();
        // The UserModel class loader resolves the class name stored in the stream. Both parties
        // are read the same way.
        this.diliverman = in.readParcelable(UserModel.class.getClassLoader());
        this.sender = in.readParcelable(UserModel.class.getClassLoader());
        this.attach = in.readString();
        this.voicefile = in.readString();
        this.voicesecond = in.readString();
        this.extra_fee = in.readFloat();
        // readList adds into an existing list, so a fresh ArrayList has to be created before the
        // call.
        this.stepList = new ArrayList<OrderStep>();
        in.readList(this.stepList, OrderStep.class.getClassLoader());
        this.wechatParams = in.readParcelable(WechatParams.class.getClassLoader());
    }

    /**
     * Static factory that Android finds by the name CREATOR to rebuild Order objects and typed
     * arrays from a Parcel.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new Order[size];
        }
    };
}
