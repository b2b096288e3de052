// Stand-in for AndroidPicker's OptionPicker (the library is not served): a dialog with one wheel
// of options; OK reports the picked index and item.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.NumberPicker;

public class OptionPicker {
    private final Activity mActivity;
    private final String[] mOptions;
    private int mSelected;
    private OnOptionPickListener mListener;

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    public OptionPicker(Activity activity, String[] options) {
        mActivity = activity;
        mOptions = options;
    }

    public void setSelectedIndex(int index) {
        mSelected = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        mListener = listener;
    }

    /**
     * This stub shows a plain AlertDialog with one NumberPicker, while AndroidPicker shows its own
     * wheel view in a popup at the bottom of the screen.
     */
    public void show() {
        final NumberPicker wheel = new NumberPicker(mActivity);
        wheel.setMinValue(0);
        wheel.setMaxValue(mOptions.length - 1);
        wheel.setDisplayedValues(mOptions);
        wheel.setValue(mSelected);
        new AlertDialog.Builder(mActivity)
                .setView(wheel)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onOptionPicked(wheel.getValue(), mOptions[wheel.getValue()]);
                    }
                })
                .show();
    }
}
