/*
 * Marks an address as the start or the end point.
 */
package com.solrolin.susong.model.enums;

public enum AddressTypeEnum {
    Start, End
}
