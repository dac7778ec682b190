/*
 * Wraps the app's SQLite database, reached through the single DataBaseHelper instance built from
 * the application context, with static helpers for search keywords, "not remind" book ids, reading
 * history, chapter prices and per-book chapter data, plus generic update and delete builders.
 * Every helper wraps its work in beginTransaction, setTransactionSuccessful and endTransaction,
 * and most close the handle afterwards. Table-specific inserts and selects first call
 * tableIsExist, which creates a missing table from DataBaseHelper.getCreateTableSqlByName, so
 * callers need no separate setup step. Search and not-remind inserts call isExist first so a value
 * is stored once, and their list readers reverse cursor order.
 */
package com.bratalix.plamreading.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.bean.BooksChaptersBean;
import com.bratalix.plamreading.bean.ChapterPriceBean;
import com.bratalix.plamreading.bean.ReadHistoryBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields or state; each call gets its handles from DataBaseHelper again, so calls from
 * different places share only the database itself.
 */
public class SQLUtils {

    /**
     * Returns true when the table is present or was created during this call; a null or empty name
     * returns false before any handle is opened. Example: for a missing "read_history" the count
     * is 0, the create statement runs on the writable handle, and the result is true once the
     * outer transaction commits.
     */
    public static boolean tableIsExist(String tableName) {
        boolean result = false;
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        Cursor cursor = null;
        // An aggregate count without GROUP BY always yields exactly one row, so the loop below
        // runs once and the create branch is reached only when the count is 0.
        String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + tableName.trim() + "';";
        LogUtils.d(sql);
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
        db.beginTransaction();
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                LogUtils.d(count);
                if (count > 0) {
                    result = true;
                    //如果数据库中不存在该表,则新建
                } else {
                    SQLiteDatabase mdb = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
                    mdb.beginTransaction();
                    try {
                        mdb.execSQL(DataBaseHelper.getCreateTableSqlByName(tableName));
                        mdb.setTransactionSuccessful();
                        LogUtils.d("数据库创建成功");
                        result = true;
                    } catch (Exception e) {
                        LogUtils.d("数据库创建失败");
                        e.printStackTrace();
                    } finally {
                        mdb.endTransaction();
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.d("查询数据库中" + tableName + "失败");
            // A failed lookup reports false; a create inside the loop is then rolled back with the
            // unmarked outer transaction.
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The read and write handles are one database, so the create above commits only when
            // this outer transaction was marked successful.
            db.endTransaction();
        }
        return result;
    }

    /**
     * Deletes the keyword, inserts it again as a new row, then rereads the whole list. The &&
     * skips the insert when deleteHistory returns false, and either false result makes the method
     * return null instead of a list.
     */
    public static List<String> refreshHistory(String name){

        if (deleteHistory(name)&&addIntoHistory(name)){
            return selectHistory();
        }else {
            return null;
        }

    }

    /**
     * Reads search_history without calling tableIsExist, so the table must already have been
     * created.
     */
    public static List<String> selectHistory(){
        List<String> result=new ArrayList<>();
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery("select * from search_history", null);
            while (cursor.moveToNext()) {
                // Doubled single quotes in the stored keyword are turned back into one, so a
                // stored "it''s" comes back as "it's".
                String name = cursor.getString(cursor.getColumnIndex("key_word")).replace("''", "'");
                result.add(name);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

        }
        db.close();
        // The row the cursor returned last ends up at index 0 of the returned list.
        Collections.reverse(result);
        return result;
    }


    /**
     * Every row whose key_word equals the argument is removed through a bound parameter. The
     * result is then worked out by a fresh isExist query on its own handle, after this transaction
     * has ended, so true means no matching row remains.
     */
    public static boolean deleteHistory(String book_name) {
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("search_history", "key_word = ?", new String[]{book_name});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        Log.i("search_history sql", "delete success");

        //如果存在就是删除失败的false,不存在就是删除成功
        boolean result = !isExist("search_history", book_name);
        if (result) {
            Log.i("sql utils", "object is exist in table");
            return true;
        }
        return false;
    }

    /**
     * A keyword already present returns false before any write. Otherwise true is returned once
     * insert has been issued; the row id returned by db.insert is not checked.
     */
    public static boolean addIntoHistory(String book_name) {

        //如果存在就是添加失败的false,不存在就是添加成功
        if (isExist("search_history", book_name)) {
            Log.i("sql utils", "object is exist in table");
            return false;
        }
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("key_word", book_name);
            db.insert("search_history", null, cv);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        Log.i("search_history sql", "add success");
        return true;
    }

    /**
     * Collects the b_id column of every not_remind row as strings, reversed in the same way as
     * selectHistory; there is no tableIsExist check here.
     */
    public static List<String> selectNotRemind(){
        List<String> result=new ArrayList<>();
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery("select * from not_remind", null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("b_id"));
                result.add(id);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

        }
        db.close();
        Collections.reverse(result);
        return result;
    }

    /**
     * Follows the same pattern as addIntoHistory, keyed on b_id, so a given id is stored at most
     * once.
     */
    public static boolean addIntoNotRemind(String id) {
        LogUtils.e("addIntoNotRemind");
        //如果存在就是添加失败的false,不存在就是添加成功
        if (isExist("not_remind", id)) {
            Log.i("sql utils", "object is exist in table");
            return false;
        }
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("b_id", id);
            db.insert("not_remind", null, cv);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        Log.i("not_remind sql", "add success");
        return true;
    }

    /**
     * Returns false only when read_history is missing and cannot be created. With update set,
     * every existing row with the bean's b_id is deleted before the insert, so the book keeps a
     * single entry; without it, another row for the same b_id is added.
     */
    public static boolean addReadHistory(ReadHistoryBean bean, boolean update) {
        if (tableIsExist("read_history")) {
            if (update) {
                // The raw Map matches the parameter type of deleteSQLDataByWhere; this one key
                // produces "delete from read_history where b_id=?".
                Map map = new HashMap<String, String>();
                map.put("b_id", bean.getB_id());
                deleteSQLDataByWhere("read_history", map);
            }
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("b_id", bean.getB_id());
                cv.put("book_name", bean.getBook_name());
                cv.put("book_cover_path", bean.getBook_cover_path());
                cv.put("time", bean.getTime());
                cv.put("writer", bean.getWriter());
                cv.put("chapter_num", bean.getChapter_num());
                cv.put("read_chapter", bean.getRead_chapter());
                LogUtils.d(cv);
                db.insert("read_history", null, cv);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            Log.i("read_history sql", "add success");
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns an empty list, never null, when the table is absent and cannot be created. time is
     * read as a long, chapter_num as an int and read_chapter as a string, matching the types the
     * setters take.
     */
    public static List<ReadHistoryBean> selectReadHistory() {
        List<ReadHistoryBean> result = new ArrayList<>();
        if (tableIsExist("read_history")) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
            db.beginTransaction();
            try {
                Cursor cursor = db.rawQuery("select * from read_history", null);
                while (cursor.moveToNext()) {
                    ReadHistoryBean bean = new ReadHistoryBean();
                    bean.setB_id(cursor.getString(cursor.getColumnIndex("b_id")));
                    bean.setBook_name(cursor.getString(cursor.getColumnIndex("book_name")));
                    bean.setBook_cover_path(cursor.getString(cursor.getColumnIndex("book_cover_path")));
                    bean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    bean.setWriter(cursor.getString(cursor.getColumnIndex("writer")));
                    bean.setChapter_num(cursor.getInt(cursor.getColumnIndex("chapter_num")));
                    bean.setRead_chapter(cursor.getString(cursor.getColumnIndex("read_chapter")));
                    result.add(bean);
                }
                cursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();

            }
            db.close();
            // Reversed like the other list readers, so the row the cursor returned last comes
            // first.
            Collections.reverse(result);
            LogUtils.d(result);
        }
        return result;
    }

    /**
     * Builds "UPDATE t SET c = ? WHERE w= ?" with only the two values bound; table and column
     * names are concatenated. Example: ("t", "c", "x", "id", 3) runs "UPDATE t SET c = ? WHERE id=
     * ?" with ["x", 3]. Unlike the String overload, it does not call tableIsExist first.
     */
    public static void updateColumnByWhere(String tablename, String column, String value, String where, int whereValue) {
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "UPDATE " + tablename + " SET " + column + " = ? WHERE " + where + "= ?";
            Log.e("sql:", sql);
            Log.e("sql:", value + "|" + whereValue);
            db.execSQL(sql, new Object[]{value, whereValue});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Runs only when tableIsExist succeeds, which may first create the table; if the table cannot
     * be created the call does nothing and reports nothing.
     */
    public static void updateColumnByWhere(String tablename, String column, String value, String where, String whereValue) {
        if (tableIsExist(tablename)) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                String sql = "UPDATE " + tablename + " SET " + column + " = ? WHERE " + where + "= ?";
                Log.e("sql:", sql);
                Log.e("sql:", value + "|" + whereValue);
                db.execSQL(sql, new Object[]{value, whereValue});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }


    //判断object是否在table中
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private static boolean isExist(String table, Object object) {
        boolean result = false;
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = null;
            String sql = null;
            // Only search_history (matched on key_word) and not_remind (matched on b_id) have a
            // key column here. The value is bound through String.valueOf, and any matching row
            // count above zero gives true.
            if (table.equals("search_history")) {
                sql = "select * from " + table + " where key_word=?";
            } else if (table.equals("not_remind")) {
                sql = "select * from " + table + " where b_id=?";
            }
            cursor = db.rawQuery(sql, new String[]{String.valueOf(object)});
            if (cursor.getCount() != 0) {
                result = true;
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        return result;
    }

    /**
     * Deletes every row of whichever table is named by the argument, not only search history; the
     * table itself is kept.
     */
    public static void clearHistory(String name) {
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "DELETE FROM " + name;
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

        }
        db.close();

    }


    /**
     * Same flow as addReadHistory keyed on chapter_id: with update, older rows for the bean's c_id
     * are deleted first, and false means chapter_price_info is missing and could not be created.
     */
    public static boolean addChapterPrice(ChapterPriceBean bean, boolean update) {
        if (tableIsExist("chapter_price_info")) {
            if (update) {
                Map map = new HashMap<String, String>();
                map.put("chapter_id", bean.getC_id());
                deleteSQLDataByWhere("chapter_price_info", map);
            }
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("chapter_id", bean.getC_id());
                cv.put("price", bean.getPrice());
                cv.put("price_yj", bean.getPrice_yj());
                LogUtils.d(cv);
                db.insert("chapter_price_info", null, cv);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            Log.i("chapter_price_info sql", "add success");
            return true;
        } else {
            return false;
        }
    }


    /**
     * Reads all three columns as strings and keeps cursor order, unlike the history readers, which
     * reverse it.
     */
    public static List<ChapterPriceBean> selectChapterPrice() {
        List<ChapterPriceBean> result = new ArrayList<>();
        if (tableIsExist("chapter_price_info")) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
            db.beginTransaction();
            try {
                Cursor cursor = db.rawQuery("select * from chapter_price_info", null);
                while (cursor.moveToNext()) {
                    ChapterPriceBean bean = new ChapterPriceBean();
                    bean.setC_id(cursor.getString(cursor.getColumnIndex("chapter_id")));
                    bean.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                    bean.setPrice_yj(cursor.getString(cursor.getColumnIndex("price_yj")));
                    result.add(bean);
                }
                cursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
        return result;
    }

    /**
     * The int id is concatenated into the statement, so only rows whose id column equals it are
     * removed.
     */
    public static void deleteSQLData(String sql_name, int id) {
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from " + sql_name + " where id=" + id);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Returns before opening a handle when map is null or the table name is empty. Each map entry
     * adds one "key=?" condition, joined with " and ", and the values are bound in the same order.
     * Example: {b_id: "12"} on read_history runs "delete from read_history where b_id=?" with
     * ["12"].
     */
    public static void deleteSQLDataByWhere(String sql_name, Map map) {
        if (map == null || TextUtils.isEmpty(sql_name)) {
            return;
        }
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        StringBuilder sql = new StringBuilder();
        sql.append("delete from ");
        sql.append(sql_name);
        sql.append(" where ");
        List<Object> args = new ArrayList<>();
        for (Object key : map.keySet()) {
            // args gains one entry per key, so a non-empty list means a condition has already been
            // written and needs a separator.
            if (!args.isEmpty()) {
                sql.append(" and ");
            }
            // Keys are cast to String, so a map with non-String keys throws ClassCastException
            // here.
            sql.append((String) key);
            sql.append("=?");
            args.add(map.get(key));
        }
        try {
            db.execSQL(String.valueOf(sql), args.toArray());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Builds the same ANDed equality conditions as deleteSQLDataByWhere; a null map throws on
     * keySet before the query runs.
     */
    public static List<Object> selecteByValue(String tableName, Map map) throws IllegalAccessException, InstantiationException {
        List<Object> lObjects = new ArrayList<>();
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
        db.beginTransaction();
        try {
            StringBuilder sql = new StringBuilder("select * from " + tableName + " where ");
            List<String> args = new ArrayList<>();
            for (Object key : map.keySet()) {
                if (!args.isEmpty()) {
                    sql.append(" and ");
                }
                sql.append((String) key);
                sql.append("=?");
                // rawQuery accepts only string arguments, so every value goes through
                // String.valueOf, and a null value becomes "null".
                args.add(String.valueOf(map.get(key)));
            }
            Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
            Log.i("cursor.getCount=", "" + cursor.getCount());
            Log.i("lObjects.size=", "" + lObjects.size());
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        if (lObjects.isEmpty()) {
            lObjects = new ArrayList<>();
        }
        return lObjects;
    }


    /**
     * There is no WHERE clause, so the column is set to the value in every row of the table.
     * Example: ("t", "c", 0) runs "UPDATE t SET c= ?" with [0].
     */
    public static void changeTableColumn(String tablename, String column, Object value) {
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "UPDATE " + tablename + " SET " + column + "= ?";
            Log.e("sql:", sql);
            db.execSQL(sql, new Object[]{value});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Changes a single column of the row whose id column equals id; the value is bound, while the
     * table and column names are concatenated.
     */
    public static void updateColumnByID(String tablename, int id, String column, Object value) {
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "UPDATE " + tablename + " SET " + column + "= ? WHERE id= ?";
            Log.e("sql:", sql);
            db.execSQL(sql, new Object[]{value, id});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }



    /**
     * Inserts b_id and chapters when the table exists or can be created, and returns true.
     * Otherwise it falls back to updating chapters by b_id through the String overload of
     * updateColumnByWhere, which checks the table again, and returns false.
     */
    public static boolean addToTableBooksChapters(BooksChaptersBean bean) {
        if (tableIsExist("books_chapters")) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("b_id", bean.getB_id());
                cv.put("chapters", bean.getChapters());
                LogUtil.d(cv);
                db.insert("books_chapters", null, cv);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            Log.i("books_chapters sql", "add success");
            return true;
        }else {
            updateColumnByWhere("books_chapters","chapters",String.valueOf(bean.getChapters()),"b_id",bean.getB_id());
            Log.i("books_chapters sql", "update success");
            return false;
        }
    }




}
