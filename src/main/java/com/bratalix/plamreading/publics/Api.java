/*
 * Holds the request addresses used across the app as static strings, each built by joining a base
 * host to a script path or route. URL and URL_V2 end in a slash, so paths joined to them usually
 * start without one. URL_V3 has no trailing slash, so its routes begin with one. Most entries are
 * compile-time constants that javac inlines into callers. Version_info, USER_PATH and INDEX_PATH
 * are different: they call AppUtils while Api is being initialized, so the application context
 * must exist before Api is first initialized. Version_info is a mutable string that takes
 * Constants.Channel and the version code once, at that moment, and does not follow later changes
 * to Channel.
 */
package com.bratalix.plamreading.publics;

import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.utils.AppUtils;

/**
 * The class has no methods, and every field is static, so entries are read directly as Api.NAME.
 */
public class Api {
    /**
     * Because this base ends in '/', entries written as URL + "/x.php" (such as SEARCH_EXPAND,
     * INVITE or TASK_CENTER) contain '//' after the host, exactly as concatenated.
     */
    public static final String URL = "https://www.bookstore-api.example/";
    /**
     * Second script base for the newer bookstore pages; it also ends in '/', so its entries append
     * bare file names.
     */
    public static final String URL_V2 = "https://www.bookstore-api.example/channel/";
    /**
     * Route-style base with no trailing slash; every URL_V3 + route entry below supplies its own
     * leading '/', so GET_PAY_LIST, for example, ends in /api/recharge/amountList.
     */
    public static final String URL_V3 = "https://api.novel-service.example";
    public static final String SECRET_KTY = "YOUR_SECRET_KEY";
    public static final String APP_LIVE_STATISTICS = URL + "a/stc_daylive.php";

    //统计接口
    public static final String CHANNEL_STATISTICS = URL + "android_channel.php";
    /**
     * RECOMMEND_TO_CHAPTER, APP_LIVE_STATISTICS and PAGE_BUTTON_CLICK_STATISTICS all use scripts
     * under the a/ path of URL, while STATISTICS_URL is a separate reporting route on URL_V3.
     */
    public static final String RECOMMEND_TO_CHAPTER = URL + "a/stc_chapter.php";//章节统计

    //渠道参数
    public static String Version_info = "channel=" + Constants.Channel + "&version_code=" + AppUtils.getVersionCode(MainApplication.getContext()) + "&source=10000&bvc=" + AppUtils.getVersionCode(MainApplication.getContext());

    //热门搜索
    public static final String BOOK_SEARCH = URL + "search_for.php";
    public static final String BOOK_SEARCH_TAG = URL + "search_rec.php";
    /**
     * Unlike the other search entries, the weekly hot-search list is taken from the URL_V2 base.
     */
    public static final String BOOK_SEARCH_HOT_WEEK = URL_V2 + "week_hot_search.php";
    public static final String SEARCH_EXPAND = URL + "/search_expand.php";

    //登录
    public static final String VISITOR_LOGIN_V2 = URL + "p/member_login_tourist_jud.php";
    /**
     * VISITOR_LOGIN_V2 and VISITOR_LOGIN are two separate scripts, not one address with a version
     * parameter.
     */
    public static final String VISITOR_LOGIN = URL + "p/member_login_tourist.php";
    public static final String MOBILE_REGISTER = URL + "p/member_register.php";//注册
    public static final String MOBILE_LOGIN = URL + "p/member_login.php";//普通登录
    public static final String MOBILE_LOGIN_QQ = URL + "p/member_login_qq.php";//QQ登录
    public static final String MOBILE_LOGIN_WX = URL + "p/member_login_wx.php";//微信登录
    public static final String MOBILE_LOGIN_WB = URL + "p/member_login_wb.php";//微博登录
    public static final String MOBILE_MESSAGE_CONFIRM = URL + "p/member_sms_verify.php";//短信验证
    public static final String MOBILE_MODIFICATION_PASSWORD = URL + "p/member_findpsw.php";//修改密码
    public static final String PHONE_LOGIN_URL = URL + "p/member_login_phone.php";//手机一键登录

    //手机注册登录绑定相关接口
    public static final String MEMBER_BIND_MOBILE_PHONE = URL + "p/member_bind_phone.php";//手机绑定
    /**
     * The visitor binding scripts here and below are distinct from the member binding scripts
     * above, so editing one group leaves the other unchanged.
     */
    public static final String VISITOR_BIND_MOBILE_PHONE = URL + "p/member_tourist_phone.php";//游客绑定手机
    public static final String WB_BIND = URL + "p/member_bind_wb.php";//绑定微博
    public static final String QQ_BIND = URL + "p/member_bind_qq.php";//绑定QQ
    public static final String WX_BIND = URL + "p/member_bind_wx.php";//绑定微信
    public static final String VISITOR_WB_BIND = URL + "p/tourist_bind_wb.php"; //游客绑定微博
    public static final String VISITOR_QQ_BIND = URL + "p/tourist_bind_qq.php"; //游客绑定QQ
    public static final String VISITOR_WX_BIND = URL + "p/tourist_bind_wx.php"; //游客绑定微信

    //获取阅读时间相关
    public static final String GET_VOUCHER_FROM_READTIME = URL_V3 + "/api/memberRead/getVoucher";
    /**
     * GET_SERVER_TIME sits on URL, while the read-time and questionnaire routes around it are on
     * URL_V3, so the two groups follow different bases.
     */
    public static final String GET_SERVER_TIME = URL + "get_time.php";
    public static final String POST_READ_TIME = URL_V3 + "/api/memberRead";
    public static final String POST_QUESTION_ANSWER = URL_V3 + "/api/questionnaire/add";//提交答案
    public static final String QUESTION_ANSWER = URL_V3 + "/api/questionnaire";//问卷调查

    //注册登录绑定接口公用
    public static final String APP_PAY = "https://api.legacy-reader.example/api/app/pay/html.php?token=";
    public static final String APP_UID = "YOUR_APP_UID";

    //书城
    public static final String MAIN_RECOMMEND = URL + "/recommend.php"; //推荐
    public static final String BOOK_CHANNEL = URL + "channel.php";//频道

    public static final String BOOK_CITY = URL + "home.php";
    public static final String MonthlyIndex = URL + "monthly.php";//首页
    public static final String MonthyAmt = URL + "/monthly_amt.php";
    public static final String MonthlyBookLibrary = URL + "monthly_stack.php";//书库
    public static final String PLAY_GHOST_MONEY = URL + "p/member_reward.php";//会员打赏接口
    public static final String REFRESH_GHOST_MONEY = URL + "p/member_money_refresh.php";
    /**
     * INVITE and INVITIVE_MESSAGE hold the same string, so a change to one path must be repeated
     * in the other.
     */
    public static final String INVITE = URL + "/p/invite_data.php";
    public static final String SPECIAL_BOOK_DATA = URL + "qd/def_open_wifi.php";
    public static final String WRITER_INFO = URL + "collections.php";
    public static final String PERSONAL_INFO = URL + "personal.php";  //书单收藏点击个人头像展示书籍列表
    public static final String GET_SHARE_LINK = URL + "share_getword.php";
    public static final String INVITIVE_FRIEND_LIST = URL + "/p/invite_friends.php";
    public static final String INVITIVE_INCOME_LIST = URL + "/p/invite_income.php";
    public static final String INVITIVE_MESSAGE = URL + "/p/invite_data.php";
    //排行榜
    public static final String LEADER_BORAD = URL + "leaderboard_index.php";
    public static final String BOOK_AWARD_RANK = URL + "book_reward.php";

    //打赏
    public static final String RANK_INFO = URL + "leaderboard.php";//排行数据
    public static final String THE_EXCEPTIONAL = URL + "p/member_reward_out.php";//打赏
    public static final String THE_ECCEPTIONAL_REVCEIVED = URL + "p/member_reward_in.php";//收到的打赏

    /**
     * The featured and guess-you-like lists come from the URL_V2 base rather than URL.
     */
    public static final String BOOK_CITY_FEATURED = URL_V2 + "featured.php";
    public static final String BOOK_CITY_GUESS_YOU_LIKE = URL_V2 + "guess_you_like.php";

    /**
     * GET_COMMENT_SUBJECT and BOOK_COMMENT_DETAIL_BY_ID resolve to the same script.
     */
    public static final String GET_COMMENT_SUBJECT = URL + "p/member_comment_info.php";
    /**
     * COMMENT_SQUARE and MINE_LIST are full literals on the URL_V3 host, not built from URL_V3, so
     * changing URL_V3 does not move them. The same holds for NEW_TASK_CENTER.
     */
    public static final String COMMENT_SQUARE = "https://api.novel-service.example/api/bookCmt";
    public static final String MINE_LIST = "https://api.novel-service.example/api/bookCmt/myBookAddCmt";

    //新版首页
    public static final String BOOK_CITY_RECOMMEND_BOOK = URL_V2 + "rec_stack.php";
    public static final String BOOK_CITY_RECOMMEND = URL_V2 + "rec_bookstore.php";
    /**
     * BOOK_CITY_V2 and App_path are the same address.
     */
    public static final String BOOK_CITY_V2 = URL_V2 + "bookstore.php"; //首页
    public static final String App_path = URL_V2 + "bookstore.php";

    //自动购买订阅
    public static final String AUTO_BOOK_SUBSCRIBE_LIST = URL + "/p/member_subscribe_list.php";

    //签到相关接口
    public static final String USER_CHECKIN = URL + "p/member_checkin.php";//用户签到
    public static final String USER_CHECKIN_RECORD = URL + "p/member_checkin_record.php";

    //消息中心
    public static final String MESSAGE_NOTIFY = URL + "p/member_notify.php";//消息列表
    public static final String MESSAGE_NOTIFY_UPDATE = URL + "p/member_notify_update.php";

    //提交
    public static final String GET_PAY_LIST = URL_V3 + "/api/recharge/amountList";//充值
    public static final String ALiPay = URL + "alipay/rsa_sign.php"; //获取支付宝订单号
    public static final String OriginalWeChatPay = URL + "wxpay/native_wxpay.php";//微信支付

    //统计上报请求
    public static final String STATISTICS_URL = URL_V3 + "/api/statistics/appDc";

    //分享免费读书
    public static final String SHARE_FOR_FREE = URL_V3 + "/api/xsFree";

    /**
     * GET_PAY_DATA (a script on URL) and GET_PAY_LIST (a route on URL_V3) are two separate sources
     * of recharge amounts.
     */
    public static final String GET_PAY_DATA = URL + "recharge_amount_list.php";
    public static final String PAY = URL + "p/member_recharge.php";//充值
    public static final String CHARGE_RECOED = URL + "p/member_recharge_record.php";//充值记录
    public static final String DoingMonthlyPayment = URL + "p/member_monthly.php";//月度包月
    public static final String MY_BUY_MONTHLY = URL + "/p/member_monthly_record.php";//月卡记录

    //签到及新用户福利
    public static final String NEW_USER_HB = URL_V3 + "/api/vouchers/newcomerCoupons";//新用户红包接口
    public static final String EXCHANGE_URL = URL_V3 + "/api/vouchers/exchange";//兑换成功提示接口
    public static final String SUPPLEMENT_SIGN = URL_V3 + "/api/checkin/remain";//补签接口
    public static final String SHARE_FOR_INCOME = URL + "i/income_share_redpack.php";//用户签到分享

    public static final String APP_SHARE_GIFT_COUPON = URL + "p/member_share_vouchers.php";//app分享接口
    public static final String GET_VOCHERS = URL + "p/member_vouchers.php";//获取代金券
    public static final String CHECK_VERSION_UPDATE = URL + "/upgrade.php";//检查新版本

    //用户魅力值
    public static final String CAST_MEMBER_VOTES = URL + "p/member_votes.php";

    //检查bug修补
    public static final String CHECK_TINKER = URL + "/tinker.php";

    //意见反馈
    public static final String SUGGEST_LIST = URL + "p/member_suggest_list.php";
    public static final String SUGGEST_SUBMIT = URL + "p/member_suggest.php";

    //批量订阅
    public static final String BOOK_SUBSCRIBE = URL + "/p/member_subscribe.php";
    public static final String MEMBER_CHAPTER_BATCH = URL + "p/member_chapter_batch.php";//批量购买章节

    public static final String CLEAR_READ_RECORD = URL + "p/member_clear_history.php";//清楚阅读记录

    //批量加入书架
    public static final String BATCH_ADD_BOOK_TO_BOOKCASE = URL + "p/member_bookshelf_add_batch.php";

    //我的书架
    public static final String RECENT_READING = URL + "p/member_recent_read.php";//最近阅读书籍
    public static final String BOOKSHELF_RECOMMEND = URL + "p/member_bookshelf_recommend.php";//加入书架 && 取消书架 推荐书架
    public static final String DEFAULT_BOOK_CASE = URL + "bookshelf_default_book.php";
    //系统消息
    public static final String SYSTEM_MESSAGE = URL + "/system_message.php";

    //批量下载书籍
    public static final String DOWNLOAD_BOOK_LIST = URL + "p/member_download_list.php";
    public static final String DOWNLOAD_BOOK_PAY = URL + "p/member_download_pay.php";

    /**
     * This is the same script as AUTO_BOOK_SUBSCRIBE_LIST; the two differ only by the extra slash
     * that one places after URL.
     */
    public static final String AUTO_PAY_LIST = URL + "p/member_subscribe_list.php";
    //用户个人中心相关(PersonalCenterIndex)
    public static final String MODIFY_PASSWORD = URL + "p/member_password.php";
    public static final String LOGIN_OUT = URL + "p/member_login_out.php";
    public static final String MODIFY_THE_PICTURE = URL + "p/member_avatar.php";
    public static final String MODIFY_PEN_NAME = URL + "p/member_penname.php";
    public static final String POST_USER_LIKE_TYPES = URL + "/p/member_change_class.php";//提交用户喜好分类

    //书单
    public static final String BOOK_LIST_TAG = URL + "booklist_tag.php";
    public static final String BOOK_LIST_CONTENT = URL + "booklist_cont.php";//获取booklist内容
    public static final String BOOK_LIST_OR_SPECIAL = URL + "booklist.php";//获取书单（或者专题）的内容

    //专题
    public static final String BOOK_SPECIFIC = URL + "special.php";
    //获取漫画或阅读分类
    public static final String BOOK_CLASS = URL + "class.php";
    public static final String MORE_FREE_BOOK = URL + "free_book_list.php";
    //分类书籍搜索
    public static final String BOOK_CLASS_LIST = URL + "class_list.php";
    //书籍订阅接口
    public static final String BOOK_SINGLE_PURCHASE = URL + "p/member_purchase_book.php";//单本购买书籍
    public static final String BOOK_SINGLE_PURCHASE_RECORD = URL + "p/member_purchase_book_record.php";
    //获取阅读分类书籍
    public static final String BOOK_CLASS_SUB = URL + "class_sub.php";
    //标签分类
    public static final String BOOK_CLASS_TAG_SUB = URL + "tag.php";
    //粉丝榜单
    public static final String FAN_LIST = URL + "book_fans.php";
    public static final String DELETE_BOOKCASE_BOOK = URL + "p/member_bookshelf_del.php";//删除书架内的指定书籍
    public static final String ADD_BOOK_TO_BOOKCASE = URL + "p/member_bookshelf_add.php";//向用户书架添加一本书
    public static final String MY_BOOKSHELF = URL + "p/member_bookshelf.php";//用户书架
    public static final String MY_BROWSE_RECORD = URL + "p/member_recent_history.php";//用户浏览记录列表
    public static final String FRAGMENGT_FIND = URL_V2 + "special.php";//发现里面的精品
    /**
     * CLASS_LIST is the same address as BOOK_CLASS_LIST.
     */
    public static final String CLASS_LIST = URL + "class_list.php";//获取所有分类接口
    //订阅记录
    public static final String MY_BUY_BOOK_RECORD = URL + "/p/member_buy_book.php";//购买记录
    public static final String MY_BUY_BOOK_RECORD_DETAIL = URL + "p/member_buy_bookinfo.php";//某本书订阅情况
    public static final String CHAPTER_CONTENT = URL + "chapter.php";
    public static final String PAGE_BUTTON_CLICK_STATISTICS = URL + "/a/stc_bclick.php";//按钮点击记录
    //app接口
    public static final String USER_PATH = "https://api.legacy-reader.example/api/app/user.php?idfv="
            + AppUtils.getIMEI()
            + "&source=2" + "&version=" + AppUtils.getVersionCode(MainApplication.getContext());
    /**
     * USER_PATH above and INDEX_PATH call AppUtils.getIMEI() and the version code during class
     * initialization, so they are not compile-time constants and are not inlined. Their values
     * stay fixed while the class is loaded. Both already contain '?', so each APP_* entry below
     * adds its parameters with '&act=' or '&token='.
     */
    public static final String INDEX_PATH = "https://api.legacy-reader.example/api/app/index.php?idfv="
            + AppUtils.getIMEI()
            + "&source=2"
            + "&version="
            + AppUtils.getVersionCode(MainApplication.getContext());
    //书架接口
    public static final String APP_ADD_BOOKCASE = USER_PATH + "&act=shuqian";//添加书架
    public static final String APP_ADD_BOOKCASE_LIST = USER_PATH + "&act=bookshelfaddall";//添加书架list
    public static final String APP_DELETE_BOOKCASE = USER_PATH + "&act=bookshelfdelall";//删除书架
    /**
     * APP_SIGN, APP_SIGN_LIST, APP_PURCHASE_LIST and APP_GET_INFO_BY_TOKEN end in 'token=', so the
     * caller must append the token. The other USER_PATH entries carry a complete act value.
     */
    public static final String APP_SIGN = USER_PATH + "&act=sign_add&token=";//签到
    public static final String APP_SIGN_LIST = USER_PATH + "&act=sign_record&token=";//签到列表
    public static final String APP_PURCHASE_LIST = USER_PATH + "&act=purchase&token=";//已购上传
    public static final String APP_PURCHASE_CHAPTERS = USER_PATH + "&act=zhang";//章节购买
    public static final String APP_GET_INFO_BY_TOKEN = USER_PATH + "&token=";
    //首页接口
    public static final String APP_GET_PHONE_INFO = INDEX_PATH + "&act=android_channel";
    /**
     * Both INDEX_PATH actions inherit the device and version parameters fixed when INDEX_PATH was
     * built.
     */
    public static final String APP_LOGIN = INDEX_PATH + "&act=login";
    public static final String APP_GET_BOOKCASE = INDEX_PATH + "&act=bookshelf";
    //章节和源文件
    public static final String CHAPTER_LIST = URL + "chapter_list.php";
    //章节数
    public static final String CHAPTER_LAST = URL + "chapter_last.php";
    public static final String BOOK_DETAIL = URL + "book.php";//书籍详情
    //评论
    public static final String BOOK_COMMENT = URL + "comment.php";
    public static final String BOOK_COMMENT_REEARD = URL + "comment_reward.php";
    public static final String DO_COMMENT = URL + "p/member_comment_in.php";
    public static final String BOOK_COMMENT_HOT = URL + "comment_hot.php";
    public static final String DO_REPLY_IN = URL + "p/member_reply_in.php";
    public static final String BOOK_COMMENT_DETAIL = URL + "comment_reply.php";
    public static final String BOOK_COMMENT_LIKE = URL + "p/laud.php";
    public static final String BOOK_COMMENT_DETAIL_BY_ID = URL + "p/member_comment_info.php";
    public static final String MY_BOOK_COMMENT_LIST = URL + "p/member_comment.php";//我的评论
    public static final String MY_COMMENT_REPLY = URL + "p/member_comment_reply.php";
    //任务中心
    public static final String TASK_CENTER = URL + "/p/mission_center.php";
    public static final String COMELETE_INFO_SEND = URL + "/p/mission_complete_info.php";
    public static final String FUNCTION_LIST = URL + "/activity.php";
    public static final String RAW_HAND_SEND = URL + "/p/mission_tiro_gift.php";
    public static final String CONVERT_BOOK_BI = URL + "/i/income_coins.php";
    /**
     * This address ends in '?', so callers append the query string with no leading '?' or '&'.
     */
    public static final String NEW_TASK_CENTER = "https://api.novel-service.example/api/mission?";
}
