/*
 * Static helpers that sign and send the app's HTTP requests for the bookshelf, login, payment,
 * rewards, check-in, likes, messages and app updates, then report outcomes through EventBus,
 * toasts and dialogs. Each request extends the map from NetParams.getMap with a verify value and
 * the key derived from it. Where needed it also adds the current user's uid and token from
 * Constants.UserInfo. It posts the map with OkHttpUtils to an EntityCallback that parses the JSON
 * reply into an entity. Logins converge on doLoginNetWork or YKLogin, whose success path calls
 * doLoginSuccessAction to install the user globally and start follow-up requests. Shared static
 * flags and a retry counter decide what a login reply does next.
 */
package com.bratalix.plamreading.publics;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.custom_views.TaskSuccessDialog;
import com.bratalix.plamreading.entity.AliPayResultEntity;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.entity.BookCaseMassageEntity;
import com.bratalix.plamreading.entity.IdentifyingCodeEntity;
import com.bratalix.plamreading.entity.MakeQuanFromShareEntity;
import com.bratalix.plamreading.entity.MoneyEntity;
import com.bratalix.plamreading.entity.OpenMonthVipEntity;
import com.bratalix.plamreading.entity.PayBookInfoEntity;
import com.bratalix.plamreading.entity.PayInfoEntity;
import com.bratalix.plamreading.entity.ReadTimeVoucherEntity;
import com.bratalix.plamreading.entity.ShareLinkEntity;
import com.bratalix.plamreading.entity.SignEntity;
import com.bratalix.plamreading.entity.UpdateEntity;
import com.bratalix.plamreading.entity.UserInfoEntity;
import com.bratalix.plamreading.read.manager.BookCaseManager;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MD5;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static, so the flags and the retry counter below are shared by all callers in
 * the process rather than held per screen.
 */
public class PublicApiUtils {
    /**
     * 是否充值弹出跳转 页面
     */
    public static boolean IsFc;

    //true 登录成功后跳转主页面
    public static boolean isSkipToMainActivity = false;

    //true 登录成功后回退
    public static boolean isOnBackPressed = false;

    /**
     * Counts failed login attempts made while autoLogin is set; each failure path adds one and
     * retries through autoLogin until MaxLoginNum is reached. This class only ever increments it,
     * so the limit covers failures since the class was loaded.
     */
    private static int LoginNum = 0;
    /**
     * With the counter starting at 0, failures one to four retry (LoginNum 1 to 4 is below 5), and
     * the fifth clears autoLogin and posts event 41004 instead of retrying.
     */
    private static int MaxLoginNum = 5;
    /**
     * Set by autoLogin just before it sends a saved account or third-party login, and cleared when
     * a login reply arrives; while true, failures take the retry path instead of only toasting.
     */
    private static boolean autoLogin = false;

    /**
     * Arms a return to the previous screen after the next successful login, and disarms the
     * MainActivity jump so at most one post-login action is armed.
     */
    public static void IsOnBackPressed() {
        isOnBackPressed = true;
        isSkipToMainActivity = false;
    }

    /**
     * Arms a jump to MainActivity after the next successful login, and disarms the back action so
     * the two never run together.
     */
    public static void IsSkipToMainActivity() {
        isSkipToMainActivity = true;
        isOnBackPressed = false;
    }

    /**
     * Disarms both post-login actions; the login callbacks call it after a success and after a
     * network error, so a flag set for one attempt does not carry into the next.
     */
    private static void NotBack() {
        LogUtils.d("NotBack");
        isOnBackPressed = false;
        isSkipToMainActivity = false;
    }

    /**
     * Adds one book to the server shelf; uid and token are read without a login check, so a
     * logged-in user is required. Success toasts and posts events 21001 (with true) and 11001
     * (with "refresh"), a relogin status opens ReLoginDialog, and any other status or a network
     * error is silent.
     */
    public static void addBookCase(final Activity pActivity, String pBid) {
        // The verify value and the key computed from it travel as a pair; every sender in this
        // class builds the pair the same way just before its request.
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        final String uid = Constants.UserInfo.getResult().getId();
        final String token = Constants.UserInfo.getResult().getToken();

        // Later puts replace any base value under the same key, so the fields added here win over
        // whatever getMap supplies.
        Map<String, String> params = NetParams.getMap();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        params.put("bid", pBid);
        params.put("source", "10000");
        // The map returned by CheckParams.checkNull, not params itself, is what gets logged and
        // sent.
        Map<String, String> mapCheckStr = CheckParams.checkNull(params);
        String url = "https://app.reader.example/p/member_bookshelf_add.php";
        LogUtils.d(url);
        LogUtils.d(mapCheckStr);
        OkHttpUtils.post().url(url).params(mapCheckStr).build().execute(new EntityCallback<BookCaseMassageEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BookCaseMassageEntity sBookCaseMassageEntity, int id) {
                // A null parse result ends handling here, so getStatus is never called on null.
                if (sBookCaseMassageEntity == null) return;
                if (sBookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {

                    // The reply can arrive after the screen is gone, so the dialog is shown only
                    // while the activity is not destroyed and the dialog is not already added.
                    if (!pActivity.isDestroyed()) {
                        if (!ReLoginDialog.newInstance().isAdded()) {
                            ReLoginDialog.newInstance().show(pActivity.getFragmentManager(), "re_login");
                        }
                    }

                } else if (sBookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    ToastUtils.showToast("加入书架成功");
                    // Event 21001 carries true here and false after a deletion, so subscribers can
                    // tell the two apart; 11001 carries "refresh".
                    EventBus.getDefault().post(new MessageEvent(21001, true));
                    EventBus.getDefault().post(new MessageEvent(11001, "refresh"));
                }
            }
        });
    }

    /**
     * Batch form of addBookCase: the whole bids string goes out as the single bid parameter to the
     * batch endpoint, and success posts the same two events without a toast.
     */
    public static void addBookCases(final Activity activity, String bids) {
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        final String uid = Constants.UserInfo.getResult().getId();
        final String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> params = NetParams.getMap();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        params.put("bid", bids);
        params.put("source", "10000");
        Map<String, String> mapCheckStr = CheckParams.checkNull(params);
        LogUtils.d("https://app.reader.example/p/member_bookshelf_add_batch.php");
        LogUtils.d(mapCheckStr);
        OkHttpUtils.post().url("https://app.reader.example/p/member_bookshelf_add_batch.php").params(mapCheckStr).build().execute(new EntityCallback<BookCaseMassageEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BookCaseMassageEntity sBookCaseMassageEntity, int id) {
                if (sBookCaseMassageEntity == null) return;
                if (sBookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                    if (!activity.isDestroyed()) {
                        if (!ReLoginDialog.newInstance().isAdded()) {
                            ReLoginDialog.newInstance().show(activity.getFragmentManager(), "re_login");
                        }
                    }

                } else if (sBookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    EventBus.getDefault().post(new MessageEvent(21001, true));
                    EventBus.getDefault().post(new MessageEvent(11001, "refresh"));
                }
            }
        });
    }

    /**
     * Removes the comma-separated books in pBids from the server shelf and then from the local
     * BookCaseManager, returning without any request when nobody is logged in. The request is
     * tagged with the activity, which lets OkHttpUtils cancel it by that tag.
     */
    public static void deleteBookCase(final Activity pActivity, final String pBids) {
        //删除
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("verify", verify);
        params.put("key", key);
        params.put("bids", pBids);
        // uid and token are added only after the login check, so a logged-out call never reaches
        // Constants.UserInfo.getResult().
        if (Constants.isLogin()) {
            final String uid = Constants.UserInfo.getResult().getId();
            final String token = Constants.UserInfo.getResult().getToken();
            params.put("uid", uid);
            params.put("token", token);
        } else return;
        Map<String, String> mapCheckStr = CheckParams.checkNull(params);
        LogUtils.d("https://app.reader.example/p/member_bookshelf_del.php");
        LogUtils.d(mapCheckStr);
        OkHttpUtils.post().url("https://app.reader.example/p/member_bookshelf_del.php").params(mapCheckStr).tag(pActivity).build().execute(new EntityCallback<BookCaseMassageEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BookCaseMassageEntity sBookCaseMassageEntity, int id) {
                if (sBookCaseMassageEntity == null) return;
                if (sBookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {

                    if (!pActivity.isDestroyed()) {
                        if (!ReLoginDialog.newInstance().isAdded()) {
                            ReLoginDialog.newInstance().show(pActivity.getFragmentManager(), "re_login");
                        }
                    }
                    // Returning on relogin keeps the local copies of the books when the server
                    // rejected the session.
                    return;

                } else if (sBookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    ToastUtils.showToast("从书架删除成功");
                    EventBus.getDefault().post(new MessageEvent(11001, "refresh"));
                    EventBus.getDefault().post(new MessageEvent(21001, false));

                    // A third event, without payload, follows the two shelf-refresh events on
                    // success.
                    EventBus.getDefault().post(new MessageEvent(12));
                }
                // Reached for success and for every other non-relogin status, so local removal
                // follows any parsed reply; for "12,34" the loop deletes book 12 and then book 34.
                String[] arrayForBid = pBids.split(",");
                for (String bid : arrayForBid) {
                    BookCaseManager.getInstance().deleteBookById(bid);
                }
            }
        });
    }

    /**
     * Logs in with a phone number and SMS code. The code itself is not sent; vsign carries an MD5
     * of a fixed prefix concatenated with it. doLoginNetWork records mode 6 on success, and
     * autoLogin serves that mode only from the cached user object.
     */
    public static void PhoneLogin(final Activity activity, String Phone, String Vcode) {
        Map<String, String> params = NetParams.getMap();
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        final String Url = "https://app.reader.example/p/member_login_phone.php";

        params.put("verify", verify);
        params.put("key", key);
        params.put("phone", Phone);

        //需要进行MD5
        String finalCode = MD5.md5("YOUR_VSIGN_SALT".concat(Vcode));
        params.put("vsign", finalCode);
        params.put("upush_dev", AppUtils.getUmengDeviceInfo(MainApplication.getContext()));

        // Phone and code are written to preferences before the request, so they remain stored even
        // when the login fails.
        SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.LOGIN_PHONE_NUMBER, Phone);
        SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.PHONE_LOGIN_CODE, Vcode);

        // The map here has no password key, so the password filter in doLoginNetWork leaves the
        // logged copy unchanged.
        doLoginNetWork(activity, 6, Url, params);
    }

    /**
     * Tourist login keyed by the device: sends the IMEI as idfv with version and channel fields,
     * and on success records mode 5 in both login-mode preferences. The reply uses the same back
     * and skip flags as doLoginNetWork. It adds retry handling while autoLogin is set.
     */
    public static void YKLogin(final Activity pActivity) {
        String api = "https://app.reader.example/p/member_login_tourist_jud.php";
        // Starts from a plain HashMap instead of NetParams.getMap, so only the parameters put
        // below are sent.
        Map<String, String> params = new HashMap<>();
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        params.put("verify", verify);
        params.put("key", key);
        params.put("source", "10000");
        params.put("idfv", AppUtils.getIMEI());
        params.put("build", String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        params.put("version", String.valueOf(AppUtils.getVersionName(MainApplication.getContext())));
        params.put("tuid", Constants.Channel);
        params.put("appt", "1");
        params.put("app", "10000");
        // The channel goes out twice, as tuid and as qd.
        params.put("qd", Constants.Channel);
        Map<String, String> check = CheckParams.checkNull(params);

        LogUtils.d(api);
        LogUtils.d(check);
        OkHttpUtils.post().url(api).params(check).build().execute(new EntityCallback<UserInfoEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Event 1 is posted on both outcomes, and the progress dialog is dismissed only
                // when the caller is a BaseActivity, whose field it reaches through the cast.
                EventBus.getDefault().post(new MessageEvent(1));
                if (pActivity instanceof BaseActivity) {
                    ((BaseActivity) (pActivity)).progressDialog.dismiss();
                }
                // While an automatic login is running, a network error retries through autoLogin
                // until LoginNum reaches MaxLoginNum; otherwise a failure toast appears only when
                // a post-login action was armed.
                if (autoLogin) {
                    LoginNum++;
                    if (LoginNum < MaxLoginNum) {
                        autoLogin(pActivity);
                    } else {
                        autoLogin = false;
                        EventBus.getDefault().post(new MessageEvent(41004));
                    }
                } else {
                    if (isOnBackPressed || isSkipToMainActivity) {
                        ToastUtils.showToast("登录失败");
                    }
                }
                NotBack();
            }

            @Override
            public void onResponse(UserInfoEntity sUserInfoEntity, int id) {
                // The flag is cleared on any parsed reply, before the status is examined.
                autoLogin = false;
                EventBus.getDefault().post(new MessageEvent(1));
                if (pActivity instanceof BaseActivity) {
                    ((BaseActivity) pActivity).progressDialog.dismiss();
                }
                if (sUserInfoEntity != null && sUserInfoEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    // A result whose exus is "1" stops here with a toast, so no login mode is
                    // saved and no user is installed.
                    if (sUserInfoEntity.getResult().getExus().equals("1")) {//正式账号
                        ToastUtils.showToast("该手机已经绑定信息成为了正式账号，请您使用正式账号登录");
                        return;
                    }
                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, 5);
                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.LAST_LOGIN_MODE, 5);

                    // doLoginSuccessAction sets Constants.UserInfo, which the cache write on the
                    // next line then stores; swapping the two lines would cache the previous user.
                    PublicApiUtils.doLoginSuccessAction(pActivity, sUserInfoEntity);
                    Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.USER_INFO, Constants.UserInfo);
                    // isOnBackPressed is tested first, but the setters keep the flags exclusive,
                    // so at most one of going back or opening MainActivity runs.
                    if (isOnBackPressed) {
                        LogUtils.d("回退");
                        ToastUtils.showToast("登录成功");
                        pActivity.onBackPressed();
                    } else if (isSkipToMainActivity) {
                        LogUtils.d("跳转main");
                        ToastUtils.showToast("登录成功");
                        SkipActivityUtil.DoSkipToActivityByClass(pActivity, MainActivity.class);
                    } else {
                        LogUtils.d("不回退");
                    }
                    NotBack();
                } else if (sUserInfoEntity != null && sUserInfoEntity.getStatus().equals("1005")) {
                    if (isOnBackPressed || isSkipToMainActivity)
                        ToastUtils.showToast(sUserInfoEntity.getMsg());
                } else {
                    // Other failures retry while autoLogin is still set, then toast if a
                    // post-login action is armed.
                    if (autoLogin) {
                        LoginNum++;
                        if (LoginNum < MaxLoginNum) {
                            autoLogin(pActivity);
                        } else {
                            autoLogin = false;
                            EventBus.getDefault().post(new MessageEvent(41004));
                        }
                    }
                    if (isOnBackPressed || isSkipToMainActivity) {
                        ToastUtils.showToast("登录失败");
                    }
                }
            }
        });
    }

    /**
     * 账号登录
     *
     * @param activity
     * @param account
     * @param psw
     */
    public static void loginByAccounts(Activity activity, String account, String psw) {
        // Sends username and password with device, version and channel fields. The account name is
        // saved for the mode-4 branch of autoLogin, and any stored password entry is removed
        // before the request. doLoginNetWork records mode 4 on success.
        String api = "https://app.reader.example/p/member_login.php";
        Map<String, String> params = NetParams.getMap();
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        params.put("username", account);
        params.put("password", psw);
        params.put("verify", verify);
        params.put("key", key);
        params.put("source", "10000");
        params.put("idfv", AppUtils.getIMEI());
        params.put("build", String.valueOf(AppUtils.getVersionCode(activity)));
        params.put("version", String.valueOf(AppUtils.getVersionName(activity)));
        params.put("tuid", Constants.Channel);
        params.put("appt", "1");
        params.put("app", "10000");
        params.put("qd", Constants.Channel);
        LogUtils.d(api);
        // Saved before the request, so the account name stays stored even when the login fails.
        SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS, account);
        SharedPreferencesUtil.getLocalInstance().remove(StaticKey.SharedPreferencesPKey.USER_PSW);
        doLoginNetWork(activity, 4, api, params);
    }


    /**
     * 第三方登录
     *
     * @param activity   上下文
     * @param from       来源，同时作为登录模式
     * @param nick_name  昵称
     * @param headimgurl 头像
     */

    public static void loginByThirdParty(Activity activity,int from, String openId, String unionId, String nick_name, String headimgurl, boolean showBack, boolean showSplash) {
        // from picks the endpoint and is passed on as the login mode. Values 1 and 3 send openId
        // as usid together with unionId, and 2 sends unionId as usid. Any other value leaves api
        // empty.
        String api = "";

        Map<String, String> params = NetParams.getMap();
        switch (from) {
            case 1: {
                api = "https://app.reader.example/p/member_login_qq.php";
                params.put("usid", openId);
                params.put("unionid", unionId);
                break;
            }
            case 2: {
                api = "https://app.reader.example/p/member_login_wb.php";
                params.put("usid", unionId);
                break;
            }
            case 3: {
                api = "https://app.reader.example/p/member_login_wx.php";
                params.put("usid", openId);
                params.put("unionid", unionId);
                break;
            }

        }
        // verify and key are added after the switch; the map's field order has no effect on the
        // request.
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        params.put("verify", verify);
        params.put("key", key);
        params.put("username", nick_name);
        params.put("iconurl", headimgurl);
        params.put("source", "10000");
        params.put("sex_channel", Constants.sex);
        params.put("idfv", AppUtils.getIMEI());
        params.put("build", String.valueOf(AppUtils.getVersionCode(activity)));
        params.put("version", String.valueOf(AppUtils.getVersionName(activity)));
        // upush_dev is sent empty for third-party logins.
        params.put("upush_dev", "");
        params.put("tuid", Constants.Channel);
        params.put("appt", "1");
        params.put("app", "10000");
        params.put("qd", Constants.Channel);
        // The endpoint is stored inside the parameters so autoLogin can read it back from the
        // saved map and replay the same request.
        params.put("url", api);
        LogUtils.d(api);
        LogUtils.d(params);
        // The whole map, including this request's verify and key, is persisted; autoLogin
        // regenerates those two before replaying it.
        SharedPreferencesUtil.getLocalInstance().putObject(StaticKey.SharedPreferencesPKey.THIRD_PARTY_LOGIN_INFO, params);
        doLoginNetWork(activity, from, api, params);
    }


    /**
     * Shared sender for account, phone and third-party logins. On success cid becomes the stored
     * login mode, which autoLogin reads later: 1 to 3 replay the saved third-party map, 4 uses the
     * saved account, and 6 uses the cached user. Every parsed reply leads to event 41004, on
     * success through doLoginSuccessAction. Network errors post 41004 only once retries are
     * exhausted.
     */
    public static void doLoginNetWork(final Activity pActivity, final int cid, final String url, Map<String, String> params) {
        Map<String, String> checkParams = CheckParams.checkNull(params);
        LogUtils.d(url);
        //日志中不输出密码
        Map<String, String> logParams = checkParams == null ? null : new HashMap<>(checkParams);
        if (logParams != null) {
            logParams.remove("password");
        }
        LogUtils.d(logParams);
        OkHttpUtils.post().url(url).params(checkParams).build().execute(new EntityCallback<UserInfoEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (pActivity instanceof BaseActivity) {
                    ((BaseActivity) pActivity).progressDialog.dismiss();
                }
                // When the retries give up, autoLogin is cleared, so a later reply takes the
                // user-facing path instead of retrying.
                if (autoLogin) {
                    LoginNum++;
                    if (LoginNum < MaxLoginNum) {
                        autoLogin(pActivity);
                    } else {
                        autoLogin = false;
                        ToastUtils.showToast("登录失败");
                        EventBus.getDefault().post(new MessageEvent(41004));
                    }
                } else {
                    if (isOnBackPressed || isSkipToMainActivity) {
                        ToastUtils.showToast("登录失败");
                    }
                }
                NotBack();
            }

            @Override
            public void onResponse(UserInfoEntity sUserInfoEntity, int id) {
                // The flag is captured before it is cleared, so the failure branch still knows
                // this reply came from an automatic login; autoLogin sets the flag again when it
                // sends a retry.
                boolean wasAutoLogin = autoLogin;
                autoLogin = false;
                EventBus.getDefault().post(new MessageEvent(1));
                if (pActivity instanceof BaseActivity) {
                    ((BaseActivity) pActivity).progressDialog.dismiss();
                }
                // Success also requires a non-null result, because doLoginSuccessAction and the
                // requests it starts read the user's id and token from it.
                if (sUserInfoEntity != null && sUserInfoEntity.getResult() != null && sUserInfoEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    //保存账号登录 保存
                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, cid);
                    // Both preferences receive cid; autoLogin branches on
                    // USER_ACCOUNTS_LOGIN_MODE.
                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.LAST_LOGIN_MODE, cid);

                    PublicApiUtils.doLoginSuccessAction(pActivity, sUserInfoEntity);
                    // Cached after doLoginSuccessAction has set Constants.UserInfo, so autoLogin
                    // later finds the user who just logged in.
                    Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.USER_INFO, Constants.UserInfo);
                    if (isOnBackPressed) {
                        LogUtils.d("回退");
                        ToastUtils.showToast("登录成功");
                        pActivity.onBackPressed();
                    } else if (isSkipToMainActivity) {
                        LogUtils.d("跳转main");
                        ToastUtils.showToast("登录成功");
                        SkipActivityUtil.DoSkipToActivityByClass(pActivity, MainActivity.class);
                    } else {
                        LogUtils.d("不回退");
                    }
                    NotBack();
                } else if (sUserInfoEntity != null && sUserInfoEntity.getStatus().equals("1005")) {
                    // Status "1005" posts 41004 and shows the server's message when a post-login
                    // action is armed, without retrying.
                    EventBus.getDefault().post(new MessageEvent(41004));
                    if (isOnBackPressed || isSkipToMainActivity)
                        ToastUtils.showToast(sUserInfoEntity.getMsg());
                } else {
                    // Example: a third consecutive failure while retrying brings LoginNum to 3,
                    // still below 5, so autoLogin runs again; the fifth stops the loop with a
                    // toast.
                    if (wasAutoLogin) {
                        LoginNum++;
                        if (LoginNum < MaxLoginNum) {
                            autoLogin(pActivity);
                        } else {
                            autoLogin = false;
                            ToastUtils.showToast("登录失败");
                        }
                    }
                    // Posted for every failure in this branch, whether or not a retry was started.
                    EventBus.getDefault().post(new MessageEvent(41004));
                    if (isOnBackPressed || isSkipToMainActivity) {
                        ToastUtils.showToast("登录失败");
                    }
                }
            }
        });
    }


    /**
     * 自动登录
     */
    public static void autoLogin(Activity activity) {
        // Restores a session from what earlier logins saved. Mode 0 means there is no saved login,
        // and a cached user object is applied without any request. Otherwise the saved mode
        // chooses the route. Modes 1 to 3 replay the saved third-party map, 4 uses the saved
        // account and password, 5 repeats the tourist login, and 6 relies on the cached object.
        // Any other mode posts event 1 and the daily report.
        LogUtils.e("自动登录------>" + LoginNum);
        int loginMode = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE);
        LogUtils.e(loginMode);
        //未登录 直接返回
        if (loginMode == 0) {
            EventBus.getDefault().post(new MessageEvent(1));
            LogUtils.e("不登录");
            return;
        }
        //存在账户信息
        UserInfoEntity localUserInfo = (UserInfoEntity) Constants.sUserInfoLocalACache.getAsObject(StaticKey.ACacheKey.USER_INFO);
        // A cached UserInfoEntity takes priority over every saved mode, so no network login is
        // made while one exists.
        if (localUserInfo != null) {
            PublicApiUtils.doLoginSuccessAction(activity, localUserInfo);
            return;
        }
        LogUtils.e("没用户信息，登录");

        if (loginMode == 4) {
            String account = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS);
            String psw = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.USER_PSW);
            // Both values must be non-empty; otherwise the user gets the failure toast and event 1
            // instead of a request.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(psw)) {
                autoLogin = true;
                loginByAccounts(activity, account, psw);
            } else {
                ToastUtils.showToast("登录失败，请重新登录");
                EventBus.getDefault().post(new MessageEvent(1));
            }
        } else if (loginMode > 0 && loginMode < 4) {
            // The saved parameters come back as a raw HashMap, including the url entry written by
            // loginByThirdParty.
            HashMap<String, String> autoLoginParams = SharedPreferencesUtil.getLocalInstance().getObject(StaticKey.SharedPreferencesPKey.THIRD_PARTY_LOGIN_INFO, HashMap.class);
            if (autoLoginParams != null) {
                //刷新校验参数后重新登录
                String url = autoLoginParams.get("url");
                autoLogin = true;
                // A fresh verify and key replace the persisted pair, which was computed for the
                // earlier request; every other field, url included, is resent as saved.
                final String verify = String.valueOf(NetParams.getProofReadingTime());
                final String key = NetParams.getKey(verify);
                autoLoginParams.put("verify", verify);
                autoLoginParams.put("key", key);
                doLoginNetWork(activity, loginMode, url, autoLoginParams);
            } else {
                ToastUtils.showToast("登录失败，请重新登录");
                EventBus.getDefault().post(new MessageEvent(1));
            }

        } else if (loginMode == 5) {
            YKLogin(activity);
        } else if (loginMode == 6) {
            // Mode 6 has no saved credentials here, so it succeeds only from the cached user
            // object.
            if (Constants.sUserInfoLocalACache.getAsObject(StaticKey.ACacheKey.USER_INFO) == null) {
                ToastUtils.showToast("登录失败，请重新登录");
                EventBus.getDefault().post(new MessageEvent(1));
            } else {
                doLoginSuccessAction(activity, (UserInfoEntity) Constants.sUserInfoLocalACache.getAsObject(StaticKey.ACacheKey.USER_INFO));
            }
        } else {
            // Unrecognised modes, a negative value for example, end here.
            EventBus.getDefault().post(new MessageEvent(1));
            daily();
        }
    }


    /**
     * 登录成功后的 一系列操作
     *
     * @param pActivity
     * @param pUserInfoEntity
     */
    private static void doLoginSuccessAction(Activity pActivity, UserInfoEntity pUserInfoEntity) {
        // Constants.UserInfo is set first because refreshMoney, httpGetShareLink, getPayInfo and
        // checkIsSign all read the logged-in user while building their requests. Those requests
        // then run at the same time and finish in no fixed order.
        Constants.UserInfo = pUserInfoEntity;
        refreshMoney(pActivity);
        EventBus.getDefault().post(new MessageEvent(1));
        EventBus.getDefault().post(new MessageEvent(36));
        EventBus.getDefault().post(new MessageEvent(51001));
        EventBus.getDefault().post(new MessageEvent(11001, "login"));
        EventBus.getDefault().post(new MessageEvent(21002));
        EventBus.getDefault().post(new MessageEvent(21009));
        httpGetShareLink(pActivity);
        getPayInfo();
        EventBus.getDefault().post(new MessageEvent(41004));
        checkIsSign(pActivity);
        //只进行一次日活
        if (!Constants.HAVE_POST_DAILY) {
            // HAVE_POST_DAILY turns true only when a daily reply arrives, so two successes before
            // that reply each send one report.
            daily();
        }
    }

    public static void getPayInfo() {
        // Fetches the recharge amounts by GET with uid in the query string; for a logged-out user
        // the query ends in "&uid=". Success is judged by the integer code, and the entity is
        // stored in Constants.sPayInfoEntity before event 61001 is posted.
        String url = "https://api.reader.example/api/recharge/amountList?" + Api.Version_info + "&uid=" + (Constants.isLogin() ? Constants.UserInfo.getResult().getId() : "");
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("key", key);
        params.put("verify", verify);
        params.put("bvc", String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
        }
        Map<String, String> checkParams = CheckParams.checkNull(params);
        LogUtils.d(url);
        LogUtils.d(checkParams);
        OkHttpUtils.get().url(url).build().execute(new EntityCallback<PayInfoEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(PayInfoEntity sPayInfoEntity, int id) {
                if (sPayInfoEntity != null && sPayInfoEntity.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    LogUtils.e(sPayInfoEntity);
                    Constants.sPayInfoEntity = sPayInfoEntity;
                    EventBus.getDefault().post(new MessageEvent(61001));
                }
            }
        });
    }


    public static void httpGetShareLink(final Activity pActivity) {
        // Caches the share text in Constants.sShareLinkEntity on success. The token is added only
        // when someone is logged in, so the request also goes out while logged out.
        String api = "https://app.reader.example/share_getword.php";
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("verify", verify);
        params.put("key", key);
        if (Constants.isLogin()) {
            final String token = Constants.UserInfo.getResult().getToken();
            params.put("token", token);
        }
        params.put("source", "10000");
        Map<String, String> checkParams = CheckParams.checkNull(params);
        LogUtils.d(api);
        LogUtils.d(checkParams);
        OkHttpUtils.post().url(api).params(checkParams).build().execute(new EntityCallback<ShareLinkEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(ShareLinkEntity sShareLinkEntity, int id) {
                if (sShareLinkEntity != null && sShareLinkEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {

                    if (!pActivity.isDestroyed()) {
                        if (!ReLoginDialog.newInstance().isAdded()) {
                            ReLoginDialog.newInstance().show(pActivity.getFragmentManager(), "re_login");
                        }
                    }

                } else if (sShareLinkEntity != null && sShareLinkEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    Constants.sShareLinkEntity = sShareLinkEntity;
                }
            }
        });
    }


    public static void getPayBookInfo(Activity pActivity, String pUrl, String pBid, String pAid, String pPay, int pMoney) {
        // Requests order details from the caller-supplied pUrl, sending pPay as feat and pMoney as
        // a decimal string; uid and token are read without a check. The successful entity travels
        // as the payload of event 61004.
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());
        params.put("money", String.valueOf(pMoney));
        // The same version code is sent twice, as bvc and as build.
        params.put("bvc", String.valueOf(AppUtils.getVersionCode(pActivity)));
        params.put("source", "10000");
        params.put("bid", pBid);
        params.put("aid", pAid);
        params.put("idfv", AppUtils.getIMEI());
        params.put("build", String.valueOf(AppUtils.getVersionCode(pActivity)));
        params.put("version", String.valueOf(AppUtils.getVersionName(pActivity)));
        params.put("sex_channel", Constants.sex);
        params.put("feat", pPay);
        Map<String, String> checkParams = CheckParams.checkNull(params);
        LogUtils.d(pUrl);
        LogUtils.d(checkParams);
        OkHttpUtils.post().url(pUrl).params(checkParams).build().execute(new EntityCallback<PayBookInfoEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(PayBookInfoEntity sPayBookInfoEntity, int id) {

                if (sPayBookInfoEntity != null && sPayBookInfoEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {

                    if (!pActivity.isDestroyed()) {
                        if (!ReLoginDialog.newInstance().isAdded()) {
                            ReLoginDialog.newInstance().show(pActivity.getFragmentManager(), "re_login");
                        }
                    }

                } else if (sPayBookInfoEntity != null && sPayBookInfoEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    EventBus.getDefault().post(new MessageEvent(61004, sPayBookInfoEntity));
                }
            }
        });
    }

    /**
     * 调起微信支付
     */
    public static void evocationWxPay(final String pPrepayid, final String pPackageValue, final String pNoncestr,final String pTimestamp, final String pSign) {
        // Passes a server-prepared order to the WeChat SDK. The API instance is registered with
        // the app id, and PayReq receives the prepay id, nonce, timestamp, sign and package value
        // exactly as the caller gives them. sendReq returns at once, and this method does not see
        // the payment result.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(MainApplication.getContext(), "YOUR_WX_APP_ID"); //WXAPIFactory工厂，生成IWXAPI的实例
        iwxapi.registerApp("YOUR_WX_APP_ID");      //注册appid
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";        //商户号
        req.prepayId =pPrepayid;    //预支付交易会话ID
        req.nonceStr = pNoncestr;    //随机字符串
        req.timeStamp = pTimestamp;//时间戳
        req.sign = pSign;//签名
        req.packageValue = pPackageValue;
        iwxapi.sendReq(req);
    }

    public static void evocationAliPay(final Activity pActivity, final String pInfo) {
        // PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread. The result
        // map, wrapped in AliPayResultEntity, is posted as event 61003 from that background
        // thread. Subscribers that touch views must therefore switch to the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(pActivity);
                // The second argument true asks the SDK to show its own loading indicator while it
                // works.
                Map<String, String> result = alipay.payV2(pInfo, true);
                AliPayResultEntity aliPayResultEntity = new AliPayResultEntity(result, true);
                EventBus.getDefault().post(new MessageEvent(61003, aliPayResultEntity));
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    public static void STATISTICS(int EVENT_CODE, int readerLayout, String from) {
    }

    public static void STATISTICS(int EVENT_CODE, int readerLayout) {
        STATISTICS(EVENT_CODE, readerLayout, "");
    }


    /**
     * Arms the one-shot check in refreshMoney that posts event 71003.
     */
    public static void setIsFc(boolean isFc) {
        IsFc = isFc;
    }


    /**
     * 刷新钱
     */
    public static void refreshMoney(final Activity pActivity) {
        // Without a logged-in user nothing is sent, since uid and token come from
        // Constants.UserInfo.
        if (!Constants.isLogin()) {
            return;
        }
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        final String uid = Constants.UserInfo.getResult().getId();
        final String token = Constants.UserInfo.getResult().getToken();

        Map<String, String> params = NetParams.getMap();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);

        Map<String, String> mapCheckStr = CheckParams.checkNull(params);
        String url = "https://app.reader.example/p/member_money_refresh.php";
        LogUtils.d(url);
        LogUtils.d(mapCheckStr);
        OkHttpUtils.post().url(url).params(mapCheckStr).build().execute(new EntityCallback<MoneyEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(MoneyEntity sMoneyEntity, int id) {
                if (sMoneyEntity != null && sMoneyEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {

                    if (!pActivity.isDestroyed()) {
                        if (!ReLoginDialog.newInstance().isAdded()) {
                            ReLoginDialog.newInstance().show(pActivity.getFragmentManager(), "re_login");
                        }
                    }

                } else if (sMoneyEntity != null && sMoneyEntity.getResult() != null && sMoneyEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    //刷新数据
                    Constants.UserInfo.getResult().setBi(sMoneyEntity.getResult().getBi());
                    // Balances are copied into the existing UserInfo result in place, so every
                    // holder of that object sees them. mon_et is parsed with Long.parseLong, and a
                    // non-numeric value throws inside this callback before any event is posted.
                    Constants.UserInfo.getResult().setMon(sMoneyEntity.getResult().getMon());
                    Constants.UserInfo.getResult().setMon_et(Long.parseLong(sMoneyEntity.getResult().getMon_et()));
                    Constants.UserInfo.getResult().setV(sMoneyEntity.getResult().getV());
                    Constants.UserInfo.getResult().setVotes(sMoneyEntity.getResult().getVotes());
                    Constants.UserInfo.getResult().setVouchers(sMoneyEntity.getResult().getVouchers());
                    Constants.UserInfo.getResult().setRedpack(String.valueOf(sMoneyEntity.getResult().getRedpack()));
                    Constants.UserInfo.getResult().setIsfc(sMoneyEntity.getResult().getIsfc());
                    LogUtils.d(Constants.UserInfo.getResult().toString());
                    LogUtils.d("refreshMoney 51001");
                    // Event 101 carries the new bi value; 51001 and 61002 follow without payload.
                    EventBus.getDefault().post(new MessageEvent(101, sMoneyEntity.getResult().getBi()));
                    EventBus.getDefault().post(new MessageEvent(51001));
                    EventBus.getDefault().post(new MessageEvent(61002));

                    // Event 71003 fires only when the server reports isfc 1 and IsFc was armed; it
                    // is disarmed at once, so each arming produces it at most once.
                    if (sMoneyEntity.getResult().getIsfc() == 1 && IsFc) {
                        EventBus.getDefault().post(new MessageEvent(71003));
                        setIsFc(false);
                    }
                    //刷新充值金额
                    getPayInfo();
                }
            }
        });
    }


    public static void getIdentifyingCode(String phoneNumber, int pType) {
        // Requests an SMS code. pType 1 sends type "bind", 2 sends "login", and any other value
        // sends no type at all. On success event 71001 carries the result; every other status
        // toasts the server's message.
        final String verifyCode = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verifyCode);
        final String api = "https://app.reader.example/p/member_sms_verify.php";
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verifyCode);
        map.put("key", key);
        map.put("phone", phoneNumber);
        if (pType == 1) {
            map.put("type", "bind");
        } else if (pType == 2) {
            map.put("type", "login");
        }

        Map<String, String> checkStr = CheckParams.checkNull(map);
        LogUtils.d(api);
        LogUtils.d(checkStr);
        // Network errors are ignored, so the caller hears nothing when the request fails.
        OkHttpUtils.post().url(api).params(checkStr).build().execute(new EntityCallback<IdentifyingCodeEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(IdentifyingCodeEntity sIdentifyingCodeEntity, int id) {
                if (sIdentifyingCodeEntity == null) return;
                if (sIdentifyingCodeEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    EventBus.getDefault().post(new MessageEvent(71001, sIdentifyingCodeEntity.getResult()));
                } else {
                    ToastUtils.showToast(sIdentifyingCodeEntity.getMsg());
                }
            }
        });
    }


    public static void openMonthly(final Activity pActivity, String pMoney, String pMonth) {
        // Buys pMonth months for pMoney. Success toasts, posts 81001 and refreshes balances
        // through refreshMoney. A relogin status opens ReLoginDialog, and other statuses toast the
        // server's message when it is non-empty. Network errors show a generic toast.
        final String api = "https://app.reader.example/p/member_monthly.php";
        Map<String, String> map = NetParams.getMap();

        final String verifyCode = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verifyCode);
        final String uid = String.valueOf(Constants.UserInfo.getResult().getId());
        final String token = Constants.UserInfo.getResult().getToken();

        map.put("verify", verifyCode);
        map.put("key", key);
        map.put("uid", uid);
        map.put("token", token);
        map.put("source", "10000");
        map.put("num", pMonth);
        map.put("money", pMoney);

        Map<String, String> checkStr = CheckParams.checkNull(map);
        String url = api;
        LogUtils.d(api);
        LogUtils.d(checkStr);
        OkHttpUtils.post().url(url).params(checkStr).build().execute(new EntityCallback<OpenMonthVipEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

                ToastUtils.showToast("网络错误");
            }

            @Override
            public void onResponse(OpenMonthVipEntity sOpenMonthVipEntity, int id) {
                if (sOpenMonthVipEntity == null) return;
                if (sOpenMonthVipEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {

                    if (!pActivity.isDestroyed()) {
                        if (!ReLoginDialog.newInstance().isAdded()) {
                            ReLoginDialog.newInstance().show(pActivity.getFragmentManager(), "re_login");
                        }
                    }

                } else if (sOpenMonthVipEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    ToastUtils.showToast("包月成功");
                    EventBus.getDefault().post(new MessageEvent(81001));
                    refreshMoney(pActivity);
                } else {
                    if (!TextUtils.isEmpty(sOpenMonthVipEntity.getMsg()))
                        ToastUtils.showToast(sOpenMonthVipEntity.getMsg());
                }
            }
        });
    }


    /**
     * 日活
     */
    private static void daily() {
        // Reports daily activity with OS, device and version fields, plus uid when logged in.
        // Unlike the other senders it calls CheckParams.haveNull and sends nothing when that
        // reports a null value.
        final String api = "https://app.reader.example/a/stc_daylive.php";
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);

        final String os = "Android";
        final String os_ver = Build.VERSION.RELEASE;
        final String idfv = AppUtils.getIMEI();
        final String source = "10000";

        Map<String, String> params = NetParams.getMap();
        params.put("verify", verify);
        params.put("key", key);
        params.put("os", os);
        params.put("os_ver", os_ver);
        params.put("idfv", idfv);
        params.put("source", source);
        params.put("bvc", String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        params.put("build", String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        params.put("version", String.valueOf(AppUtils.getVersionName(MainApplication.getContext())));
        // upush_dev is sent empty here as well.
        params.put("upush_dev", "");
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
        }

        LogUtils.d(api);
        LogUtils.d(params);
        if (CheckParams.haveNull(params)) return;
        OkHttpUtils.post().url(api).params(params).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseEntity sBaseEntity, int id) {
                // Any reply handed to onResponse marks the report as sent, whatever its status,
                // which stops doLoginSuccessAction from sending another.
                Constants.HAVE_POST_DAILY = true;
            }
        });
    }


    public static void checkVersion(final VersionResult versionResult) {
        // Sends the current version code, version name and channel. Any non-null reply goes to
        // versionResult.newVersion, and Constants.UpdateApkName then becomes the app name followed
        // by ver_last. newVersion therefore runs before the name is updated.
        String api = "https://app.reader.example//upgrade.php";
        Map<String, String> params = NetParams.getMap();
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        params.put("verify", verify);
        params.put("key", key);
        params.put("vcode", String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        params.put("ver", AppUtils.getVersionName(MainApplication.getContext()));
        params.put("tuid", Constants.Channel);
        params.put("source", "10000");
        Map<String, String> map = CheckParams.checkNull(params);
        LogUtils.i(map);
        LogUtils.i(api);
        OkHttpUtils.post().url(api).params(map).build().execute(new EntityCallback<UpdateEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(UpdateEntity sUpdateEntity, int id) {
                if (sUpdateEntity != null) {
                    versionResult.newVersion(sUpdateEntity);
                    Constants.UpdateApkName = MainApplication.getContext().getResources().getString(R.string.app_name)
                            + sUpdateEntity.getResult().getVer_last();
                }
            }
        });
    }


    public static void downloadApk(final Activity pActivity, String pUrl, String pTitle, final UpdateEntity.ResultBean pDataBean) {
        // Queues pUrl with the system DownloadManager into the public Downloads directory under
        // the file name pTitle, with a visible notification. A receiver registered on the
        // application context starts installation when this download completes.
        final DownloadManager downloadManager = (DownloadManager) MainApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pUrl));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, pTitle);
        request.setTitle(AppUtils.getAppName());
        request.setDescription("应用正在下载");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setMimeType("application");

        // The id is kept so the receiver can ignore completion broadcasts that belong to other
        // downloads.
        final long downloadId = downloadManager.enqueue(request);

        //下载完成后，再安装，广播接受者
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // only this update's download, and only once its file is there
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId || downloadManager.getUriForDownloadedFile(downloadId) == null) {
                    return;
                }
                PackageManager packageManager = context.getPackageManager();

                // Installation goes ahead only when the download provider package is in none of
                // the three disabled states; otherwise only a log line is written.
                int flags = packageManager.getApplicationEnabledSetting("com.android.providers.downloads");

                if (flags != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
                        flags != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER &&
                        flags != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                    LogUtils.e("download finish");
                    // vcode_last is parsed as an int and saved along with the downloaded file's
                    // path before AppUtils.installAPK is called; a non-numeric vcode_last throws
                    // here.
                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.NEST_VERSION_CODE, Integer.parseInt(pDataBean.getVcode_last()));
                    SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.APK_PAth, downloadManager.getUriForDownloadedFile(downloadId).getPath());
                    AppUtils.installAPK(pActivity);

                } else {
                    //下载管理器被禁用
                    LogUtils.d("Cannot download using download manager");
                }

            }
        };
        // 注册广播接收者
        MainApplication.getContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * 分享领卡券
     *
     * @param pActivity
     * @param type      分享类型
     */
    public static void httpShareForCounpon(final Activity pActivity, String type) {
        // Claims the voucher for a share of the given type; uid and token are read without a
        // check. Success refreshes balances, posts 10008, and shows TaskSuccessDialog with the bam
        // amount and second argument 2 while the activity is alive.
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        final String uid = Constants.UserInfo.getResult().getId();
        final String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> params = NetParams.getMap();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        params.put("source", "10000");
        params.put("type", type);
        Map<String, String> map = CheckParams.checkNull(params);
        LogUtils.i(map);
        LogUtils.i("https://app.reader.example/p/member_share_vouchers.php");
        OkHttpUtils.post().url("https://app.reader.example/p/member_share_vouchers.php").params(map).build().execute(new EntityCallback<MakeQuanFromShareEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(MakeQuanFromShareEntity sMakeQuanFromShareEntity, int id) {
                if (sMakeQuanFromShareEntity != null && sMakeQuanFromShareEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {

                    if (!pActivity.isDestroyed()) {
                        if (!ReLoginDialog.newInstance().isAdded()) {
                            ReLoginDialog.newInstance().show(pActivity.getFragmentManager(), "re_login");
                        }
                    }

                } else if (sMakeQuanFromShareEntity != null && sMakeQuanFromShareEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    PublicApiUtils.refreshMoney(pActivity);
                    EventBus.getDefault().post(new MessageEvent(10008));
                    TaskSuccessDialog taskSuccessDialog = TaskSuccessDialog.newInstance(sMakeQuanFromShareEntity.getResult().getBam() + "", 2);

                    if (!pActivity.isDestroyed()) {
                        taskSuccessDialog.show(pActivity.getFragmentManager(), "");
                    }
                }
            }
        });
    }


    /**
     * 上传点赞
     */
    public static void postLike(final String reid, final boolean SecondOrFirst) {
        // With SecondOrFirst true, reid goes out under the key reid; with false, no target id is
        // sent. Success posts 19001 with reid either way. Other statuses toast a non-empty server
        // message, and network errors toast a generic one.
        Map<String, String> params = NetParams.getMap();
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        params.put("verify", verify);
        params.put("key", key);
        params.put("source", "10000");
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
        }
        if (SecondOrFirst) {
            params.put("reid", reid);
        }
        Map<String, String> map = CheckParams.checkNull(params);
        LogUtils.i(map);
        LogUtils.i("https://app.reader.example/p/laud.php");
        OkHttpUtils.post().url("https://app.reader.example/p/laud.php").params(map).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast("连接错误");
            }

            @Override
            public void onResponse(BaseEntity sBaseEntity, int id) {

                if (sBaseEntity == null) return;
                if (sBaseEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    EventBus.getDefault().post(new MessageEvent(19001, reid));
                } else {
                    if (!TextUtils.isEmpty(sBaseEntity.getMsg()))
                        ToastUtils.showToast(sBaseEntity.getMsg());
                }
            }
        });
    }


    /**
     * 上传点赞
     */
    public static void postLike(final String reid) {
        // Same endpoint as the two-argument form, but the id always goes out as cmid; success
        // again posts 19001 with it.
        Map<String, String> params = NetParams.getMap();
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        params.put("verify", verify);
        params.put("key", key);
        params.put("source", "10000");
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
        }
        params.put("cmid", reid);
        Map<String, String> map = CheckParams.checkNull(params);
        LogUtils.i(map);
        LogUtils.i("https://app.reader.example/p/laud.php");
        OkHttpUtils.post().url("https://app.reader.example/p/laud.php").params(map).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast("连接错误");
            }

            @Override
            public void onResponse(BaseEntity sBaseEntity, int id) {

                if (sBaseEntity == null) return;
                if (sBaseEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    EventBus.getDefault().post(new MessageEvent(19001, reid));
                } else {
                    if (!TextUtils.isEmpty(sBaseEntity.getMsg()))
                        ToastUtils.showToast(sBaseEntity.getMsg());
                }
            }
        });
    }


    public static void checkIsSign(final Activity pActivity) {
        // Logged-out calls return at once. A success stores the entity in Constants.sSignEntity
        // and posts 10009, and a relogin status opens ReLoginDialog.
        if (!Constants.isLogin()) return;
        final String uid = Constants.UserInfo.getResult().getId();
        final String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> params = NetParams.getMap();
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        params.put("source", "10000");
        Map<String, String> map = CheckParams.checkNull(params);
        LogUtils.i(map);
        LogUtils.i("https://app.reader.example/p/member_checkin.php");
        OkHttpUtils.post().url("https://app.reader.example/p/member_checkin.php").params(map).build()
                .execute(new EntityCallback<SignEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(SignEntity sSignEntity, int id) {
                if (sSignEntity != null && sSignEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {

                    if (!pActivity.isDestroyed()) {
                        if (!ReLoginDialog.newInstance().isAdded()) {
                            ReLoginDialog.newInstance().show(pActivity.getFragmentManager(), "re_login");
                        }
                    }

                } else if (sSignEntity != null && sSignEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    LogUtils.d("440 查询到签到信息");
                    Constants.sSignEntity = sSignEntity;
                    EventBus.getDefault().post(new MessageEvent(10009));

                }
            }
        });
    }


    /**
     * 上传阅读时长
     * @param pDur
     */
    public static void postReadTime(final Activity pActivity, int pDur) {
        // Uploads pDur as a decimal string, and a logged-in user is required. This endpoint
        // reports through an integer code, so relogin is matched against Relogin_CODE_INT rather
        // than a status string. Success is only logged.
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> params = NetParams.getMap();
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", token);
        params.put("dur", pDur + "");
        params.put("source", "10000");
        Map<String, String> map = CheckParams.checkNull(params);
        LogUtils.i(map);
        LogUtils.i("https://api.reader.example/api/memberRead");
        OkHttpUtils.post().url("https://api.reader.example/api/memberRead").params(map).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseEntity sBaseEntity, int id) {
                if (sBaseEntity == null) return;
                if (sBaseEntity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {

                    if (!pActivity.isDestroyed()) {
                        if (!ReLoginDialog.newInstance().isAdded()) {
                            ReLoginDialog.newInstance().show(pActivity.getFragmentManager(), "re_login");
                        }
                    }

                } else if (sBaseEntity.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    LogUtils.d("上传成功");
                }
            }
        });
    }


    /**
     * 阅读奖励
     * @param type 阅读时长对应
     */
    public static void getVoucherFromReadTime(final Activity pActivity, int type) {
        // Sends the reward tier type as a string with uid and token. Success posts 31009 with the
        // vou amount, refreshes balances, and shows TaskSuccessDialog with that amount and second
        // argument 3 while the activity is alive.
        Map<String, String> params = NetParams.getMap();
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());
        params.put("type", String.valueOf(type));
        Map<String, String> map = CheckParams.checkNull(params);
        LogUtils.i(map);
        LogUtils.i("https://api.reader.example/api/memberRead/getVoucher");
        OkHttpUtils.post().url("https://api.reader.example/api/memberRead/getVoucher").params(map).build().execute(new EntityCallback<ReadTimeVoucherEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast("网络错误");
            }

            @Override
            public void onResponse(ReadTimeVoucherEntity sReadTimeVoucherEntity, int id) {
                if (sReadTimeVoucherEntity == null) return;
                if (sReadTimeVoucherEntity.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    EventBus.getDefault().post(new MessageEvent(31009, sReadTimeVoucherEntity.getResult().getVou()));
                    //刷新账户信息
                    refreshMoney(pActivity);
                    TaskSuccessDialog taskSuccessDialog = TaskSuccessDialog.newInstance(sReadTimeVoucherEntity.getResult().getVou() + "", 3);

                    if (!pActivity.isDestroyed()) {
                        taskSuccessDialog.show(pActivity.getFragmentManager(), "");
                    }
                }
            }
        });

    }


    /**
     * 消息状态更新
     * @param type 状态类型
     * @param rid  消息id
     */
    public static void updateMassageStatus(String type, String rid) {
        // Sends rid and type, with uid and token only when someone is logged in. The reply's
        // status is only logged, and errors are ignored.
        Map<String, String> params = NetParams.getMap();
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        params.put("verify", verify);
        params.put("key", key);
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
            params.put("token", Constants.UserInfo.getResult().getToken());
        }
        params.put("rid", rid);
        params.put("type", type);

        Map<String, String> map = CheckParams.checkNull(params);
        LogUtils.i(map);
        LogUtils.i("https://app.reader.example/p/member_notify_update.php");
        OkHttpUtils.post().url("https://app.reader.example/p/member_notify_update.php").params(map).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseEntity sBaseEntity, int id) {
                if (sBaseEntity == null) return;
                LogUtils.i(sBaseEntity.getStatus());

            }
        });

    }

}
