/*
 * Lets the user pick one of two payment options, then opens PayWebActivity with a pay URL prefix
 * and the bid and cid values received from the previous screen. Both click handlers are identical
 * except for the tid extra. Both require login and otherwise send the user to LoginActivity.
 */
package com.bratalix.plamreading.activity.system;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;

/**
 * @ClassName: GhostPaySelectActivity
 * @Description: 充值书币选择界面（先跳转到H5界面在进行充值）
 */

public class GhostPaySelectActivity extends BaseActivity {

    /**
     * These defaults keep the fields non-null when the caller passes no value, so putExtra never
     * receives null from them.
     */
    private String bid = "";
    private String cid = "";
    private String feat = "";
    private LinearLayout AliPay_ll;
    private LinearLayout WxPay_ll;
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_ghost_pay_select);
        // mMap is read in setRootView, so it must already hold the caller's values at that point.
        // A value stored under these keys must be a String, or the cast throws ClassCastException.
        if(mMap.get("bid") != null){
            bid = (String)mMap.get("bid"); //从上一个Activity接收bid
        }
        if(mMap.get("cid")  != null){
            cid = (String)mMap.get("cid"); //从上一个Activity接收cid
        }
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        AliPay_ll = (LinearLayout) findViewById(R.id.AliPay_ll);
        WxPay_ll = (LinearLayout) findViewById(R.id.WxPay_ll);
        AliPay_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Constants.isLogin()){
                    Intent lIntent = new Intent(GhostPaySelectActivity.this, PayWebActivity.class);
                    lIntent.putExtra("urlPrefix", "https://m.novels.example/api/app/pay/");
                    // The AliPay_ll handler sends tid "1" and the WxPay_ll handler sends "7".
                    // PayWebActivity receives cid under the key "aid", not "cid".
                    lIntent.putExtra("tid", "1");
                    lIntent.putExtra("bid", bid);
                    lIntent.putExtra("aid", cid);
                    lIntent.putExtra("feat", feat);
                    GhostPaySelectActivity.this.startActivity(lIntent);
                }else{
                    // A logged-out click starts nothing on the payment side;
                    // PublicApiUtils.IsOnBackPressed runs before LoginActivity is opened, as in
                    // ExchangeActivity.
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),LoginActivity.class);
                }
            }
        });
        WxPay_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Constants.isLogin()){
                    Intent lIntent = new Intent(GhostPaySelectActivity.this,PayWebActivity.class);
                    lIntent.putExtra("urlPrefix","https://m.novels.example/api/app/pay/");
                    lIntent.putExtra("tid","7");
                    lIntent.putExtra("bid",bid);
                    lIntent.putExtra("aid",cid);
                    lIntent.putExtra("feat",feat);
                    GhostPaySelectActivity.this.startActivity(lIntent);
                }else{
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),LoginActivity.class);
                }
            }
        });
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("充值书币");
    }

    @Override
    public void reLoadData() {

    }
}
