package com.solrolin.susong.rest.manager;

/**
 * Holds only a tag; it has no state and no methods.
 */
public class FianlBitmapManager {
    private static final String TAG = FianlBitmapManager.class.getSimpleName();

    public FianlBitmapManager() {
    }
}
