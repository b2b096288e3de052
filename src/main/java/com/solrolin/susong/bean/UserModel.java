/*
 * Holds one account's fields and can move between Android components as a Parcel or through Java
 * serialization. The constructors fill different subsets of the fields for registration, login and
 * display, and leave the rest at their defaults. The IUser methods answer a credential check and
 * format the phone and sex for display. writeToParcel and the Parcel constructor must list the
 * same fields in the same order, because a Parcel is read back purely by position.
 */
package com.solrolin.susong.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.solrolin.susong.model.utils.data.AccountUtils;

import java.io.Serializable;

public class UserModel implements IUser, Serializable, Parcelable {
    /**
     * uid starts at 0 and udevice at 1, so a model built with a short constructor still carries
     * these values.
     */
    int uid = 0;
    int udevice = 1;
    String uname;
    String upasswd;
    String uphone;
    String oldpassword;     // for modify_pwd
    String alias;

    /**
     * sexStr maps 0 to "男" and 1 to "女"; any other number gives null.
     */
    int usex = 0;        // default 0 for boy
    String uhead;
    int ucredit;
    int utype;
    // 接单中数量
    int count_ordering;
    // 申请撤销数量
    int count_canceling;
    // 竞争中数量
    int count_competing;

    /**
     * cityid and the three count fields are not written to the Parcel, so a copy rebuilt from a
     * Parcel has them all at 0.
     */
    int cityid;

    /**
     * Written with writeParcelable and read with UserExtra's class loader, so UserExtra has to be
     * Parcelable.
     */
    UserExtra extra;

    public UserModel() {

    }

    /**
     * Fills the profile fields shown to a user; the password, phone-change and alias fields stay
     * null.
     */
    public UserModel(int uid, String uname, int usex, String uphone,
                     int ucredit, String uhead, int utype) {
        this.uid = uid;
        this.uname = uname;
        this.usex = usex;
        this.uphone = uphone;
        this.ucredit = ucredit;
        this.uhead = uhead;
        this.utype = utype;
    }

    public UserModel(String uname, String upasswd, String uphone) {
        this.uname = uname;
        this.upasswd = upasswd;
        this.uphone = uphone;
    }

    public UserModel(String uname, String upasswd, String uphone, int usex) {
        this.uname = uname;
        this.upasswd = upasswd;
        this.uphone = uphone;
        this.usex = usex;
    }

    /**
     * Login form: only phone and password are set, and uname stays null.
     */
    public UserModel(String tel, String passwd) {
        this.uphone = tel;
        this.upasswd = passwd;
    }

    @Override
    public String getUname() {
        return uname;
    }

    @Override
    public String getUpasswd() {
        return upasswd;
    }

    @Override
    public int checkUserValidity(String usename, String psd) {
        return usename != null && psd != null && usename.equals(getUname())
                && psd.equals(getUpasswd()) ? 0 : -1;
    }

    // 处理手机号码显示
    @Override
    public String processedTel() {
        // Formatting is left entirely to AccountUtils.translateToTel.
        return AccountUtils.translateToTel(uphone);
    }

    @Override
    public String sexStr() {
        return usex == 0 ? "男" : (usex == 1 ? "女" : null);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUdevice() {
        return udevice;
    }

    public void setUdevice(int udevice) {
        this.udevice = udevice;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUpasswd(String upasswd) {
        this.upasswd = upasswd;
    }

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    public String getOldpassword() {
        return oldpassword;
    }

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getUsex() {
        return usex;
    }

    public void setUsex(int usex) {
        this.usex = usex;
    }

    public int getUcredit() {
        return ucredit;
    }

    public void setUcredit(int ucredit) {
        this.ucredit = ucredit;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public UserExtra getExtra() {
        return extra;
    }

    public void setExtra(UserExtra extra) {
        this.extra = extra;
    }

    public String getUhead() {
        return uhead;
    }

    public void setUhead(String uhead) {
        this.uhead = uhead;
    }

    public Boolean isHaveHead () {
        // True when uhead is neither null nor an empty string; the result comes back boxed as a
        // Boolean.
        return !TextUtils.isEmpty(uhead);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields go out in a fixed order: ints and strings interleaved, with extra last.
        // Changing this order without changing the Parcel constructor makes every later field read
        // the wrong value.
        dest.writeInt(this.uid);
        dest.writeInt(this.udevice);
        dest.writeString(this.uname);
        dest.writeString(this.upasswd);
        dest.writeString(this.uphone);
        dest.writeString(this.oldpassword);
        dest.writeString(this.alias);
        dest.writeInt(this.usex);
        dest.writeInt(this.ucredit);
        dest.writeString(this.uhead);
        dest.writeInt(this.utype);
        dest.writeParcelable(this.extra, flags);
    }

    protected UserModel(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote.
        this.uid = in.readInt();
        this.udevice = in.readInt();
        this.uname = in.readString();
        this.upasswd = in.readString();
        this.uphone = in.readString();
        this.oldpassword = in.readString();
        this.alias = in.readString();
        this.usex = in.readInt();
        this.ucredit = in.readInt();
        this.uhead = in.readString();
        this.utype = in.readInt();
        this.extra = in.readParcelable(UserExtra.class.getClassLoader());
    }

    /**
     * Android rebuilds parcelled instances through this static CREATOR, which delegates to the
     * Parcel constructor.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getCount_ordering() {
        return count_ordering;
    }

    public void setCount_ordering(int count_ordering) {
        this.count_ordering = count_ordering;
    }

    public int getCount_canceling() {
        return count_canceling;
    }

    public void setCount_canceling(int count_canceling) {
        this.count_canceling = count_canceling;
    }

    public int getCount_competing() {
        return count_competing;
    }

    public void setCount_competing(int count_competing) {
        this.count_competing = count_competing;
    }

}
