/*
 * Making an instance has no effect, since the constructor body is empty.
 */
package com.solrolin.susong.rest.manager;

/**
 * Holds only a tag; it has no state and no methods.
 */
public class FinalBitmapManager {
    private static final String TAG = FinalBitmapManager.class.getSimpleName();

    public FinalBitmapManager() {
    }
}
