/*
 * Recycles rows through a ViewHolder tag, and binds each task's title and intro. It then sets the
 * status button's label and enabled state from the task status and the list type given to the
 * constructor. Both label and enabled state are set on every path, so a recycled row never keeps
 * the disabled state of the task it showed before.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.TaskEntity;

import java.util.List;

/**
 * Welfare tasks, type 1 for the daily ones and 2 for the newcomer ones: title, reward and state.
 * Status 0 is undone, 1 done, and 2 (newcomer tasks) done with a gift to claim.
 */
public class FuliAdapter extends ArrayAdapter<TaskEntity.ResultBean.MissionBean.TaskBean> {
    /**
     * Selects the label for finished tasks: 1 shows 已完成, any other value shows 已领取.
     */
    private int mType;

    public FuliAdapter(@NonNull Context context, List<TaskEntity.ResultBean.MissionBean.TaskBean> objects, int type) {
        super(context, 0, objects);
        mType = type;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_fuli, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.task_title);
            holder.intro = (TextView) convertView.findViewById(R.id.task_intro);
            holder.status = (TextView) convertView.findViewById(R.id.task_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskEntity.ResultBean.MissionBean.TaskBean bean = getItem(position);
        holder.title.setText(bean.getTitle());
        holder.intro.setText(bean.getIntro());
        // Status 1 disables the button. Status 2 enables it with a claim label. Any other value, 0
        // included, enables it with the go-do label.
        switch (bean.getStatusX()) {
            case 1:
                holder.status.setText(mType == 1 ? "已完成" : "已领取");
                // Disabled so that a finished task cannot be tapped again; the other branches
                // enable the button to undo this on recycled rows.
                holder.status.setEnabled(false);
                break;
            case 2:
                holder.status.setText("领取");
                holder.status.setEnabled(true);
                break;
            default:
                holder.status.setText("去完成");
                holder.status.setEnabled(true);
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView intro;
        TextView status;
    }
}
