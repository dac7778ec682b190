package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.PayInfoEntity;

import java.util.List;

/**
 * Recharge amounts; one cell is chosen at a time and the pay screen reads its index.
 */
public class PayGvAdapter extends ArrayAdapter<PayInfoEntity.ResultBean.ListBean> {
    public PayGvAdapter(@NonNull Context context, int resource, List<PayInfoEntity.ResultBean.ListBean> objects) {
        super(context, resource, objects);
    }

    /**
     * Index of the chosen amount; the first one is chosen at the start.
     */
    public int checkedId = 0;

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // There is no holder, because the cell has one view that is looked up on each bind.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_pay_gv, null);
        }
        TextView rmbTv = (TextView) convertView.findViewById(R.id.rmb_tv);
        rmbTv.setText(getItem(position).getRmb() + "元");
        // The selected state drives the highlight. It is set on every bind so a recycled cell
        // drops an old choice.
        rmbTv.setSelected(position == checkedId);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redrawing every cell clears the previous choice, so at most one cell shows as
                // selected.
                checkedId = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
