/*
 * Shared static AliasType string, "userId" by default; not final, so it can be reassigned.
 */
package com.solrolin.susong.bean;

public class Constant {
    public static String AliasType = "userId";

}
