/*
 * Runs a repeating one-second tick on a Handler and posts a MessageEvent with code 100 to the
 * default EventBus on each tick. One shared instance comes from newInstance. startThread begins
 * the loop and stopThread ends it, and the isStart flag keeps repeated starts from running two
 * loops at once.
 */
package com.bratalix.plamreading.publics;

import android.os.Handler;

import org.greenrobot.eventbus.EventBus;

/**
 * 开启一个每秒发送一次事件的定时器
 * */
public class HBThread {
    /**
     * Created lazily by the first newInstance call, and every later call returns this same object.
     */
    private static HBThread mHBThread;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, so the
     * ticks run on that thread.
     */
    private Handler mTimeHandler = new Handler();

    private boolean isStart=false;
    public static HBThread newInstance(){
        if (mHBThread==null){
            mHBThread=new HBThread();
        }
        return mHBThread;
    }

    /**
     * 开始定时器
     * */
    public void startThread(){
        if (!isStart) {
            if (mTimeHandler==null){
                mTimeHandler=new Handler();
            }
            // Clearing any queued runnable before the first post means only one tick chain exists.
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler.post(mHBTimeRunnable);
            isStart=true;
        }
    }
    /**
     * 停止定时器
     * */
    public void stopThread(){
        // Removing the queued runnable and clearing isStart together ensure that no further tick
        // is scheduled.
        mTimeHandler.removeCallbacksAndMessages(null);
        isStart=false;
    }

    /**
     *  每秒发送一次消息 100
     * */
    private Runnable mHBTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // The event is posted before isStart is checked, so it goes out at once on start and
            // then every 1000 ms.
            EventBus.getDefault().post(new MessageEvent(100));
            if (isStart){
                mTimeHandler.postDelayed(mHBTimeRunnable,1000);
            }
        }
    };
}
