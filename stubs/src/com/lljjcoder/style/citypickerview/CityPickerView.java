// Stand-in for com.lljjcoder citypicker (not served): a small working replacement, written from the app's calls.
package com.lljjcoder.style.citypickerview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A province/city/district picker bound into a given container view: a "取消 / 确定" row over
 * three Spinners; a province or city choice refills the Spinners below it.
 */
public class CityPickerView {
    // province -> city -> districts, in the order of CityData.
    private final Map<String, Map<String, List<String>>> mData = new LinkedHashMap<>();
    private Activity mActivity;
    private Spinner mProvinceSpinner;
    private Spinner mCitySpinner;
    private Spinner mDistrictSpinner;
    private OnCityItemClickListener mListener;

    public CityPickerView() {
        // Only the few lines of CityData are loaded here, so the stub offers eight cities, while
        // the library loads its own full list of provinces, cities and districts.
        for (String line : CityData.LINES) {
            String[] parts = line.split("/");
            Map<String, List<String>> cities = mData.get(parts[0]);
            if (cities == null) {
                cities = new LinkedHashMap<>();
                mData.put(parts[0], cities);
            }
            cities.put(parts[1], Arrays.asList(parts[2].split(",")));
        }
    }

    /**
     * The config is ignored in this stub, while the citypicker library keeps it to set up how the
     * picker looks and what it lists.
     */
    public void setConfig(CityConfig config) {
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    /** Builds the picker's views inside container (which must be a ViewGroup). */
    public void init(Activity activity, View container) {
        mActivity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = barButton("取消", Gravity.START);
        TextView confirm = barButton("确定", Gravity.END);
        bar.addView(cancel);
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(activity);
        mProvinceSpinner = new Spinner(activity, Spinner.MODE_DROPDOWN);
        mCitySpinner = new Spinner(activity, Spinner.MODE_DROPDOWN);
        mDistrictSpinner = new Spinner(activity, Spinner.MODE_DROPDOWN);
        for (Spinner spinner : new Spinner[]{mProvinceSpinner, mCitySpinner, mDistrictSpinner}) {
            wheels.addView(spinner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        ((ViewGroup) container).addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mProvinceSpinner.setOnItemSelectedListener(new OnSelected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fill(mCitySpinner, new ArrayList<>(mData.get(selected(mProvinceSpinner)).keySet()));
                fill(mDistrictSpinner, mData.get(selected(mProvinceSpinner)).get(selected(mCitySpinner)));
            }
        });
        mCitySpinner.setOnItemSelectedListener(new OnSelected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fill(mDistrictSpinner, mData.get(selected(mProvinceSpinner)).get(selected(mCitySpinner)));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelected(new ProvinceBean(selected(mProvinceSpinner)),
                            new CityBean(selected(mCitySpinner)), new DistrictBean(selected(mDistrictSpinner)));
                }
            }
        });
    }

    /** Loads the data into the Spinners, starting on the first province. */
    public void showCityPicker() {
        // This stub draws nothing new here: it only refills the Spinners that init already placed
        // in the container, so init must run first, while the library opens the picker as a popup
        // window.
        fill(mProvinceSpinner, new ArrayList<>(mData.keySet()));
        String province = selected(mProvinceSpinner);
        fill(mCitySpinner, new ArrayList<>(mData.get(province).keySet()));
        fill(mDistrictSpinner, mData.get(province).get(selected(mCitySpinner)));
    }

    private TextView barButton(String text, int gravity) {
        TextView button = new TextView(mActivity);
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(gravity | Gravity.CENTER_VERTICAL);
        int padding = (int) (15 * mActivity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private void fill(Spinner spinner, List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }

    private static String selected(Spinner spinner) {
        return (String) spinner.getSelectedItem();
    }

    private abstract static class OnSelected implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
