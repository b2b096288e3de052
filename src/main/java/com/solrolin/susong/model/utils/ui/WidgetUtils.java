/*
 * Shows a plain message AlertDialog from either a string resource or raw text, and moves focus
 * onto a given view.
 */
package com.solrolin.susong.model.utils.ui;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.solrolin.susong.R;

public class WidgetUtils {


    public static void showAlertDialog(Activity context, int valueId) {
        String value = context.getString(valueId);
        showDialog(context, value);
    }

    public static void showAlertDialog(Activity context, String valueId) {
        // The argument is the message text itself and is shown unchanged.
        String value = valueId;
        showDialog(context, value);
    }

    private static void showDialog(Activity context, String value) {
        //弹出提示框
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setMessage(value);
        builder.show();
    }

    /**
     * 使该控件获取焦点，从而让EditText失去焦点
     *
     * @param view
     * @return
     */
    public static Boolean onTouchFocusable(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Always returns false, so a caller that returns it from onTouch leaves the touch event
        // unconsumed.
        return false;
    }

}
