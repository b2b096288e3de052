/*
 * A holder for one inbox message, filled through setters.
 */
package com.solrolin.susong.bean;

/**
 * One SMS of the inbox: its row id, the time it came (epoch milliseconds as text) and its body.
 */
public class Sms {
    private String _id;
    private String date;
    private String body;

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDate() {
        return date;
    }

    /**
     * Stores the long as its decimal text, e.g. 1000L gives "1000"; getDate returns null until
     * this has been called.
     */
    public void setDate(long date) {
        this.date = String.valueOf(date);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
