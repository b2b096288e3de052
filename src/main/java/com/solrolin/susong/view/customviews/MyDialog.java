/*
 * Builds a Dialog with the given theme resource and sets the caller's view as its content at
 * construction.
 */
package com.solrolin.susong.view.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog of the given theme showing the given view.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, View layout, int style) {
        super(context, style);
        setContentView(layout);
    }
}
