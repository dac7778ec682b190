/*
 * Keeps two lazily created singletons, each wrapping one private SharedPreferences file that is
 * opened through MainApplication's context, so that context must exist before the first call.
 * Every write is its own apply() and returns the instance, so puts can be chained. Objects go
 * through Java serialization, then Base64, then putString, and come back the reverse way. Failures
 * in either direction are logged and swallowed.
 */
package com.bratalix.plamreading.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bratalix.plamreading.MainApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Two preference files: "local" for app settings and account data, "book" for reading progress
 * and bookmarks. Objects are stored as Base64 of their Java serialization.
 */
public class SharedPreferencesUtil {
    /**
     * Both instances stay null until their getter first runs, and are then kept for the life of
     * the process.
     */
    private static SharedPreferencesUtil sLocalInstance;
    private static SharedPreferencesUtil sBookInstance;
    private final SharedPreferences mPrefs;

    private SharedPreferencesUtil(String name) {
        // Private mode keeps the file readable only by this app.
        mPrefs = MainApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance over the same
     * file.
     */
    public static synchronized SharedPreferencesUtil getLocalInstance() {
        if (sLocalInstance == null) {
            sLocalInstance = new SharedPreferencesUtil("local");
        }
        return sLocalInstance;
    }

    public static synchronized SharedPreferencesUtil getBookInstance() {
        if (sBookInstance == null) {
            sBookInstance = new SharedPreferencesUtil("book");
        }
        return sBookInstance;
    }

    /**
     * An absent key reads as "", so callers cannot tell it apart from a stored empty string.
     * getObject avoids this by asking for null instead.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    /**
     * An absent key reads as 0.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public SharedPreferencesUtil putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk later. A chain of puts
        // makes one separate commit per call.
        mPrefs.edit().putString(key, value).apply();
        return this;
    }

    public SharedPreferencesUtil putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
        return this;
    }

    public SharedPreferencesUtil putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public SharedPreferencesUtil remove(String key) {
        mPrefs.edit().remove(key).apply();
        return this;
    }

    /**
     * The object (and all it holds) must be Serializable.
     */
    public SharedPreferencesUtil putObject(String key, Object object) {
        // Any failure, such as a non-serializable member, is only logged, and whatever was stored
        // under the key before stays unchanged.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // The DEFAULT flag inserts line breaks into long output; decoding with the same flag
            // in getObject accepts them.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return this;
    }

    /**
     * Returns null when nothing is stored under the key or it cannot be read back.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        // null is the default here, so an absent key is told apart from one holding an empty
        // string.
        String value = mPrefs.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            // A stored object of another type makes cast throw. The catch below then turns that
            // into null, just like unreadable data.
            return clazz.cast(object);
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }
}
