/*
 * Holds one bank card as four strings behind getter and setter pairs; being Serializable, a card
 * can be passed whole in an Intent or Bundle. Nothing is checked, so any field may be null.
 */
package com.solrolin.susong.bean;

import java.io.Serializable;

/**
 * A bound bank card: its server id, bank name, card number and holder.
 */
public class BankCard implements Serializable {
    private String Id;
    private String Bank;
    /**
     * The number is kept exactly as set; nothing here masks or formats it.
     */
    private String CardNumber;
    private String CardUser;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getCardUser() {
        return CardUser;
    }

    public void setCardUser(String cardUser) {
        CardUser = cardUser;
    }
}
