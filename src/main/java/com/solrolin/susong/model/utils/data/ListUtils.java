/*
 * A null-tolerant size helper, so callers can count a list without first checking it for null.
 */
package com.solrolin.susong.model.utils.data;

import java.util.List;

public class ListUtils {

    /**
     * The size of the list, 0 for null.
     */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
