/*
 * Serializable record of a user's coin counts and timestamps for the new-user welfare flow, with
 * one decision method, isShowDialog. That method combines first_open_time with the
 * open_pay_activity_num counter. Nothing here updates the counter or the times by itself, so
 * callers must set them through the setters before asking isShowDialog.
 */
package com.bratalix.plamreading.bean;

import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.TimeUtils;

import java.io.Serializable;

public class IsShowNewUserWelfare implements Serializable {
    private String uid;
    //支付(领取着)之前的书币
    private int before_pay_bi;
    //领完之后的书币
    private int after_pay_bi;

    /**
     * Starts at zero, and isShowDialog needs it to reach 2 or more.
     */
    private int open_pay_activity_num=0;

    /**
     * Millisecond timestamp subtracted from the time passed to isShowDialog. If it is left at 0,
     * the elapsed span is the whole of nowTime.
     */
    private long first_open_time;

    //成功领取的时间
    private long get_welfare_time;

    private long end_time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    /**
     * True only when the elapsed time since first_open_time is under 30 minutes, as
     * TimeUtils.getMinFromMillisecond counts them, and the counter is at least 2. Example: a first
     * open at 1,000,000 ms and nowTime 2,200,000 ms give 1,200,000 ms elapsed (20 minutes), so a
     * count of 2 returns true. A count of 1 returns false whatever the time.
     */
    public boolean isShowDialog(long nowTime) {
        LogUtils.d(nowTime - first_open_time);
        LogUtils.d(open_pay_activity_num);
        long minFromMillisecond = TimeUtils.getMinFromMillisecond(nowTime - first_open_time);
        return minFromMillisecond < 30 && open_pay_activity_num >= 2;
    }

    public int getBefore_pay_bi() {
        return before_pay_bi;
    }

    public void setBefore_pay_bi(int before_pay_bi) {
        this.before_pay_bi = before_pay_bi;
    }

    public int getAfter_pay_bi() {
        return after_pay_bi;
    }

    public void setAfter_pay_bi(int after_pay_bi) {
        this.after_pay_bi = after_pay_bi;
    }

    public int getOpen_pay_activity_num() {
        return open_pay_activity_num;
    }

    public void setOpen_pay_activity_num(int open_pay_activity_num) {
        this.open_pay_activity_num = open_pay_activity_num;
    }

    public long getFirst_open_time() {
        return first_open_time;
    }

    public void setFirst_open_time(long first_open_time) {
        this.first_open_time = first_open_time;
    }

    public long getGet_welfare_time() {
        return get_welfare_time;
    }

    public void setGet_welfare_time(long get_welfare_time) {
        this.get_welfare_time = get_welfare_time;
    }

    @Override
    public String toString() {
        return "IsShowNewUserWelfare{" +
                "uid='" + uid + '\'' +
                ", before_pay_bi=" + before_pay_bi +
                ", after_pay_bi=" + after_pay_bi +
                ", open_pay_activity_num=" + open_pay_activity_num +
                ", first_open_time=" + first_open_time +
                ", get_welfare_time=" + get_welfare_time +
                ", end_time=" + end_time +
                '}';
    }
}
