/*
 * Two stateless helpers for account input and display; both accept null.
 */
package com.solrolin.susong.model.utils.data;

/**
 * Account rules: the password form that password_tip states, and the masked phone number shown
 * for a user.
 */
public class AccountUtils {

    /**
     * 6 to 16 letters or digits.
     */
    public static boolean checkPassword(String password) {
        // matches() must cover the whole text, so "abc12" (five characters) and "abc 123" (a
        // space) both fail; null fails too.
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * Keeps the first three and last four digits of a phone number, e.g. 138****5678.
     */
    public static String translateToTel(String tel) {
        if (tel == null) {
            return "";
        }
        // Text under 7 characters comes back unchanged; at exactly 7 no stars are added, e.g.
        // "1234567" stays "1234567", while "12345678" gives "123*5678".
        if (tel.length() < 7) {
            return tel;
        }
        StringBuilder sb = new StringBuilder(tel.substring(0, 3));
        for (int i = 3; i < tel.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(tel.substring(tel.length() - 4)).toString();
    }
}
