/*
 * Stateless text helpers; getFirstAlp maps a character's GB2312 code into consecutive ranges, one
 * per initial letter.
 */
package com.solrolin.susong.model.utils.data;

import java.nio.charset.Charset;

/**
 * Text helpers: prices, link-styled HTML and the index letter of a Chinese name.
 */
public class StringRandomUtils {
    /** Start codes (GB2312 area and position) of the pinyin initials A to Z, with the end. */
    private static final int[] GB_LETTER_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4558, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public static String getPriceText(float price) {
        // For example, 3.456f gives "¥3.46".
        return "¥" + NumberUtils.formatToDoubleTwo(price);
    }

    public static String toBlueTextUnderLine(String text) {
        // The text is inserted as it is, not escaped, so any markup in it stays markup.
        return "<font color=\"#1E88E5\"><u>" + text + "</u></font>";
    }

    /**
     * The upper-case initial of the first character: a Latin letter as it is, a common Chinese
     * character by its pinyin, anything else "#".
     */
    public static String getFirstAlp(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = name.charAt(0);
        if (first < 128) {
            return Character.isLetter(first) ? String.valueOf(Character.toUpperCase(first)) : "#";
        }
        // A character that GB2312 can't encode comes back as a single replacement byte and ends as
        // "#".
        byte[] bytes = String.valueOf(first).getBytes(Charset.forName("GB2312"));
        if (bytes.length < 2) {
            return "#";
        }
        // Area and position are each the byte minus 160, joined as area×100+position; e.g. bytes
        // 0xB0 and 0xA1 give 16×100+1 = 1601.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length; i++) {
            // Range i runs from start i up to start i+1, so the table needs one more entry than
            // there are letters; where two starts are equal the range is empty and that letter is
            // never returned.
            if (code >= GB_LETTER_STARTS[i] && code < GB_LETTER_STARTS[i + 1]) {
                return String.valueOf(LETTERS[i]);
            }
        }
        // Codes below the first start, or at or above the last, give "#".
        return "#";
    }
}
