/*
 * Stores reader preferences through SharedPreferencesUtil in two stores: the local one for font
 * size, brightness, theme, volume-key paging and auto brightness, and the book one for per-book
 * progress, bookmarks and the no-cover flag. Per-book keys are the book id plus a fixed suffix.
 * Getters fall back to a default when nothing was saved; brightness falls back to the system
 * value. The manager keeps no state beyond its instance.
 */
package com.bratalix.plamreading.read.manager;

import com.bratalix.plamreading.read.bean.support.BookMark;
import com.bratalix.plamreading.read.utils.ScreenUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SettingManager
 */
public class SettingManager {

    private static volatile SettingManager manager;

    public static SettingManager getInstance() {
        if (manager == null) {
            manager = new SettingManager();
        }
        return manager;
    }

    public void saveFontSize(String id,int size) {
        SharedPreferencesUtil.getLocalInstance()
                .putInt(getFontSizeKey(id), size);
    }
    /**
     * The no-id overload uses an empty id, so the global size is stored under the key
     * "-readFontSize".
     */
    public void saveFontSize(int size) {
            saveFontSize("",size);
    }
    /**
     * Returns 18 when nothing was saved under this id; a per-book size does not fall back to the
     * global one.
     */
    public int getReadFontSize(String id) {
       return SharedPreferencesUtil.getLocalInstance()
                .getInt(getFontSizeKey(id), 18);
    }
    public int getReadFontSize() {
        return getReadFontSize("");
    }
    private String getFontSizeKey(String id){
        return id + "-readFontSize";
    }

    /**
     * @return 默认为系统亮度
     */
    public int getReadBrightness() {
        // The system brightness is read on every call; it is returned only when nothing was saved.
        int defBrightness = ScreenUtils.getScreenBrightness();
        LogUtils.e(defBrightness);
        return SharedPreferencesUtil.getLocalInstance().getInt(getLightnessKey(),defBrightness);
    }

    public void saveReadBrightness(int brightness) {
        SharedPreferencesUtil.getLocalInstance().putInt(getLightnessKey(),brightness);
    }

    /**
     * Synchronized so that two saves through this manager cannot interleave their three writes.
     */
    public synchronized void saveReadProgress(String id, int chapter, int startPos, int endPos) {
        SharedPreferencesUtil.getBookInstance()
                .putInt(getChapterKey(id), chapter)
                .putInt(getStartPosKey(id), startPos)
                .putInt(getEndPosKey(id), endPos);
    }

    /**
     * @return array data : 0. chapter 1. startPos 2. endPos 阅读进度
     */
    public int[] getReadProgress(String id) {
        // Each slot defaults to 0, so a book with no saved progress yields {0, 0, 0}, the same as
        // progress saved at chapter 0, position 0.
        int[] progress = new int[3];
        progress[0] = SharedPreferencesUtil.getBookInstance().getInt(getChapterKey(id), 0);
        progress[1] = SharedPreferencesUtil.getBookInstance().getInt(getStartPosKey(id), 0);
        progress[2] = SharedPreferencesUtil.getBookInstance().getInt(getEndPosKey(id), 0);
        return progress;
    }

    /**
     * Afterwards getReadProgress returns zeros for this book.
     */
    public void removeReadProgress(String id) {
        SharedPreferencesUtil.getBookInstance()
                .remove(getChapterKey(id))
                .remove(getStartPosKey(id))
                .remove(getEndPosKey(id));
    }

    /**
     * For example, id "abc" gives "abc-chapter".
     */
    private String getChapterKey(String id){
        return id+ "-chapter" ;
    }

    private String getStartPosKey(String id) {
        return id + "-startPos";
    }

    private String getEndPosKey(String id) {
        return id + "-endPos" ;
    }

    /**
     * Allows at most one bookmark per chapter: if a stored one has the same chapter, nothing is
     * saved and false is returned, whatever the positions. Otherwise the bookmark is appended and
     * the whole list written back.
     */
    public boolean addBookMark(String id, BookMark bookMark) {
        List<BookMark> list = SharedPreferencesUtil.getBookInstance().getObject(getBookMarksKey(id), ArrayList.class);
        if (list != null && list.size() > 0) {
            for (BookMark book : list) {
                if (book.chapter == bookMark.chapter) {
                    return false;
                }
            }
        } else {
            list = new ArrayList<>();
        }
        list.add(bookMark);
        SharedPreferencesUtil.getBookInstance().putObject(getBookMarksKey(id), list);
        return true;
    }

    /**
     * Matches by chapter only and drops every match. Returns true whenever a non-empty list was
     * stored, even if nothing matched; e.g. chapters [1, 3, 3] minus chapter 3 leaves [1]. With
     * nothing stored it returns false without writing.
     */
    public boolean deleteBookMarks(String id, BookMark bookMark) {
        List<BookMark> list = SharedPreferencesUtil.getBookInstance().getObject(getBookMarksKey(id), ArrayList.class);
        List<BookMark> remaining = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (BookMark book : list) {
                if (book.chapter != bookMark.chapter) {
                    remaining.add(book);
                }
            }
            LogUtils.d("删除后：" + remaining.size());
            SharedPreferencesUtil.getBookInstance().putObject(getBookMarksKey(id), remaining);
            return true;
        }
        return false;
    }

    public List<BookMark> getBookMarks(String id) {
        return SharedPreferencesUtil.getBookInstance().getObject(getBookMarksKey(id), ArrayList.class);
    }

    /**
     * Removes the book's whole bookmark list, not one chapter's entries.
     */
    public void clearBookMarks(String id) {
        SharedPreferencesUtil.getBookInstance().remove(getBookMarksKey(id));
    }

    private String getBookMarksKey(String id) {
        return id+ "-marks";
    }

    /**
     * 保存夜间模式、日间模式
     */
    public void saveReadTheme(int type) {
        SharedPreferencesUtil.getLocalInstance().putInt("readTheme",type);
    }
    public int getReadTheme() {
        return SharedPreferencesUtil.getLocalInstance().getInt("readTheme",0);

    }
    /**
     * 保存音量键翻页功能的开启
     */
    public void saveVolumeFlipEnable(boolean flag) {
        SharedPreferencesUtil.getLocalInstance().putBoolean("volumeFlip",flag);
    }

    /**
     * Volume-key paging defaults to on, auto brightness to off.
     */
    public boolean isVolumeFlipEnable() {
        return SharedPreferencesUtil.getLocalInstance().getBoolean("volumeFlip",true);
    }

    /**
     * 保存自动亮度的开启
     */
    public void saveAutoBrightness(boolean flag) {
        SharedPreferencesUtil.getLocalInstance().putBoolean("autoBrightness",flag);
    }

    public boolean isAutoBrightness() {
        return SharedPreferencesUtil.getLocalInstance().getBoolean("autoBrightness",false);
    }

    /**
     * Unlike the other display flags, this one lives in the book store and defaults to false.
     */
    public boolean isNoneCover() {
        return SharedPreferencesUtil.getBookInstance().getBoolean("isNoneCover",false);
    }

    public void saveNoneCover(boolean flag) {
        SharedPreferencesUtil.getBookInstance().putBoolean("isNoneCover",flag);
    }
    /**
     * A fixed key, not per book, so one brightness applies to every book.
     */
    private String getLightnessKey(){
        return "readLightness";
    }
}
