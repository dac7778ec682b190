/*
 * Shows the monthly-subscription book area for one reader channel: a header with the user's login
 * and membership state, two book grids and a book list, all filled from a single POST request. The
 * first load is lazy: onVisible starts it once when the view is prepared and visible, and
 * reLoadData repeats it after a failure. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroy, and events 51001 and 81001 rebuild the header and adapters through
 * initAllViews without fetching again. The three lists are owned here and handed to the adapters,
 * and each response refills them in place and then notifies the adapters.
 */
package com.bratalix.plamreading.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.ClassifyListForTypesOrTagsActivity;
import com.bratalix.plamreading.activity.personal.MonthlyActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.activity.system.PrerogativeActivity;
import com.bratalix.plamreading.adapter.MonthlyBookCityGvAdapter;
import com.bratalix.plamreading.adapter.MonthlyLvAdapter;
import com.bratalix.plamreading.custom_views.ScrollGridView;
import com.bratalix.plamreading.custom_views.ScrollListView;
import com.bratalix.plamreading.entity.MonthlyBooksEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.TimeUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthlyBookListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Put under the "typename" key of the shared MapUtils map when the full list screen is opened
     * from the more or monthly_book_list views.
     */
    public static final String TYPENAME = "包月书库";

    private MonthlyBookCityGvAdapter mNewGvAdapter;
    /**
     * getBooks refills this same instance with clear/addAll before notifying the adapter it was
     * given in initAllViews, so replacing the field with a new list would leave that adapter
     * showing stale rows.
     */
    private List<MonthlyBooksEntity.ResultBean.MonthlyBookBean> mNewList = new ArrayList<>();
    private MonthlyBookCityGvAdapter mJpGvAdapter;
    private List<MonthlyBooksEntity.ResultBean.MonthlyBookBean> mJpList = new ArrayList<>();
    private MonthlyLvAdapter mMonthlyLvAdapter;
    private List<MonthlyBooksEntity.ResultBean.MonthlyBookBean> mLvList = new ArrayList<>();

    /**
     * The channel is stored as an int argument that onCreateView reads back, so a fragment created
     * without this factory has no arguments and fails there.
     */
    public static MonthlyBookListFragment newInstance(int sex) {
        MonthlyBookListFragment fragment = new MonthlyBookListFragment();
        Bundle args = new Bundle();
        args.putInt("sex", sex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Decimal string form of the channel argument (for example 2 becomes "2"); it is sent as
     * sex_channel and passed on as "sex" to the list screen.
     */
    private String sex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps a second onCreateView on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.monthly_book_list);
        // The (int) cast unboxes the Integer that Bundle.get returns for the key written by
        // newInstance.
        sex = String.valueOf((int) getArguments().get("sex"));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        // Both sections reuse the same child ids (head_title_tv, item_gv), so each child is looked
        // up inside its own section view rather than in rootView.
        View newView = rootView.findViewById(R.id.new_books);
        newView.setBackgroundResource(R.color.white);
        ((TextView) newView.findViewById(R.id.head_title_tv)).setText("新书速递");
        ScrollGridView new_gv = (ScrollGridView) newView.findViewById(R.id.item_gv);
        new_gv.setFocusable(false);
        new_gv.setFocusableInTouchMode(false);
        new_gv.setHorizontalSpacing(Constants.GridSpacing);

        View jpView = rootView.findViewById(R.id.jp_books);
        jpView.setBackgroundResource(R.color.white);
        ((TextView) jpView.findViewById(R.id.head_title_tv)).setText("精品回顾");
        ScrollGridView jp_gv = (ScrollGridView) jpView.findViewById(R.id.item_gv);
        jp_gv.setFocusable(false);
        jp_gv.setFocusableInTouchMode(false);
        jp_gv.setHorizontalSpacing(Constants.GridSpacing);

        ScrollListView monthly_slv = (ScrollListView) rootView.findViewById(R.id.monthly_slv);

        // These adapters are rebuilt on every initAllViews call, including the event-driven ones,
        // but they always wrap the same three field lists.
        mMonthlyLvAdapter = new MonthlyLvAdapter(getSoftReferenceContext(), 0, mLvList);
        monthly_slv.setAdapter(mMonthlyLvAdapter);

        mNewGvAdapter = new MonthlyBookCityGvAdapter(getSoftReferenceContext(), 0, mNewList);
        mJpGvAdapter = new MonthlyBookCityGvAdapter(getSoftReferenceContext(), 0, mJpList);
        new_gv.setAdapter(mNewGvAdapter);
        jp_gv.setAdapter(mJpGvAdapter);

        TextView openTv = (TextView) rootView.findViewById(R.id.open);
        TextView titleTv = (TextView) rootView.findViewById(R.id.title);
        ImageView imgIv = (ImageView) rootView.findViewById(R.id.user_avatar);
        ImageView monthlyIv = (ImageView) rootView.findViewById(R.id.monthly);

        TextView isVipTv = (TextView) rootView.findViewById(R.id.is_vip);
        // Grey and "开通" are the defaults; only an active monthly member gets the highlight colour
        // and the "续费" label below.
        isVipTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_400));
        openTv.setText("开通");

        // Only a logged-in user whose getMon() equals 1 gets the expiry text, the highlight
        // colour, the open tag and the "续费" label; every other case keeps the not-a-member text.
        if (Constants.isLogin()) {
            titleTv.setText(Constants.UserInfo.getResult().getContact());
            ImageByGlide.setAvatarImage(getContext(), Constants.UserInfo.getResult().getPic(), imgIv);
            if (Constants.UserInfo.getResult().getMon() == 1) {
                // getMon_et is in seconds and is scaled to milliseconds, so 86400 becomes
                // 86400000; the 1000L literal makes the product long so large second counts cannot
                // overflow int.
                isVipTv.setText(TimeUtils.getDateTimeFromMillisecond(Constants.UserInfo.getResult().getMon_et() * 1000L, "yyyy-MM-dd") + "到期");
                isVipTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.monthly_color));
                monthlyIv.setImageResource(R.drawable.monthly_open_tag);
                openTv.setText("续费");
            } else {
                isVipTv.setText("您还不是包月会员");
                monthlyIv.setImageResource(R.drawable.monthly_tag);
            }
        } else {
            titleTv.setText("登录");
            ImageByGlide.setImage(getContext(), "", imgIv, R.drawable.auth_head);
            isVipTv.setText("您还不是包月会员");
            monthlyIv.setImageResource(R.drawable.monthly_tag);
        }

        // All four click targets share the single onClick dispatcher below.
        openTv.setOnClickListener(this);
        rootView.findViewById(R.id.prerogative).setOnClickListener(this);
        rootView.findViewById(R.id.more).setOnClickListener(this);
        rootView.findViewById(R.id.monthly_book_list).setOnClickListener(this);
    }

    /**
     * 获取男生或女生频道的新书速递、精品回顾及包月书单。
     */
    private void getBooks() {
        // verify holds the timestamp and key is derived from it through NetParams.getKey.
        // checkNull runs after every entry has been added, so it sees the complete map.
        Map<String, String> map = NetParams.getMap();
        map.put("sex_channel", sex);
        String verify = String.valueOf(NetParams.getProofReadingTime());
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        map = CheckParams.checkNull(map);
        LogUtils.i(map);
        LogUtils.i("https://books.example/monthly.php");
        OkHttpUtils.post().url("https://books.example/monthly.php").params(map).build().execute(new EntityCallback<MonthlyBooksEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The retry view leads back to reLoadData, which calls this method again.
                showReDoView();
            }

            @Override
            public void onResponse(MonthlyBooksEntity rsMonthlyBooksEntity, int i) {
                // A null body or any status other than SUCCESS_CODE shows the retry view. On
                // success b1 fills the new-books grid, b2 the jp grid and b3 the list.
                if (null != rsMonthlyBooksEntity && rsMonthlyBooksEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    showRootView();

                    mNewList.clear();
                    mNewList.addAll(rsMonthlyBooksEntity.getResult().getB1());
                    mJpList.clear();
                    mJpList.addAll(rsMonthlyBooksEntity.getResult().getB2());
                    mLvList.clear();
                    mLvList.addAll(rsMonthlyBooksEntity.getResult().getB3());
                    mNewGvAdapter.notifyDataSetChanged();
                    mJpGvAdapter.notifyDataSetChanged();
                    mMonthlyLvAdapter.notifyDataSetChanged();
                } else {
                    showReDoView();
                }
            }
        });
    }


    @Override
    protected void onVisible() {
        // isFirstLoadData is cleared before the request starts, so later visibility changes never
        // fetch again, even if this request fails; from then on only reLoadData reloads.
        if (isPrepared && isVisible && isFirstLoadData) {
            isFirstLoadData = false;
            showLoadView();
            getBooks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Both codes re-run initAllViews, which re-reads the login and membership state from
        // Constants and rebinds new adapters to the existing lists; neither code fetches the books
        // again.
        switch (messageEvent.getMessage()) {
            case 51001:
                initAllViews();
                break;
            case 81001:
                initAllViews();
                break;
        }

    }

    /**
     * Nothing is paused or cleared when the fragment becomes hidden.
     */
    @Override
    protected void onInvisible() {

    }

    @Override
    public void reLoadData() {
        getBooks();
    }

    @Override
    public void onClick(View view) {
        // The double-click helper runs on the clicked view before any navigation is dispatched.
        ViewsUtils.setViewNotDoubleClick(view);
        switch (view.getId()) {
            case R.id.open:
                // A logged-in user goes to MonthlyActivity. Otherwise
                // PublicApiUtils.IsOnBackPressed is called before LoginActivity is opened.
                if (Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MonthlyActivity.class);
                } else {
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                }
                break;
            // This case has no break, so a tap on more runs the monthly_book_list branch below.
            case R.id.more:
                //显示更多
            case R.id.monthly_book_list:
                // The shared map is cleaned first so entries left from earlier navigation are not
                // passed along with typename and sex.
                MapUtils.clean();
                MapUtils.getMap().put("typename", TYPENAME);
                MapUtils.getMap().put("sex", sex);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                break;
            case R.id.prerogative:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), PrerogativeActivity.class);
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard makes a second onDestroy, or a destroy before registration, a no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
