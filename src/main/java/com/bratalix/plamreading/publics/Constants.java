/*
 * Keeps app-wide state and settings in static fields: user and login data, cached server entities,
 * feature flags, channel values, storage paths and screen-based cover sizes. Many fields are
 * filled during class initialization from SharedPreferencesUtil, ACache, FileUtils and DpiUtils
 * through MainApplication.getContext(), so the context must exist before Constants is first
 * touched. Cover sizes come from the screen width. On a 1080-pixel screen, CoverWidth is 270 and
 * CoverHeight is 270 / 0.76, truncated to 355. GridSpacing is (1080 - 810 - dipTopx(30)) / 2,
 * which gives 90 when dipTopx(30) returns 90. Channel, PATH_DATA, PATH_TXT and PATH_EPUB copy
 * their source values once at load, so later reassigning Base_Channel or BASE_PATH does not change
 * them.
 */
package com.bratalix.plamreading.publics;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.bean.IsShowNewUserWelfare;
import com.bratalix.plamreading.entity.PayInfoEntity;
import com.bratalix.plamreading.entity.ShareLinkEntity;
import com.bratalix.plamreading.entity.SignEntity;
import com.bratalix.plamreading.entity.SystemNotifyEntity;
import com.bratalix.plamreading.entity.TinkerEntity;
import com.bratalix.plamreading.entity.UserInfoEntity;
import com.bratalix.plamreading.read.utils.FileUtils;
import com.bratalix.plamreading.utils.ACache;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;

public class Constants {
    public static long Time;
    public static boolean isCheckVersioned = false; // 检查更新限制
    public static boolean isShowGDT;//是否显示广告
    /**
     * This value is read once from preferences at class load. init() does not refresh it, so it
     * changes only when code assigns it.
     */
    public static boolean isNightTheme = SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.NIGHT_MODE, false);//是否启用夜间模式
    public static boolean needKillProcess; // 杀死进程
    public static boolean isExit; //是否退出

    public static final int pay_mode = 2;//android端取微信的支付code标示

    public static final String GLIDE_CACHE_DIR = "image_catch";// 设置图片磁盘缓存 的文件夹
    public static final String CHANNEL_FILE_NAME = "extends";// 渠道文件夹名
    public static final String SUFFIX_ZIP = ".zip";  // 文件的后缀名

    //apk name
    public static String UpdateApkName = "";
    public static final boolean isShow_qq = true;
    public static final boolean isShow_wx = true;
    public static final boolean isShow_wb = true;

    public static final String IS_NIGHT = "isNight";
    //推广中的充值金额的list集合
    public static PayInfoEntity sPayInfoEntity;
    //用户是否签到过
    public static boolean HAVE_POST_DAILY = false;
    //当前用戶信息本地缓存
    public final static ACache sLocalACache = ACache.get(MainApplication.getContext(), "local_data");
    //用户书籍本地缓存
    public final static ACache sLocalBookCaseACache = ACache.get(MainApplication.getContext(), "local_book_case");
    /**
     * The three caches are separate ACache stores named local_data, local_book_case and
     * UserInfoLocalACache, each opened once at class load.
     */
    public final static ACache sUserInfoLocalACache = ACache.get(MainApplication.getContext(), "UserInfoLocalACache");

    public static TinkerEntity sTinkerEntity;
    //分享得红包信息
    public static ShareLinkEntity sShareLinkEntity;
    /**
     * Kept private so that reads go through getIsShowNewUserWelfare, which covers the unset case.
     */
    private static IsShowNewUserWelfare sIsShowNewUserWelfare;
    //用户签到，打卡，天数信息
    public static SignEntity sSignEntity;
    public static SystemNotifyEntity systemNotifyEntity;

    //推广-用户信息
    public static UserInfoEntity UserInfo = UserInfoEntity.getInstance();
    //渠道编号
    public static String Base_Channel = "4700648";

    // 当前的渠道号
    public static String Channel = Base_Channel;
    //渠道类型
    public static final int ChannelType = 2;
    //女频和男频，默认女频
    public static String sex = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.Sex, "1");
    //书籍封面宽度
    public static int CoverWidth = DpiUtils.getWidth() / 4;
    //标签+封面高度
    public static int CoverHeight = (int) ((DpiUtils.getWidth() / 4) / 0.76);
    //推荐专题界面 宫格每行间隔
    public static int GridSpacing = (DpiUtils.getWidth() - (CoverWidth * 3) - DpiUtils.dipTopx(30)) / 2;

    //SD卡的数据主路径
    public static String BASE_PATH = FileUtils.getDiskCacheDir(MainApplication.getContext());
    //sdk cache地址
    public static String PATH_DATA = BASE_PATH + "/cache";
    //sdk txt存储地址
    public static String PATH_TXT = PATH_DATA + "/book/";
    //sdk epub存储格式
    public static String PATH_EPUB = PATH_DATA + "/zhangdu/";

    /**
     * Sets isExit to true, clears the update-check flag, and re-reads sex and UserInfo.
     * isNightTheme, Channel and the storage paths are left unchanged.
     */
    public static void init() {
        Constants.isExit = true;
        Constants.isCheckVersioned = false;
        sex = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.Sex, "1");
        UserInfo = UserInfoEntity.getInstance();
    }

    public static boolean isLogin() {
        // Both UserInfo and its result must be non-null; a UserInfo holding a null result counts
        // as logged out.
        return (UserInfo != null && UserInfo.getResult() != null);
    }

    public static IsShowNewUserWelfare getIsShowNewUserWelfare() {
        // While nothing has been set, each call returns a new default object that is not stored,
        // so changes made to it are lost.
        return sIsShowNewUserWelfare == null ? new IsShowNewUserWelfare() : sIsShowNewUserWelfare;
    }

    public static void setIsShowNewUserWelfare(IsShowNewUserWelfare isShowNewUserWelfare) {
        sIsShowNewUserWelfare = isShowNewUserWelfare;
    }

    /**
     * 设置在调用login(）的方法时，是否需要检查登录
     */
    public static void setUMIsNeedAuthOnGetUserInfo(UMShareAPI umShareAPI, boolean isNeedAuthOnGetUserInfo) {
        // A new config with only this option set is handed to umShareAPI in place of its current
        // one.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(isNeedAuthOnGetUserInfo);
        umShareAPI.setShareConfig(config);
    }

}
