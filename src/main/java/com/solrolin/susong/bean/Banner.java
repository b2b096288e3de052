/*
 * A holder filled through its setters; the image address in banner_href is the only value it hands
 * back.
 */
package com.solrolin.susong.bean;

/**
 * A home-page banner: its name, the address of its image, and its place in the order.
 */
public class Banner {
    private int id;
    private String banner_name;
    private String banner_href;
    /**
     * Position among the banners; ordering by it is left to the code that shows them.
     */
    private int sort;

    public void setId(int id) {
        this.id = id;
    }

    public void setBanner_name(String banner_name) {
        this.banner_name = banner_name;
    }

    public String getBanner_href() {
        return banner_href;
    }

    public void setBanner_href(String banner_href) {
        this.banner_href = banner_href;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
