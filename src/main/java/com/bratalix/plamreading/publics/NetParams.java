/*
 * Holds the request parameter names used for server calls, and builds the common parameter map
 * that those calls start from. getMap takes one timestamp from getProofReadingTime and uses it
 * both as verify and as the seed of the key signature from getKey. It then adds channel, platform,
 * device and app-version fields. Several constants share one string value, so putting two of them
 * into the same map keeps only the later value.
 */
package com.bratalix.plamreading.publics;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.MD5;

import java.util.HashMap;
import java.util.Map;

public class NetParams {
    //app
    //系统标识
    public static final String APP_FROM = "app";
    public static final String APPT = "appt";
    /**
     * Used as the value for both the app and the source parameters in getMap.
     */
    public static final String ANDROID = "10000";

    public static final String QUDAO = "qd";
    public static final String SOURCE = "source";

    //------bid=bookid----------

    public static final String BOOK_ID = "bid";
    public static final String BOOK_CHAPTER_ID = "cpid";
    public static final String CHAPTER_AID = "aid";

    //--------手机相关参数-----------

    public static final String NEW_SYSTEM_ONLY_ID = "idfa";//唯一识别码

    public static final String TUID = "tuid";

    public static final String VERIFY = "verify";

    public static final String KEY = "key";

    public static final String DAY = "day";

    public static final String SYSTEM_ONLY_ID = "idfv";
    public static final String SYSTEM = "os";//操作系统
    public static final String SYSTEM_VERSION = "os_ver";//系统版本
    public static final String APP_VERSION_NAME = "version";//App版本名
    public static final String APP_VERSION_CODE = "build";//App构建版本号
    public static final String BUILD_VERSION_CODE = "bvc";
    public static final String TYPE = "type";

    /**
     * Double MD5. The inner hash covers the time, the salt and the time again, and the outer hash
     * covers the key prefix followed by that inner hash. The server can only check the result
     * against the same time string, which is why getMap sends both from one call.
     */
    public static String getKey(String time) {
        return MD5.get32bitsMD5("YOUR_SIGN_KEY" + MD5.get32bitsMD5(time + "YOUR_SIGN_SALT" + time, 1), 1);
    }

    /**
     * Whole Unix seconds plus the Constants.Time offset. For example, 5,000 ms with an offset of 0
     * gives "5", and the fraction of a second is dropped by integer division.
     */
    public static String getProofReadingTime() {
        return String.valueOf(System.currentTimeMillis() / 1000 + Constants.Time);
    }

    /**
     * Returns a new HashMap on each call, so callers can add request-specific keys without
     * touching other requests.
     */
    public static Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        PackageInfo info = AppUtils.getAppInfo(MainApplication.getContext());
        // verify 与 key 使用同一个时间戳
        String time = getProofReadingTime();
        map.put(VERIFY, time);
        map.put(KEY, getKey(time));
        // tuid and qd both carry Constants.Channel.
        map.put(TUID, Constants.Channel);
        map.put(APPT, "1");
        map.put(APP_FROM, ANDROID);
        map.put(SOURCE, ANDROID);
        map.put(NetParams.QUDAO, Constants.Channel);
        map.put(NetParams.BUILD_VERSION_CODE, String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        // idfa and idfv both get the same AppUtils.getIMEI() value.
        map.put(NetParams.NEW_SYSTEM_ONLY_ID, AppUtils.getIMEI());
        map.put(NetParams.SYSTEM_ONLY_ID, AppUtils.getIMEI());
        map.put(SYSTEM, "Android");
        map.put(SYSTEM_VERSION, Build.VERSION.RELEASE);
        // versionCode and versionName come from PackageInfo, while bvc comes from
        // AppUtils.getVersionCode.
        map.put(APP_VERSION_CODE, String.valueOf(info.versionCode));
        map.put(APP_VERSION_NAME, String.valueOf(info.versionName));

        return map;
    }

    // 翻页
    public static final String PAGE = "p";
    public static final String LIMIT = "limit";
    public static final String PAGE_SORT = "o";// 排序
    public static final String PULL_TO_REFRESH = "pr";

    //性别频道
    public static final String SEX_CHANNEL = "sex_channel";
    public static final String BOOK_LIST_ID = "bzid";//书单表的id
    public static final String PAGE_TYPE_BOOKLIST = "bl";//直接获取书籍列表的type
    public static final String BOOK_IDS = "bids";//用,分开的bid
    //banners的fea=id
    public static final String RECOMMEND_FEAT = "feat";

    //banners的sea=id,一级的feat
    public static final String SUB_RECOMMEND_FEAT = "sfea";

    public static final String ID = "id";
    public static final String SET = "set";
    public static final String REPLAY_ID = "reid";// 回复评论id

    //领取金币
    public static final String ACT = "act";
    /**
     * A value for the act parameter, not a key.
     */
    public static final String ACT_RECEIVE = "receive";


    /**
     * Same key as PAGE ("p"), and PAGE_SEARCH_SORT matches PAGE_SORT ("o").
     */
    public static final String PAGE_SEARCH_INDEX = "p";
    public static final String PAGE_SEARCH_KEY_WORD = "kw";
    public static final String PAGE_SEARCH_TYPE = "type";
    public static final String PAGE_SEARCH_SORT = "o";
    /**
     * A value for PAGE_SEARCH_TYPE, not a key.
     */
    public static final String PAGE_SEARCH_BOOK = "1";


    /**
     * Same key as PAGE_SEARCH_KEY_WORD.
     */
    public static final String PAGE_KEY_WORD = "kw";

    public static final String CAST_MEMBER_VOTES = "votes";//投票数
    public static final String AUTO_READ_PAY = "pay";// 自动购买状态
    /**
     * Same key string as IntentParams.PAY_TYPE.
     */
    public static final String PLAY_GHOST_MONEY_TYPE = "tid";
    public static final String TOKEN = "token";

    //充值
    public static final String PHONE = "phone";


    //注册参数
    public static final String LOGIN_USER_NAME = "username";//登陆名字

    public static final String LOGIN_USER_PASSWORD = "password";//登陆的密码

    /**
     * Same key as LOGIN_USER_PASSWORD, so both cannot go into one map.
     */
    public static final String NEW_PASSWORD = "password";//新密码

    public static final String OLD_PASSWORD = "opassword";//老密码
    public static final String COMMENT_ID = "cmid";//评论id
    public static final String COMMENT_CONTENT = "cont";//评论内容

    /**
     * Same key as LOGIN_USER_NAME.
     */
    public static final String USER_NAME = "username";//用户名

    public static final String USER_SEX = "sex";//用户性别

    public static final String USER_IMG_URL = "iconurl";//用户头像url

    public static final String USER_BIRTHDAY = "birthday";//生日

    public static final String USER_CITY = "city";//城市

    public static final String USER_CONTACT = "contact";//个人签名

    public static final String OPEN_ID = "usid";//usid

    public static final String UNION_ID = "unionid";//微信unionid

    public static final String UMENG_DEVICE_TOKEN = "upush_dev";//友盟分析用的device_token
    public static final String USER_LIKE_TYPE = "ltype";//评论点赞类型
    public static final String USER_ID = "uid";//用户ID
    public static final String OPEM_MONTH_NUM = "num";
    public static final String OPEN_NEED_MONEY = "money";

    //改密码
    public static final String SET_NEW_PASSWORD = "pass";

    public static final String VERSION_NO = "ver";//版本号


    //验证码
    public static final String VERSION_CODE = "vcode";

    //发送手机验证码
    public static final String TEL = "tel";//手机号
    public static final String MOBILE_TYPE = "mobile_type";

    public static final String CLASS_ID = "cid";//类 ID

    /**
     * Same key as COMMENT_CONTENT.
     */
    public static final String CONTENT = "cont";//回复评论内容

    /**
     * Same key as OPEN_NEED_MONEY.
     */
    public static final String MONEY = "money";//充值金额

    public static final String AVATAR_DATA = "file";//头像文件

}
