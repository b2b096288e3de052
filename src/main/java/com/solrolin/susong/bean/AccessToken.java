/*
 * Holds a token string and an int expire_at value. The no-argument constructor leaves them null
 * and 0, and the two-argument constructor sets both.
 */
package com.solrolin.susong.bean;

public class AccessToken {

    private String access_token;
    private int expire_at;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(int expire_at) {
        this.expire_at = expire_at;
    }

    public AccessToken(String at, int expireAt) {
        access_token = at;
        expire_at = expireAt;
    }

    public AccessToken() {
    }
}
