/*
 * Shared constants: server result codes, Umeng push keys, ad ids, Baidu TTS credentials, WeChat
 * pay ids, cache keys and SharedPreferences keys. They are grouped into nested classes by where
 * they are used. Only the top-level and Pay values are final. Fields in ResultCode, ACacheKey and
 * SharedPreferencesPKey are plain static fields, so any code could reassign them.
 */
package com.bratalix.plamreading.publics;

public class StaticKey {

    public static class ResultCode{
        /**
         * Each code exists as a String and as an int (200 and 1006), so callers can compare
         * against either form of a response code.
         */
        public static String SUCCESS_CODE="200";
        public static int SUCCESS_CODE_INT=200;
        public static String Relogin_CODE="1006";
        public static int Relogin_CODE_INT=1006;
    }

    /**
     * Umeng push app key, master secret and message secret.
     */
    public static final String UMENG_PUSH_APPKEY = "YOUR_UMENG_PUSH_APPKEY";
    public static final String UMENG_APP_MASTER_SECRET="YOUR_UMENG_APP_MASTER_SECRET";
    public static final String UMENG_MESSAGE_SECRET="YOUR_UMENG_MESSAGE_SECRET";

    /**
     * Ad app id and splash position id.
     */
    public static final String AD_APPID = "YOUR_AD_APPID";
    public static final String AD_SplashPosID = "YOUR_AD_SPLASH_POS_ID";

    /**
     * API key, app id and secret key for Baidu TTS.
     */
    public static final String BaiduTTS_Api_Key = "YOUR_BAIDU_TTS_API_KEY";
    public static final String BaiduTTS_App_Id = "YOUR_BAIDU_TTS_APP_ID";
    public static final String BaiduTTS_Secret_Key = "YOUR_BAIDU_TTS_SECRET_KEY";

    public static class Pay {
        public static final String WX_APP_ID = "YOUR_WX_APP_ID";//商家APPID
        public static final String WX_MERCHANT_NO = "YOUR_WX_MERCHANT_NO";//商家号
    }

    public static class ACacheKey {
        /**
         * Keys into the ACache store, which is separate from the SharedPreferences keys below. For
         * example, SHOW_NEW_USER_HB_TIME here and SHOW_NEW_USER_HB in preferences are different
         * keys in different stores.
         */
        public static String BOOK_CITY_MAN_DATA = "BOOK_CITY_MAN_DATA";
        public static String BOOK_CITY_WOMAN_DATA = "BOOK_CITY_WOMAN_DATA";
        public static String MY_BOOK_CASE_DATA = "MY_BOOK_CASE_DATA";
        public static String USER_INFO = "USER_INFO";
        public static String RECOMMEND_DATA="Recommend_Data";//本地推荐数据
        public static String PUBLIC_DATA="PUBLIC_DATA";
        public static String SHOW_NEW_USER_HB_TIME = "SHOW_NEW_USER_HB_TIME";
        public static String COMMENT_SQUARE_MINE="Comment_Square_Mine";//我参与的评论
    }

    public static class SharedPreferencesPKey{
        /**
         * Preference key strings. Several differ from their field names, for example
         * pager_turning, ISLONGLIGHT and Login_phone_number, so the string value is what is
         * actually stored.
         */
        public static String PagerTurnningSharedPreferencesKey = "pager_turning";
        public static String TTS_VOICE_MODE = "TTS_VOICE_MODE";
        public static String TTS_PITCH = "TTS_PITCH";
        public static String TTS_SPEED="TTS_SPEED";
        public static String IS_LONG_LIGHT = "ISLONGLIGHT";
        public static String LIGHT = "LIGHT";
        public static String APP_VERSION = "APP_VERSION";
        public static String APK_PAth = "APK_PAth";
        public static String USER_ACCOUNTS = "user_accounts";// 手机号
        /**
         * Key under which the login password is kept in SharedPreferences.
         */
        public static String USER_PSW = "user_psw";// 登录密码
        //登录方式
        public static String USER_ACCOUNTS_LOGIN_MODE = "user_accounts_login_mode";
        public static String NEST_VERSION_CODE="NEST_VERSION_CODE";
        public static String LAST_LOGIN_MODE="LAST_LOGIN_MODE";
        public static String Line_Space="Line_Space";
        public static String PING_DAO = "PING_DAO";
        public static String THIRD_PARTY_LOGIN_INFO = "third_party_login_info";
        public static String AUTO_BUY = "AUTO_BUY";
        public static String NIGHT_MODE = "NIGHT_MODE";
        //第二次打开app
        public static String SECOND_OPEN_APP = "SECOND_OPEN_APP";
        //默认性别
        public static String Sex = "Sex";
        public static String CHOICED_SEX="CHOICED_SEX";//是否已经选择过性别
        public static String OPEN_TIME = "OPEN_TIME";//打开app的时间
        public static String BookCity_NewBook_Cid="BookCity_NewBook_Cid";
        //登录的手机号
        public static String LOGIN_PHONE_NUMBER="Login_phone_number";
        //提交手机信息
        public static String HAD_POST_PHONE_INFO="Had_POST_PHONE_INFO";
        //验证码登录，获取验证码的时间
        public static String PHONE_LOGIN_CODE="PHONE_LOGIN_CODE";
        //首次弹出登录框
        public static String FIRST_SHOW_LOGIN_DIALOG="FIRST_SHOW_LOGIN_DIALOG";
        //Tinker热修复版本号
        public static String TINKER_VERSION="TINKER_VERSION";
        public static String SHOW_NEW_USER_HB="SHOW_NEW_USER_HB";
    }

}
