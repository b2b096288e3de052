// Stand-in for zhy's AutoLayoutConifg (the library is not served): the app configures the
// library's screen scaling here; the stand-in layouts do no scaling, so there is nothing to keep.
package com.zhy.autolayout.config;

import android.content.Context;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    public AutoLayoutConifg useDeviceSize() {
        return this;
    }

    public void init(Context context) {
    }
}
