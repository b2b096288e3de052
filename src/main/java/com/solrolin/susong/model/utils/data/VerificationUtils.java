/*
 * Stateless regex and checksum tests; each returns false for null.
 */
package com.solrolin.susong.model.utils.data;

/**
 * Checks of what a user types: mainland mobile numbers, plain digits, and 18-character ID numbers.
 */
public class VerificationUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isMobile(String mobile) {
        // Eleven digits: a 1, then 3 to 9, then nine more; a country prefix or spaces fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isNumber(String text) {
        // One or more ASCII digits; empty text fails.
        return text != null && text.matches("\\d+");
    }

    /**
     * An 18-character ID number: 17 digits and the check character their weighted sum gives.
     */
    public static boolean verify(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder indexes ID_CHECK_CODES, so sum % 11 == 2 needs 'X', and a lower-case 'x'
        // is accepted; the birth date and region digits are not checked.
        return Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
