/*
 * Shows a bottom-anchored, full-width dialog wrapping the library's province/city/district wheel
 * picker, and passes the chosen names as plain strings to an optional listener. The host sets the
 * listener and shows the fragment. It gets a city callback only when the user confirms a
 * selection, and both confirming and cancelling dismiss the dialog.
 */
package com.bratalix.plamreading.custom_views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.bratalix.plamreading.R;

/**
 * 自定义城市选择器
 */

public class CityPickerDialog extends BaseDialogFragment {

    /**
     * Read at selection time rather than at creation, so it can be set any time before the user
     * confirms; when it is null the selection is dropped but the dialog still closes.
     */
    private OnCityPickerListener mOnCityPickerListener;
    public void setOnCityPickerListener(OnCityPickerListener onCityPickerListener) {
        mOnCityPickerListener = onCityPickerListener;
    }
    /**
     * Holds the inflated picker layout, which the wheel view is initialised into and which later
     * becomes the dialog content.
     */
    View mView;

    public CityPickerDialog() { }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog mDialog = new Dialog(getActivity(), R.style.BottomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_citypicker, null);

        CityPickerView mCityPickerView = new CityPickerView();
        // Uses every default of the config builder.
        mCityPickerView.setConfig(new CityConfig.Builder().build());
        mCityPickerView.init(getActivity(), mView);
        mCityPickerView.showCityPicker();

        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                if (mOnCityPickerListener != null) {
                    // Only each bean's name is forwarded, and the district name fills the
                    // listener's country parameter.
                    mOnCityPickerListener.city(province.getName(), city.getName(), district.getName());
                }
                dismiss();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });

        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);//点击外部关闭
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        // Bottom gravity plus MATCH_PARENT width makes the window span the screen along its bottom
        // edge.
        mLayoutParams.gravity = Gravity.BOTTOM;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.windowAnimations = R.style.dialogAnim;
        window.setAttributes(mLayoutParams);
        return mDialog;
    }

    public interface OnCityPickerListener {
        /**
         *
         * @param province 省份
         * @param city 城市
         * @param country 地区
         */
        void city(String province, String city, String country);
    }
}
