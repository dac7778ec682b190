package com.bratalix.plamreading.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: search history, books whose notice is muted, reading history,
 * chapter prices and chapter counts per book (the tables SQLUtils reads and writes).
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "plamreading.db";
    /**
     * onUpgrade is empty, so raising this creates no new tables on devices that already have the
     * database.
     */
    private static final int DB_VERSION = 1;
    /**
     * Every name here needs a case in getCreateTableSqlByName. A null statement would make execSQL
     * fail in onCreate.
     */
    private static final String[] TABLES = {"search_history", "not_remind", "read_history",
            "chapter_price_info", "books_chapters"};
    private static DataBaseHelper sInstance;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DataBaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so that the singleton holds no activity.
            sInstance = new DataBaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The CREATE TABLE statement of a table of this database, or null for an unknown name.
     */
    public static String getCreateTableSqlByName(String tableName) {
        // Names are trimmed, so " search_history " also matches. tableName must not be null, since
        // a switch on null throws.
        switch (tableName.trim()) {
            case "search_history":
                // IF NOT EXISTS lets the statement run again on an existing table without error.
                return "CREATE TABLE IF NOT EXISTS search_history (id INTEGER PRIMARY KEY AUTOINCREMENT, key_word TEXT)";
            case "not_remind":
                return "CREATE TABLE IF NOT EXISTS not_remind (id INTEGER PRIMARY KEY AUTOINCREMENT, b_id TEXT)";
            case "read_history":
                return "CREATE TABLE IF NOT EXISTS read_history (id INTEGER PRIMARY KEY AUTOINCREMENT, b_id TEXT, book_name TEXT, "
                        + "book_cover_path TEXT, time INTEGER, writer TEXT, chapter_num INTEGER, read_chapter TEXT)";
            case "chapter_price_info":
                return "CREATE TABLE IF NOT EXISTS chapter_price_info (id INTEGER PRIMARY KEY AUTOINCREMENT, chapter_id TEXT, price TEXT, price_yj TEXT)";
            case "books_chapters":
                return "CREATE TABLE IF NOT EXISTS books_chapters (id INTEGER PRIMARY KEY AUTOINCREMENT, b_id TEXT, chapters INTEGER)";
            default:
                return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL(getCreateTableSqlByName(table));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
