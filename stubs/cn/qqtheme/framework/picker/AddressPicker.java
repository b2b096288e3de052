// Stand-in for AndroidPicker's AddressPicker (the library is not served): a dialog with three
// linked wheels (province, city, county) over the given region data; OK reports the three names.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker {
    private final Activity mActivity;
    private final List<Area> mProvinces;
    private String[] mSelected = new String[3];
    private OnAddressPickListener mListener;

    /** One region and the regions under it (provinces hold cities, cities hold counties). */
    public static class Area {
        public String areaName;
        public ArrayList<Area> children = new ArrayList<>();

        @Override
        public String toString() {
            return areaName;
        }
    }

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    public AddressPicker(Activity activity, List<Area> provinces) {
        mActivity = activity;
        mProvinces = provinces;
    }

    public void setSelectedItem(String province, String city, String county) {
        mSelected = new String[]{province, city, county};
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mListener = listener;
    }

    /**
     * This stub shows a plain AlertDialog of three NumberPickers, while AndroidPicker shows its
     * own wheel views in a popup at the bottom of the screen.
     */
    public void show() {
        if (mProvinces.isEmpty()) {
            return;
        }
        LinearLayout root = new LinearLayout(mActivity);
        final NumberPicker[] wheels = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(mActivity);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            root.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(wheels[0], mProvinces, mSelected[0]);
        fill(wheels[1], cities(wheels), mSelected[1]);
        fill(wheels[2], counties(wheels), mSelected[2]);
        wheels[0].setOnValueChangedListener((p, o, n) -> {
            fill(wheels[1], cities(wheels), null);
            fill(wheels[2], counties(wheels), null);
        });
        wheels[1].setOnValueChangedListener((p, o, n) -> fill(wheels[2], counties(wheels), null));
        new AlertDialog.Builder(mActivity)
                .setView(root)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mListener != null) {
                        List<Area> cities = cities(wheels);
                        List<Area> counties = counties(wheels);
                        mListener.onAddressPicked(mProvinces.get(wheels[0].getValue()).areaName,
                                cities.isEmpty() ? "" : cities.get(wheels[1].getValue()).areaName,
                                counties.isEmpty() ? "" : counties.get(wheels[2].getValue()).areaName);
                    }
                })
                .show();
    }

    private List<Area> cities(NumberPicker[] wheels) {
        return mProvinces.get(wheels[0].getValue()).children;
    }

    private List<Area> counties(NumberPicker[] wheels) {
        List<Area> cities = cities(wheels);
        return cities.isEmpty() ? cities : cities.get(Math.min(wheels[1].getValue(), cities.size() - 1)).children;
    }

    private static void fill(NumberPicker wheel, List<Area> areas, String selected) {
        String[] names = new String[Math.max(areas.size(), 1)];
        int index = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = i < areas.size() ? areas.get(i).areaName : "";
            if (selected != null && selected.equals(names[i])) {
                index = i;
            }
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(index);
    }
}
