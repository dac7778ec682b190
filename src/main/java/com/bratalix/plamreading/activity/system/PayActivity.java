/*
 * Recharge screen that lists top-up amounts and starts a WeChat or Alipay payment for the chosen
 * amount. Amount data comes from Constants.sPayInfoEntity; when it is absent, getPayInfo is
 * requested and EventBus event 61001 later fills the grid through initView. On pay, the sdk flag
 * decides between an in-app order, whose details come back as event 61004 and launch the chosen
 * payment SDK, and a web payment page. Alipay results return as event 61003, and success refreshes
 * the balance.
 */
package com.bratalix.plamreading.activity.system;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.PayGvAdapter;
import com.bratalix.plamreading.custom_views.PayWayDialog;
import com.bratalix.plamreading.custom_views.ScrollGridView;
import com.bratalix.plamreading.entity.AliPayResultEntity;
import com.bratalix.plamreading.entity.PayBookInfoEntity;
import com.bratalix.plamreading.entity.PayInfoEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值中心
 */

public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same list instance given to the adapter, so initView updates it in place and then notifies.
     */
    private List<PayInfoEntity.ResultBean.ListBean> mListList = new ArrayList<>();
    private PayGvAdapter                                           mPayGvAdapter;
    private TextView                                               mPayWayTv;
    private PayWayDialog                                           mPayWayDialog;
    private Drawable                                               mRightDrawable;
    private Drawable                                               mLeftDrawable_wx;
    private Drawable                                               mLeftDrawable_ali;
    /**
     * 1 means WeChat, 2 means Alipay; it starts at 1 to match the dialog's setWay(1).
     */
    private int                                                    payWay = 1;
    /**
     * Book and chapter ids from the caller's mMap; empty when absent, and sent on with every
     * order.
     */
    private String                                                 bid    = "";
    private String                                                 cid    = "";


    @Override
    public void setRootView() {
        initRootView(R.layout.activity_pay);
    }

    @Override
    public void doSomethingOnCreate() {
        // Registered first so a getPayInfo reply cannot arrive before this screen listens.
        EventBus.getDefault().register(this);
        if (mMap.get("bid") != null) {
            bid = (String) mMap.get("bid");
        }
        if (mMap.get("cid") != null) {
            cid = (String) mMap.get("cid");
        }
        findView();
        // A cached pay info skips the request; otherwise the load view stays until event 61001.
        if (Constants.sPayInfoEntity == null) {
            showLoadView();
            PublicApiUtils.getPayInfo();                            //请求充值界面信息，获取充值金额列表，微信支付，支付宝支付接口
        } else {
            showRootView();
            initView();
        }


    }

    @Override
    public void doSomethingOnResume() {
        // Set on every resume so the title is restored when coming back from the pay pages.
        setTitle("充值中心");
    }

    private void findView() {
        ScrollGridView payGv = (ScrollGridView) findViewById(R.id.pay_gv);
        mPayGvAdapter = new PayGvAdapter(this, 0, mListList);
        payGv.setAdapter(mPayGvAdapter);
        mPayWayTv = (TextView) findViewById(R.id.pay_way);
    }

    private void initView() {
        // Clearing first keeps the list from growing if initView runs a second time.
        mListList.clear();
        mListList.addAll(Constants.sPayInfoEntity.getResult().getList());
        mPayGvAdapter.notifyDataSetChanged();
        mPayWayTv.setOnClickListener(this);
        mRightDrawable = ContextCompat.getDrawable(this, R.drawable.arrow_right);
        // setCompoundDrawables draws with each drawable's own bounds, so they are set here to the
        // intrinsic size.
        mRightDrawable.setBounds(0, 0, mRightDrawable.getIntrinsicWidth(), mRightDrawable.getIntrinsicHeight());
        mLeftDrawable_wx = ContextCompat.getDrawable(this, R.drawable.wx_pay);
        mLeftDrawable_wx.setBounds(0, 0, mLeftDrawable_wx.getIntrinsicWidth(), mLeftDrawable_wx.getIntrinsicHeight());
        mLeftDrawable_ali = ContextCompat.getDrawable(this, R.drawable.ali_pay);
        mLeftDrawable_ali.setBounds(0, 0, mLeftDrawable_ali.getIntrinsicWidth(), mLeftDrawable_ali.getIntrinsicHeight());
        mPayWayDialog = new PayWayDialog();
        mPayWayDialog.setWay(1);
        mPayWayDialog.setPayWayListener(new PayWayDialog.OnPayWayListener() {
            @Override
            public void type(int way) {
                // Any way other than 1 is treated as Alipay.
                if (way == 1) {
                    mPayWayTv.setText("微信支付");
                    payWay = 1;
                    mPayWayTv.setCompoundDrawables(mLeftDrawable_wx, null, mRightDrawable, null);
                } else {
                    mPayWayTv.setText("支付宝支付");
                    payWay = 2;
                    mPayWayTv.setCompoundDrawables(mLeftDrawable_ali, null, mRightDrawable, null);
                }
            }
        });
        findViewById(R.id.pay_now).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.pay_way:
                mPayWayDialog.show(getFragmentManager(), "pay_way");
                break;
            case R.id.pay_now:
                if (Constants.isLogin()) {
                    // checkedId indexes mListList, so at least one amount must be loaded; getRmb
                    // gives the amount sent as num.
                    int num = mListList.get(mPayGvAdapter.checkedId).getRmb();
                    LogUtils.d(Constants.sPayInfoEntity.getResult().getSdk());
                    // sdk 1 orders through the server and a native SDK; any other value opens
                    // WebPayActivity with the matching pay URL.
                    if (Constants.sPayInfoEntity.getResult().getSdk() == 1) {
                        if (payWay == 1) {
                            PublicApiUtils.getPayBookInfo(this, "https://api.example/wxpay/native_wxpay.php", bid, cid, "feat", num);
                        } else if (payWay == 2) {
                            PublicApiUtils.getPayBookInfo(this, "https://api.example/alipay/rsa_sign.php", bid, cid, "feat", num);
                        }
                    } else {
                        mMap.clear();
                        mMap.put("money", String.valueOf(num));
                        mMap.put("bid", bid);
                        mMap.put("cid", cid);
                        // The web page gets pay_type "7" for WeChat and "1" for Alipay.
                        mMap.put("pay_type", payWay == 1 ? "7" : "1");
                        mMap.put("pay_url", payWay == 1 ? Constants.sPayInfoEntity.getResult().getWxpay_url() : Constants.sPayInfoEntity.getResult().getAlipay_url());
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), WebPayActivity.class, mMap);
                    }

                } else {
                    // Without login the user is sent to LoginActivity instead.
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                }
                break;
        }
    }

    /**
     * 事件通知
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent msg) {
        // 61001 means pay info is loaded, 61003 carries an Alipay result and 61004 carries the
        // order to pay.
        switch (msg.getMessage()) {
            case 61001:
                LogUtils.d("通知刷新");
                showRootView();
                initView();
                break;
            case 61003:
                // Only resultStatus "9000" counts as success; other codes show a failure toast.
                if (((AliPayResultEntity) msg.getData()).getResultStatus().equals("9000")) {
                    ToastUtils.showToast("支付成功");
                    PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                } else {
                    ToastUtils.showToast("支付失败");
                }
                break;
            case 61004:
                PayBookInfoEntity entity = (PayBookInfoEntity) msg.getData();
                // payWay is read when the order arrives, so it picks the SDK to match the way
                // shown on screen.
                if (payWay == 1) {
                    LogUtils.d("收到微信支付订单信息");
                    PublicApiUtils.evocationWxPay(entity.getResult().getPrepayid(), entity.getResult().getPackageX(), entity.getResult().getNoncestr(), String.valueOf(entity.getResult().getTimestamp()), entity.getResult().getSign());
                } else {
                    LogUtils.d("收到支付宝支付订单信息");
                    PublicApiUtils.evocationAliPay(this, entity.getResult().getData());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void reLoadData() {

    }
}
