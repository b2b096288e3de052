/*
 * Holds one advertisement's id, title, content, publisher, small-picture string and publish time
 * as plain fields with getters and setters. The class is Serializable. pbsTime is kept as a string
 * and is never parsed here.
 */
package com.solrolin.susong.bean;

import java.io.Serializable;

public class Advertisement implements Serializable{

    private int advertiseID;
    private String content;
    private String pbsTime;
    private String publisher;
    private String smallPic;
    private String title;

    public Advertisement(int advertiseID, String content, String pbsTime, String publisher, String smallPic, String title) {
        this.advertiseID = advertiseID;
        this.content = content;
        this.pbsTime = pbsTime;
        this.publisher = publisher;
        this.smallPic = smallPic;
        this.title = title;
    }

    /**
     * Sets only content, publisher and title. advertiseID stays 0, and pbsTime and smallPic stay
     * null until their setters are called.
     */
    public Advertisement(String content, String publisher, String title) {
        this.content = content;
        this.publisher = publisher;
        this.title = title;
    }

    /**
     * Leaves every field at its default, 0 or null, so the setters can fill them later.
     */
    public Advertisement() {
    }

    public int getAdvertiseID() {
        return advertiseID;
    }

    public void setAdvertiseID(int advertiseID) {
        this.advertiseID = advertiseID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPbsTime() {
        return pbsTime;
    }

    public void setPbsTime(String pbsTime) {
        this.pbsTime = pbsTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
