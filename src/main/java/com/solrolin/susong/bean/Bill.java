/*
 * A holder for one bill, filled through setters; only id, type and account can be read back, while
 * the remark and time are stored without getters.
 */
package com.solrolin.susong.bean;

/**
 * One wallet bill: type is the index of BillStateEnum, account the amount as the server wrote it.
 */
public class Bill {
    private int id;
    private int type;
    /**
     * Kept as text, so the amount is shown as the server formatted it rather than re-rounded
     * through a float.
     */
    private String account;
    private String remark;
    private String rtime;

    public int getId() {
        return id;
    }

    /**
     * Takes an Integer and unboxes it into the int field, so passing null throws
     * NullPointerException; setType works the same way.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }
}
