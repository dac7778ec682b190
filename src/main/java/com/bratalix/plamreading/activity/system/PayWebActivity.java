package com.bratalix.plamreading.activity.system;

/**
 * The web pay page as GhostPaySelectActivity and MainActivity open it, with plain Intent extras
 * (urlPrefix, tid, bid, aid, recharge_money): the same screen as WebPayActivity, which reads them
 * from mMap.
 */
public class PayWebActivity extends WebPayActivity {

    @Override
    public void setRootView() {
        // Put before super.setRootView runs so the values are already in mMap. pay_url is
        // urlPrefix followed by html.php, tid becomes pay_type, and aid becomes cid.
        mMap.put("pay_url", getIntent().getStringExtra("urlPrefix") + "html.php");
        mMap.put("pay_type", getIntent().getStringExtra("tid"));
        mMap.put("money", getIntent().getStringExtra("recharge_money"));
        mMap.put("bid", getIntent().getStringExtra("bid"));
        mMap.put("cid", getIntent().getStringExtra("aid"));
        super.setRootView();
    }
}
