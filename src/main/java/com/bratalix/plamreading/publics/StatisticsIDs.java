package com.bratalix.plamreading.publics;

/**
 * 所有上报要用到的ID
 */
public class StatisticsIDs {
    /**
     * Report position ids. Several of them share the same popup label but are separate ids.
     */
    public static int Posi_10 = 10;// 弹窗 "登录领取书币";
    public static int Posi_27 = 27;// 弹窗 "登录领取书币";
    public static int Posi_28 = 28;// 弹窗 "登录领取书币";
    public static int Posi_33 = 33;// 弹窗 "登录领取书币";
    public static int Posi_34 = 34;// 弹窗 "登录领取书币";
    public static int Posi_11 = 11;// 弹窗 "更换主播";
    public static int Posi_13 = 13;// 弹窗 "获取验证码";
    public static int Posi_14 = 14;// 弹窗 "提交手机号码";
    public static int Posi_20 = 20;// 弹窗 "打开分享";
    public static int Posi_40 = 40;//强制弹窗

    // PV
    public static int PType_8 = 8;
    public static int PType_3 = 3;
    public static int PType_4 = 4;
}
