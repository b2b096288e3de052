/*
 * A row holder whose fields are set only by the constructor, so an instance never changes after it
 * is made.
 */
package com.solrolin.susong.bean;

/**
 * A row of the recent-cities table: city id, name, province and how often it was picked.
 */
public class RecentCity {
    private int id;
    private String name;
    private String province;
    /**
     * The pick count is stored with the row but has no getter here.
     */
    private int count;

    public RecentCity(int id, String name, String province, int count) {
        this.id = id;
        this.name = name;
        this.province = province;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }
}
