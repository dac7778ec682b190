/*
 * Keeps one boolean per chapter in mChecked, in step with the list by index, and maps each group
 * and child pair to a flat index of group × GROUP_SIZE + child. Check flags change in three ways:
 * a child click handled by the listener the constructor sets on the given ExpandableListView, a
 * tap on a group's checkbox, and setAllChecked. Each of these ends in checkChanged, which redraws
 * the list and recounts the selection from scratch. A group's box is never stored; it is worked
 * out from its chapters on each draw. mChecked is sized once in the constructor, so the chapter
 * list must not change length afterward.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.ChapterDownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloadable chapters in groups of GROUP_SIZE. A chapter row or a group's box checks chapters;
 * every change reports the count, the coins they cost and the checked chapters in list order.
 */
public class CustomExpandableLvAdapter extends BaseExpandableListAdapter {
    /**
     * With 50 per group, a book of 120 chapters forms three groups holding 50, 50 and 20 chapters.
     */
    private static final int GROUP_SIZE = 50;

    private Context mContext;
    private List<ChapterDownloadEntity.ResultBean.ChapterListBean> mList;
    /**
     * Same length and order as mList; index i records whether chapter i is checked.
     */
    private boolean[] mChecked;
    private OnCheckListener mOnCheckListener;

    public CustomExpandableLvAdapter(Context context, String bookId, ExpandableListView expandableListView,
                                     List<ChapterDownloadEntity.ResultBean.ChapterListBean> list) {
        mContext = context;
        mList = list;
        mChecked = new boolean[list.size()];
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // For example, group 2, child 7 gives index 107, which is the 108th chapter.
                int index = groupPosition * GROUP_SIZE + childPosition;
                mChecked[index] = !mChecked[index];
                checkChanged();
                // Returning true marks the click as handled, so ExpandableListView does no further
                // work for it.
                return true;
            }
        });
    }

    public interface OnCheckListener {
        void checkedChapter(int num, int bi, List<ChapterDownloadEntity.ResultBean.ChapterListBean> list);
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        mOnCheckListener = onCheckListener;
    }

    public void setAllChecked(boolean checked) {
        for (int i = 0; i < mChecked.length; i++) {
            mChecked[i] = checked;
        }
        checkChanged();
    }

    /**
     * The redraw comes first so that checkboxes repaint even when no listener is set.
     */
    private void checkChanged() {
        notifyDataSetChanged();
        if (mOnCheckListener == null) {
            return;
        }
        List<ChapterDownloadEntity.ResultBean.ChapterListBean> checked = new ArrayList<>();
        // The coin total adds the price of each checked chapter; free chapters add 0, and an empty
        // selection reports 0 chapters, 0 coins and an empty list.
        int bi = 0;
        for (int i = 0; i < mChecked.length; i++) {
            if (mChecked[i]) {
                checked.add(mList.get(i));
                bi += mList.get(i).getPrice();
            }
        }
        mOnCheckListener.checkedChapter(checked.size(), bi, checked);
    }

    private boolean isGroupChecked(int groupPosition) {
        // The end is clamped to the list size, so for the last group of 120 chapters only indices
        // 100 to 119 are checked. A group counts as checked only if every one of its chapters is
        // checked.
        int end = Math.min(mList.size(), (groupPosition + 1) * GROUP_SIZE);
        for (int i = groupPosition * GROUP_SIZE; i < end; i++) {
            if (!mChecked[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getGroupCount() {
        // Rounds up: (120 + 49) / 50 = 3 groups. An empty list gives 0 groups.
        return (mList.size() + GROUP_SIZE - 1) / GROUP_SIZE;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Full groups hold 50 chapters, and the last holds the remainder, for example 120 − 2 × 50
        // = 20.
        return Math.min(GROUP_SIZE, mList.size() - groupPosition * GROUP_SIZE);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // subList returns a view backed by mList, not a copy.
        return mList.subList(groupPosition * GROUP_SIZE, groupPosition * GROUP_SIZE + getChildrenCount(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition * GROUP_SIZE + childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The flat chapter index is unique across all groups, which lets hasStableIds return true.
        return groupPosition * GROUP_SIZE + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_custom_expandable_group, null);
        }
        // Labels are 1-based, so group 1 of a 120-chapter book reads "第51-100章".
        int start = groupPosition * GROUP_SIZE + 1;
        ((TextView) convertView.findViewById(R.id.group_title)).setText("第" + start + "-" + (start + getChildrenCount(groupPosition) - 1) + "章");
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.group_cb);
        checkBox.setChecked(isGroupChecked(groupPosition));
        // An OnClickListener is used rather than a checked-change listener, so the setChecked call
        // above does not start a change while the row is rebinding. By the time onClick runs the
        // box has already toggled, so isChecked gives the new state, which is then applied to the
        // whole group.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                int end = groupPosition * GROUP_SIZE + getChildrenCount(groupPosition);
                for (int i = groupPosition * GROUP_SIZE; i < end; i++) {
                    mChecked[i] = checked;
                }
                checkChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_custom_expandable_child, null);
        }
        // Uses the same flat index as the child click handler, so the box shown matches the flag
        // that a tap flips.
        int index = groupPosition * GROUP_SIZE + childPosition;
        ChapterDownloadEntity.ResultBean.ChapterListBean bean = mList.get(index);
        ((TextView) convertView.findViewById(R.id.chapter_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.chapter_price)).setText(bean.getPrice() == 0 ? "免费" : bean.getPrice() + "书币");
        ((CheckBox) convertView.findViewById(R.id.chapter_cb)).setChecked(mChecked[index]);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the child click listener set in the constructor to
        // receive taps.
        return true;
    }
}
