/*
 * Hosts the bookshelf tab, which has two layouts. One is a pager holding a single bookshelf page.
 * The other is an edit grid of every book from `BookCaseManager`, with select-all and delete.
 * EventBus messages switch between them: 11 opens edit mode and 12 returns to the shelf. The
 * fragment registers in `onCreateView` and unregisters in `onDestroy`. Deleting sends comma-joined
 * ids through `PublicApiUtils` when logged in. Otherwise it removes the books locally and posts
 * follow-up events, including 12 to leave edit mode.
 */
package com.bratalix.plamreading.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.SearchActivity;
import com.bratalix.plamreading.adapter.BookCaseSettingGvAdapter;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.entity.BaseBookEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StatisticsIDs;
import com.bratalix.plamreading.read.manager.BookCaseManager;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Tab_1_Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the bookshelf page; it is emptied and dropped in onDestroy.
     */
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;

    /**
     * Built on BookCaseManager's full list; its selected positions are indexes into that same
     * list, which delete relies on.
     */
    private BookCaseSettingGvAdapter mBookCaseSettingGvAdapter;
    public static Tab_1_Fragment newInstance() {
        return new Tab_1_Fragment();
    }

    /**
     * Exactly one of setting_layout and bookcase_layout is made visible by showSetting and
     * showBookcase.
     */
    private View setting_layout;
    private View bookcase_layout;
    private ViewPager mViewPager;


    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onCreateView can run again on the same instance, while the matching unregister happens
        // only in onDestroy, so registration is guarded against repeats.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setContextView(R.layout.fragment_tab_1);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        mViewPager = (ViewPager) rootView.findViewById(R.id.tab_1_viewpager);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ImageView search= (ImageView) rootView.findViewById(R.id.search);
        search.setOnClickListener(this);

        // The drawable is wrapped and mutated before tinting, so the tint changes this icon only
        // and not other users of the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.icon_search));
        drawable.mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_94));
        search.setImageDrawable(drawable);
        setting_layout=rootView.findViewById(R.id.setting_layout);
        bookcase_layout=rootView.findViewById(R.id.book_case);

        GridView book_setting_gv= (GridView) rootView.findViewById(R.id.book_setting_gv);
        book_setting_gv.setFocusable(false);
        book_setting_gv.setFocusableInTouchMode(false);
        book_setting_gv.setHorizontalSpacing(Constants.GridSpacing);

        mBookCaseSettingGvAdapter = new BookCaseSettingGvAdapter(getSoftReferenceContext(), 0, BookCaseManager.getInstance().getAllList());
       // Greys the delete button when nothing is selected and uses the accent colour otherwise;
       // deleteTv is assigned further down this method, which must happen before any selection
       // change.
       mBookCaseSettingGvAdapter.setOnSelectorListener(new BookCaseSettingGvAdapter.OnSelectorListener() {
           @Override
           public void selectorListChange(List<Integer> selectorList) {
               if(selectorList==null||selectorList.isEmpty()){
                   deleteTv.setBackgroundResource(R.color.md_grey_400);
               }else{
                   deleteTv.setBackgroundResource(R.color.colorAccent);
               }
           }
       });
        book_setting_gv.setAdapter(mBookCaseSettingGvAdapter);
        View status_view=rootView.findViewById(R.id.status_view);
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) status_view.getLayoutParams();
        // The spacer gets the status bar's height so the content begins below it.
        layoutParams.height=StatusBarCompat.getStatusBarHeight(getSoftReferenceContext());
        status_view.setLayoutParams(layoutParams);
        all= (TextView) rootView.findViewById(R.id.all);
        all.setOnClickListener(this);
        rootView.findViewById(R.id.finish).setOnClickListener(this);
        deleteTv= (TextView) rootView.findViewById(R.id.delete);
        deleteTv.setOnClickListener(this);

        // Records code 0 under PType_8 when the views are built; a search click records code 3
        // under the same type.
        PublicApiUtils.STATISTICS(StatisticsIDs.PType_8, 0);

        // No network load happens here, so the first-load flag is cleared and content is shown
        // immediately.
        isFirstLoadData = false;
        showRootView();
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager());
        BookCaseFragment bookCaseFragment = BookCaseFragment.newInstance();
        bookCaseFragment.setFatherFragment(this);

        RecentlyBookCaseFragment.newInstance();

        // Only the bookshelf page is added, so the pager has a single page, and setFatherFragment
        // passes this fragment to it.
        lViewPagerFragmentAdapter.addFragment(bookCaseFragment);

        mViewPager.setAdapter(lViewPagerFragmentAdapter);
        String[] titles = new String[]{"书架"};
    }

    private TextView all;
    private TextView deleteTv;

    /**
     * Starts every edit session with nothing selected and the select-all label, passes 100 to
     * Vibrate, then switches to full screen and the grid.
     */
    public void showSetting(){
        all.setText("全选");
       mBookCaseSettingGvAdapter.cancelAll();
        mBookCaseSettingGvAdapter.notifyDataSetChanged();
        AppUtils.Vibrate(getReferenceActivity(), 100);
        AppUtils.fullScreen(getActivity());
        setting_layout.setVisibility(View.VISIBLE);
        bookcase_layout.setVisibility(View.GONE);
    }
    /**
     * Reverses showSetting: leaves full screen, sets the status bar mode and shows the shelf
     * again.
     */
    public void showBookcase(){
        AppUtils.notFullScreen(getReferenceActivity());
        AppUtils.setMiuiStatusBarDarkMode(getReferenceActivity(), true);

        setting_layout.setVisibility(View.GONE);
        bookcase_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search:
                PublicApiUtils.STATISTICS(StatisticsIDs.PType_8, 3);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SearchActivity.class);
                break;
            case R.id.all:
                TextView allview= (TextView) v;
                // The button's own text is the toggle state: while it shows the select-all label,
                // pressing selects everything and switches to the cancel label.
                if(allview.getText().equals("全选")){
                    mBookCaseSettingGvAdapter.addAll();
                     allview.setText("取消全选");
                }else{
                    mBookCaseSettingGvAdapter.cancelAll();
                    allview.setText("全选");
                }

                break;
            case R.id.finish:
                // Posts 12, which this fragment's onEvent handles by returning to the shelf
                // layout.
                EventBus.getDefault().post(new MessageEvent(12));
                break;
            case R.id.delete:
                if(!mBookCaseSettingGvAdapter.getSelectored().isEmpty()){
                    LogUtils.e(mBookCaseSettingGvAdapter.getSelectored().size());
                    if(Constants.isLogin()){
                        StringBuilder id=new StringBuilder();
                        for (Integer pos:mBookCaseSettingGvAdapter.getSelectored()){
                            id.append(BookCaseManager.getInstance().getAllList().get(pos).getId());
                            id.append(",");
                        }
                        // Drops the trailing comma: ids "5" and "9" build "5,9," and send "5,9".
                        // The set is non-empty here, so at least one comma exists.
                        String deleteId=id.substring(0,id.toString().length() - 1);
                        PublicApiUtils.deleteBookCase(getReferenceActivity(),deleteId);
                    }else{
                        // All ids are read before any removal, so every position is resolved
                        // against the list as it stood when selected.
                        List<String> deleteIDList=new ArrayList<>();
                        for (Integer pos:mBookCaseSettingGvAdapter.getSelectored()){
                            deleteIDList.add(BookCaseManager.getInstance().getAllList().get(pos).getId());
                        }
                        for (String id:deleteIDList){
                            BookCaseManager.getInstance().deleteBookById(id);
                        }
                        ToastUtils.showToast("从书架删除成功");
                        // After local deletion three events follow; the last, 12, also takes this
                        // fragment out of edit mode.
                        EventBus.getDefault().post(new MessageEvent(11003));
                        EventBus.getDefault().post(new MessageEvent(21001, false));
                        EventBus.getDefault().post(new MessageEvent(12));

                    }
                }else{
                    ToastUtils.showToast("请选择要删除的书");
                }
                break;
        }
    }

    /**
     * Runs on the main thread because both handlers change view visibility; codes other than 11
     * and 12 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case 11:
                showSetting();
                break;
            case 12:
                showBookcase();
                break;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The pager's fragments are removed before its adapter and the pager are dropped.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
        mViewPager = null;
    }
}
