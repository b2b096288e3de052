/*
 * A city holder; the name-only constructor leaves cId at 0, and LocationManager uses it to wrap a
 * located city name for matching.
 */
package com.solrolin.susong.bean;

/**
 * A served city: its server id and name.
 */
public class MyCity {
    private int cId;
    private String cName;

    public MyCity() {
    }

    public MyCity(String name) {
        cName = name;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }
}
