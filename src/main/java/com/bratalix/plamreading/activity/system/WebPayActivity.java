/*
 * Opens a payment page in a WebView by POSTing a signed form built from the launch map and the
 * logged-in user's session, then steers the page's navigation. The map supplies money, pay_type
 * and pay_url, plus an optional book id and chapter id, and the form adds a time-based verify
 * value and its MD5 digest. The WebViewClient closes the screen on result pages, hands weixin: and
 * alipays: links to external apps, and resends other links with a Referer header when pay_type is
 * "7". The coin balance is refreshed both when a result page closes the screen and again in
 * onDestroy.
 */
package com.bratalix.plamreading.activity.system;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MD5;

import java.util.HashMap;
import java.util.Map;

public class WebPayActivity extends BaseActivity {

    private WebView mWebView;
    private String pay_url;
    private String money;
    private String pay_type;
    private ProgressBar pg1;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_web_pay);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void doSomethingOnCreate() {
        String bid = "";
        String cid = "";
        if (mMap != null) {

            LogUtils.d(mMap);
            money = (String) mMap.get("money");
            pay_type = (String) mMap.get("pay_type");
            pay_url = (String) mMap.get("pay_url");
            //书籍ID
            bid = (String) mMap.get("bid");
            cid = (String) mMap.get("cid");
        }
        mWebView = (WebView) findViewById(R.id.pay_wv);
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);

        // verify comes from NetParams.getProofReadingTime. at hashes the fixed salt followed by
        // verify, so the two values change together.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        StringBuilder params = new StringBuilder();
        String at = MD5.get32bitsMD5("YOUR_SIGN_SALT" + verify, 1);
        params.append("at=").append(at);
        params.append("&verify=").append(verify);
        params.append("&tid=").append(pay_type);
        // A logged-in user is required here: uid and token are read from Constants.UserInfo's
        // result without a check.
        params.append("&uid=").append(Constants.UserInfo.getResult().getId());
        params.append("&token=").append(Constants.UserInfo.getResult().getToken());
        params.append("&source=").append("10000");
        params.append("&bvc=" + AppUtils.getVersionCode(this));
        // Optional fields are appended only when non-empty. cid is sent under the name aid.
        if (!TextUtils.isEmpty(money)) {
            params.append("&money=").append(money);
        }
        if (!TextUtils.isEmpty(bid)) {
            params.append("&bid=" + bid);
        }
        if (!TextUtils.isEmpty(cid)) {
            params.append("&aid=" + cid);
        }
        if (!TextUtils.isEmpty("")) {
            params.append("&feat=".concat(""));
        }

        LogUtils.d(pay_url);
        String httpParams = params.toString();

        WebSettings webSettings = mWebView.getSettings();
        // The body is the form string encoded with the platform's default charset by getBytes().
        mWebView.postUrl(pay_url, httpParams.getBytes());// 以POST请求方式调用请求

        webSettings.setAllowFileAccess(true);//设置可以访问文件
        // 设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reaching a result page refreshes the balance and closes the screen. Returning
                // true keeps the WebView from loading that URL.
                if (url.startsWith("https://m.reader.example/user/") || url.startsWith("http://www.zhifuka.net/gateway/weixin/errpage.asp")) {
                    PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                    finish();
                } else if (url.startsWith("weixin:") || url.startsWith("alipays://platformapi/startApp?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if (url.startsWith("alipay")) {
                            Toast.makeText(view.getContext(), "请确认是否安装支付宝", Toast.LENGTH_SHORT).show();
                        } else if (url.startsWith("weixin")) {
                        }
                    }
                } else {
                    // When pay_type is not "7", other links get the default handling. For pay_type
                    // "7" the WebView loads the link itself with an added Referer header, and the
                    // method returns true.
                    if (!TextUtils.equals(pay_type, "7")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("Referer", "https://m.shop.example");
                        view.loadUrl(url, map);
                    }
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {

                // At 100 the bar is hidden; any lower value shows it and sets its progress.
                if (progress == 100) {
                    pg1.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    pg1.setProgress(progress);//设置进度值
                }
            }

        });
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("充值");
    }

    @Override
    public void reLoadData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Refreshes the balance on every exit, including back presses that never reached a result
        // page, then clears the cache and destroys the WebView.
        PublicApiUtils.refreshMoney(getSoftReferenceActivity());
        mWebView.clearCache(true);
        mWebView.destroy();
    }
}
