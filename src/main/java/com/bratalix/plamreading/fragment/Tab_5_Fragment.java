/*
 * Shows the signed-in user's profile, balances and monthly status, and routes taps to the
 * personal-area activities. The view is built in onCreateView, and initViewsByData fills it from
 * Constants.UserInfo, or with placeholders when no one is logged in. Pull-to-refresh asks
 * PublicApiUtils to refresh the money data. The fragment receives MessageEvents on the main thread
 * through EventBus: code 51001 ends the refresh and redraws from the user info, and 51002 shows
 * the message dot. The dot's state is kept by comparing the current system message id with the
 * last id saved in SharedPreferences.
 */
package com.bratalix.plamreading.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.book.MonthlyBookListActivity;
import com.bratalix.plamreading.activity.personal.MessageActivity;
import com.bratalix.plamreading.activity.personal.MonthlyActivity;
import com.bratalix.plamreading.activity.personal.MyHistoryActivity;
import com.bratalix.plamreading.activity.personal.MyMoneyActivity;
import com.bratalix.plamreading.activity.personal.MyQActivity;
import com.bratalix.plamreading.activity.personal.MyRecommendTicketActivity;
import com.bratalix.plamreading.activity.personal.PersonalInfoActivity;
import com.bratalix.plamreading.activity.personal.ReadHistoryActivity;
import com.bratalix.plamreading.activity.personal.SuggestionActivity;
import com.bratalix.plamreading.activity.system.ExchangeActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.activity.system.SettingActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Tab_5_Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page-type id for the STATISTICS calls; the second argument is 0 for visibility and 1 to 12
     * for the entries handled in onClick.
     */
    public static final int PTYPE = 7;

    /**
     * The view fields are assigned in initViews and rewritten by initViewsByData on each 51001
     * event, so they must stay bound to the current view.
     */
    private ImageView mUserAvatarIv;
    private TextView mUserNameTv;
    private TextView mUserB;
    private TextView mUserQ;
    private TextView mUserP;
    private TextView mVip;
    private TextView mOpenMonth;
    private ImageView mMonthIv;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * Dot on the message entry; shown by initViews or by event 51002, hidden when the message
     * entry is tapped.
     */
    private ImageView red_point;
    public static Tab_5_Fragment newInstance() {
        return new Tab_5_Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard matters because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so events stop reaching a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onVisible() {
        PublicApiUtils.STATISTICS(PTYPE, 0);
    }

    @Override
    protected void onInvisible() {

    }

    // The view is built in onCreateView, which this fragment overrides, so BaseFragment never calls this.
    @Override
    protected void initAllViews() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This fragment inflates its own layout instead of going through setContextView, which is
        // why initAllViews is empty.
        View view = inflater.inflate(R.layout.fragment_tab_5, container, false);
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(getSoftReferenceContext(), mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        // Only pull-down refresh is enabled; load-more and auto load-more are both off.
        mTwinklingRefreshLayout.setEnableRefresh(true);
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // When logged in, the spinner keeps running until onEvent gets code 51001 and
                // calls finishRefreshing. When logged out nothing is requested, so the refresh
                // must be ended here or it would spin forever.
                if (Constants.isLogin())
                {
                    PublicApiUtils.refreshMoney(getReferenceActivity());
                }else {
                    mTwinklingRefreshLayout.finishRefreshing();
                }
            }
        });
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        mUserAvatarIv = (ImageView) view.findViewById(R.id.user_avatar);
        mUserNameTv = (TextView) view.findViewById(R.id.user_name);
        mUserB = (TextView) view.findViewById(R.id.mine_b);
        mUserQ = (TextView) view.findViewById(R.id.mine_q);
        mUserP = (TextView) view.findViewById(R.id.mine_p);
        mUserB.setOnClickListener(this);
        mUserQ.setOnClickListener(this);
        mUserP.setOnClickListener(this);
        mUserAvatarIv.setOnClickListener(this);
        mUserNameTv.setOnClickListener(this);
        mVip = (TextView) view.findViewById(R.id.vip);
        mMonthIv = (ImageView) view.findViewById(R.id.item_2);
        mOpenMonth = (TextView) view.findViewById(R.id.month_tv);
        // Must run after the text and image fields above are bound, since it writes to all of
        // them; red_point is not used by it, so binding that field afterwards is harmless.
        initViewsByData();
        red_point=(ImageView)view.findViewById(R.id.red_point);
        if (Constants.systemNotifyEntity!=null){
            // The dot shows when the latest system message id differs from the stored one. A
            // missing stored id reads as "0", so any message with another id counts as unread.
            if (!Constants.systemNotifyEntity.getResult().getSystemmessage().getId().equals(SharedPreferencesUtil.getLocalInstance().getString("local_system_massage_id","0")))
            {
                red_point.setVisibility(View.VISIBLE);
            }
        }
        view.findViewById(R.id.pay).setOnClickListener(this);
        view.findViewById(R.id.pay_history).setOnClickListener(this);
        view.findViewById(R.id.monthly_part).setOnClickListener(this);
        view.findViewById(R.id.month_tv).setOnClickListener(this);
        view.findViewById(R.id.setting).setOnClickListener(this);
        view.findViewById(R.id.massage).setOnClickListener(this);
        view.findViewById(R.id.read_history).setOnClickListener(this);
        view.findViewById(R.id.suggestion).setOnClickListener(this);
        view.findViewById(R.id.exchange).setOnClickListener(this);
    }

    private void initViewsByData() {
        if (Constants.isLogin()) {
            // Clearing the view first cancels any image load still pending on it before the new
            // avatar request is made.
            Glide.clear(mUserAvatarIv);
            ImageByGlide.setAvatarImage(getContext(), Constants.UserInfo.getResult().getPic(), mUserAvatarIv);
            mUserNameTv.setText(Constants.UserInfo.getResult().getContact());
            // Each label is the number, a newline, then a unit; initWealthViews relies on this
            // layout to style only the leading number.
            SpannableStringBuilder money_b = new SpannableStringBuilder(Constants.UserInfo.getResult().getBi() + "\n书币");
            SpannableStringBuilder money_q = new SpannableStringBuilder(Constants.UserInfo.getResult().getVouchers() + "\n书券");
            SpannableStringBuilder p = new SpannableStringBuilder(Constants.UserInfo.getResult().getVotes() + "\n推荐票");
            mVip.setVisibility(View.VISIBLE);
            mVip.setText("VIP" + Constants.UserInfo.getResult().getV());
            mMonthIv.setVisibility(View.VISIBLE);
            // Only getMon() == 1 shows the renew text and the open tag; any other value shows the
            // open-membership text.
            if (Constants.UserInfo.getResult().getMon() == 1) {
                mOpenMonth.setText("续费");
                mMonthIv.setImageResource(R.drawable.monthly_open_tag);
            } else {
                mOpenMonth.setText("开通");
                mMonthIv.setImageResource(R.drawable.monthly_tag);
            }
            initWealthViews(money_b,money_q,p);
        } else {
            mOpenMonth.setText("开通");
            mMonthIv.setVisibility(View.GONE);
            mVip.setVisibility(View.GONE);
            // With an empty URL, ImageByGlide decides what placeholder the logged-out avatar
            // shows.
            ImageByGlide.setAvatarImage(getContext(), "", mUserAvatarIv);
            mUserNameTv.setText("登录");
            initWealthViews(new SpannableStringBuilder("0\n书币"),new SpannableStringBuilder("0\n书券"),new SpannableStringBuilder("0\n推荐票"));
        }
    }

    private void initWealthViews(SpannableStringBuilder money_b,SpannableStringBuilder money_q,SpannableStringBuilder p){
        // The span ends before the two-character unit. For "12\n书币" (length 5) it covers indexes 0
        // to 3, which is "12\n", so the number turns accent-coloured and 1.5 times larger.
        money_b.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent)),
                0, money_b.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        money_b.setSpan(new RelativeSizeSpan(1.5f), 0, money_b.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserB.setText(money_b);
        money_q.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent)),
                0, money_q.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        money_q.setSpan(new RelativeSizeSpan(1.5f), 0, money_q.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserQ.setText(money_q);
        // The unit here has three characters, so the cut is length - 3. For "5\n推荐票" (length 5)
        // the span covers "5\n".
        p.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent)),
                0, p.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        p.setSpan(new RelativeSizeSpan(1.5f), 0, p.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserP.setText(p);
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View view) {
        // Called for every click before the switch, even for ids that fall to default.
        ViewsUtils.setViewNotDoubleClick(view);
        switch (view.getId()) {
            case R.id.user_avatar:
            case R.id.user_name:
                PublicApiUtils.STATISTICS(PTYPE, 1);
                if (Constants.isLogin()) {
                    // The shared map is cleared first so no keys from an earlier navigation go
                    // along with the u_id extra.
                    MapUtils.clean();
                    MapUtils.getMap().put("u_id", Constants.UserInfo.getResult().getId());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), PersonalInfoActivity.class, MapUtils.getMap());
                } else {
                    PublicApiUtils.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                }
                break;
            case R.id.pay:
                PublicApiUtils.STATISTICS(PTYPE, 2);
                if (checkLogin()) {
                    SkipActivityUtil.skipToPayActivity(getContext());
                }
                break;
            case R.id.mine_b:
                PublicApiUtils.STATISTICS(PTYPE, 3);
                if (checkLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MyMoneyActivity.class);
                }
                break;
            case R.id.mine_q:
                PublicApiUtils.STATISTICS(PTYPE, 4);
                if (checkLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MyQActivity.class);
                }
                break;
            case R.id.mine_p:
                PublicApiUtils.STATISTICS(PTYPE, 5);
                if (checkLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MyRecommendTicketActivity.class);
                }
                break;
            case R.id.monthly_part:
                PublicApiUtils.STATISTICS(PTYPE, 6);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MonthlyBookListActivity.class);
                break;
            case R.id.month_tv:
                PublicApiUtils.STATISTICS(PTYPE, 7);
                if (checkLogin()) {
                    // A value of 0 leads to the subscription screen; any other value leads to the
                    // monthly book list.
                    if (Constants.UserInfo.getResult().getMon() == 0) {
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MonthlyActivity.class);
                    } else {
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MonthlyBookListActivity.class);
                    }
                }
                break;
            case R.id.pay_history:
                PublicApiUtils.STATISTICS(PTYPE, 8);
                if (checkLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),MyHistoryActivity.class);
                }
                break;
            case R.id.massage:
                PublicApiUtils.STATISTICS(PTYPE, 9);
                // The dot is hidden and the current message id stored before the login check, so
                // even a logged-out tap marks the message as seen and keeps initViews from showing
                // the dot again.
                red_point.setVisibility(View.GONE);
                if (Constants.systemNotifyEntity!=null){
                    SharedPreferencesUtil.getLocalInstance().putString("local_system_massage_id",Constants.systemNotifyEntity.getResult().getSystemmessage().getId());
                }
                ((MainActivity)getReferenceActivity()).hideMsg(4);
                if (checkLogin()){
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MessageActivity.class);
                }
                break;
            case R.id.read_history:
                PublicApiUtils.STATISTICS(PTYPE, 10);
                if (checkLogin()){
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ReadHistoryActivity.class);
                }
                break;
            case R.id.setting:
                PublicApiUtils.STATISTICS(PTYPE, 11);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SettingActivity.class);
                break;
            case R.id.suggestion:
                PublicApiUtils.STATISTICS(PTYPE, 12);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SuggestionActivity.class);
                break;
            case R.id.exchange:
                if (checkLogin()){
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ExchangeActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when logged in. Otherwise it shows a toast, calls IsSkipToMainActivity, opens
     * LoginActivity and returns false, so callers only have to skip their own navigation.
     */
    private boolean checkLogin() {
        if (Constants.isLogin()) {
            return true;
        } else {
            ToastUtils.showToast("请先登录");
            PublicApiUtils.IsSkipToMainActivity();
            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
            return false;
        }
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, which these view updates need no matter which
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            // user info updated
            case 51001:
                // Ends the refresh started in onRefresh; initViewsByData then redraws the balances
                // and profile from the updated Constants.UserInfo.
                mTwinklingRefreshLayout.finishRefreshing();
                initViewsByData();
                break;
            // new system message
            case 51002:
                // The dot is shown without checking the stored id, so it stays until the message
                // entry is tapped.
                red_point.setVisibility(View.VISIBLE);
                break;
        }
    }

}
