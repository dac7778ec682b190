package com.bratalix.plamreading.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small object cache on disk: one folder per cache name under the app's cache dir, one file of
 * Java serialization per key.
 */
public class ACache {
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        // The folder is created here and again in put, so one removed later, such as by clearing
        // the app cache, is recreated before a write.
        mCacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    public static ACache get(Context context, String cacheName) {
        // Each call builds a new instance over the same folder. Instances share nothing but the
        // files.
        return new ACache(new File(context.getCacheDir(), cacheName));
    }

    public void put(String key, Serializable value) {
        mCacheDir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Returns null when the key was never stored or its file cannot be read back.
     */
    public Object getAsObject(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Any read error, including a class that changed since the write, yields null.
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    public boolean remove(String key) {
        return getFile(key).delete();
    }

    private File getFile(String key) {
        // Keys are hashed so that any string makes a valid file name.
        return new File(mCacheDir, MD5.md5(key));
    }
}
