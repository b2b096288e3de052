/*
 * Holds a name and a phone string from the constructor. It has getters only, but the fields are
 * package-private.
 */
package com.solrolin.susong.bean;

public class ContactUser {
    String name;
    String telphone;
    public ContactUser(String name, String telphone) {
        this.name = name;
        this.telphone = telphone;
    }

    public String getName() {
        return name;
    }

    public String getTelphone() {
        return telphone;
    }
}
