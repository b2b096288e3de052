/*
 * Adds no behaviour to EditText and gives layouts a named type for the code field. Its three
 * constructors are the ones inflation and code use expect, and each passes everything straight
 * through.
 */
package com.solrolin.susong.view.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The entry of the six-digit confirmation code (the layout sets digits only and six at most).
 */
public class PinEntryView extends EditText {

    public PinEntryView(Context context) {
        super(context);
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
