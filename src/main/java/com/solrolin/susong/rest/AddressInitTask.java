/*
 * Runs in three steps. onPreExecute shows a progress dialog; doInBackground reads the preselection
 * and builds the province tree from the asset text; onPostExecute closes the dialog and opens the
 * picker. The selection strings are written on the background thread and read on the main thread
 * after it finishes. The TextView changes only when the user picks an address.
 */
package com.solrolin.susong.rest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.model.utils.system.AssetsUtils;

import java.util.ArrayList;

import cn.qqtheme.framework.picker.AddressPicker;

/**
 * Loads the region data (assets/city.json: provinces with their cities and counties) off the main
 * thread, then shows the region picker preselected on the given province, city and county; the
 * choice is written into the TextView.
 */
public class AddressInitTask extends AsyncTask<String, Void, ArrayList<AddressPicker.Area>> {
    private final Activity activity;
    private final TextView textView;
    private ProgressDialog dialog;
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";

    public AddressInitTask(Activity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    protected void onPreExecute() {
        // The last argument makes the dialog cancelable; cancelling closes it but does not stop
        // the task, so the picker still opens.
        dialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
    }

    @Override
    protected ArrayList<AddressPicker.Area> doInBackground(String... params) {
        // Params are province, city and county in that order, and missing ones stay ""; e.g.
        // execute("P") passes only a province.
        if (params != null) {
            selectedProvince = params.length > 0 ? params[0] : "";
            selectedCity = params.length > 1 ? params[1] : "";
            selectedCounty = params.length > 2 ? params[2] : "";
        }
        ArrayList<AddressPicker.Area> provinces = new ArrayList<>();
        String json = AssetsUtils.readText(activity, "city.json");
        // Empty text leaves the list empty, which onPostExecute treats as nothing to show.
        if (!json.isEmpty()) {
            addAreas(JSON.parseArray(json), provinces, 0);
        }
        return provinces;
    }

    private static void addAreas(JSONArray array, ArrayList<AddressPicker.Area> into, int level) {
        // Level 0 items are provinces, whose children are listed under "cities"; level 1 items are
        // cities, whose children are listed under "counties"; counties, at level 2, take no
        // children.
        String childKey = level == 0 ? "cities" : "counties";
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            AddressPicker.Area area = new AddressPicker.Area();
            area.areaName = object.getString("areaName");
            JSONArray children = object.getJSONArray(childKey);
            // A missing child array leaves the area without children.
            if (level < 2 && children != null) {
                addAreas(children, area.children, level + 1);
            }
            into.add(area);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<AddressPicker.Area> result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // No picker opens without data.
        if (result.isEmpty()) {
            return;
        }
        AddressPicker picker = new AddressPicker(activity, result);
        picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String county) {
                // The parts are joined with no separator, e.g. "A", "B" and "C" give "ABC".
                textView.setText(province + city + county);
            }
        });
        picker.show();
    }
}
