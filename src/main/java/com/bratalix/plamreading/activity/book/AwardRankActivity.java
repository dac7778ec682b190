/*
 * Lists the full reward ranking that AwardActivity passes in under "bean", with one row per entry
 * showing a 1-based rank, avatar, name and sum. When logged in, the screen also shows the current
 * user's avatar and name. A tap on a row opens PersonalInfoActivity for that entry's id when
 * logged in; otherwise it shows a toast and opens LoginActivity. The go button simply returns to
 * the previous screen through onBackPressed.
 */
package com.bratalix.plamreading.activity.book;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.personal.PersonalInfoActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.entity.AwardRankEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

public class AwardRankActivity extends BaseActivity {
    private AwardRankEntity mAwardRankEntity;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_award_rank);
        // This must be non-null, because ListAdapter's constructor reads getResult() from it
        // during doSomethingOnCreate. AwardActivity only starts this screen after a successful
        // ranking response.
        mAwardRankEntity = (AwardRankEntity) mMap.get("bean");
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        AppUtils.fullScreen(getSoftReferenceActivity());
        AppUtils.setStatusBarMode(getSoftReferenceActivity(), false);

        View ab = findViewById(R.id.award_rank_action_bar);
        // The cast requires a RelativeLayout parent. The top margin equal to the status bar height
        // keeps the action bar below the bar that the full-screen mode draws over.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ab.getLayoutParams();
        rlp.topMargin = StatusBarCompat.getStatusBarHeight(getSoftReferenceContext());
        ab.setLayoutParams(rlp);

        ImageView myAvatar = (ImageView) findViewById(R.id.my_avatar);
        TextView myName = (TextView) findViewById(R.id.my_name);
        TextView go = (TextView) findViewById(R.id.go_to_award);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // When logged out, the avatar and name views keep their layout defaults.
        if (Constants.isLogin()) {
            ImageByGlide.setAvatarImage(this, Constants.UserInfo.getResult().getPic(), myAvatar);
            myName.setText(Constants.UserInfo.getResult().getContact());
        }

        ListView lv = (ListView) findViewById(R.id.list_view);
        lv.setAdapter(new ListAdapter());
    }

    @Override
    public void doSomethingOnResume() {
        setBackView(R.id.back_iv, R.color.white);
    }

    /**
     * Backed directly by the entity's result list, so getView's lookup through mAwardRankEntity by
     * position reads the same list the adapter counts.
     */
    private class ListAdapter extends ArrayAdapter {

        ListAdapter() {
            super(getSoftReferenceContext(), 0, mAwardRankEntity.getResult());
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated and looked up only for new rows. Recycled rows reuse the holder
            // stored as their tag, so every field shown must be set again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getSoftReferenceContext()).inflate(R.layout.item_award_rank_layout, parent, false);
                holder = new ViewHolder();
                holder.item = convertView.findViewById(R.id.item);
                holder.item_num = (TextView) convertView.findViewById(R.id.rank_num);
                holder.item_iv = (ImageView) convertView.findViewById(R.id.awarder_avatar);
                holder.item_name = (TextView) convertView.findViewById(R.id.awarder_name);
                holder.item_lever = (ImageView) convertView.findViewById(R.id.lever);
                holder.item_money = (TextView) convertView.findViewById(R.id.award_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Position 0 shows rank 1, so the rank shown follows the order of the server's list.
            holder.item_num.setText(String.valueOf(position + 1));
            AwardRankEntity.ResultBean rb = mAwardRankEntity.getResult().get(position);
            ImageByGlide.setAvatarImage(getSoftReferenceContext(), rb.getPic(), holder.item_iv);
            holder.item_name.setText(rb.getContact());
            holder.item_money.setText(rb.getSum());
            // The listener is replaced on every bind so a recycled row never keeps the position of
            // the row it showed before.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewsUtils.setViewNotDoubleClick(view);
                    if (Constants.isLogin()) {
                        MapUtils.clean();
                        MapUtils.getMap().put("u_id", mAwardRankEntity.getResult().get(position).getId());
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), PersonalInfoActivity.class, MapUtils.getMap());
                    } else {
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.award_rank_activity_text_1));
                        PublicApiUtils.IsOnBackPressed();
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            View item;
            TextView item_num, item_money, item_name;
            ImageView item_iv, item_lever;
        }
    }
}
