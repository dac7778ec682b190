package com.bratalix.plamreading.read.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Files of the reader: the cache root, sizes and deletion.
 */
public class FileUtils {

    /**
     * The app's cache dir on external storage when it is mounted, else the internal one.
     */
    public static String getDiskCacheDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when the storage is unavailable, hence both checks.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && externalCacheDir != null) {
            return externalCacheDir.getPath();
        }
        return context.getCacheDir().getPath();
    }

    /**
     * A size in bytes as text: "0B", "512B", "1.50KB", "2.25MB", "1.00GB".
     */
    public static String formatFileSizeToString(long size) {
        // Example: 1536 bytes gives "1.50KB", and 3 * 1024 * 1024 bytes gives "3.00MB".
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Bytes in the file, or in all files under the folder.
     */
    public static long getFolderSize(File file) {
        // A missing path counts as zero bytes.
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the folder cannot be read. That folder is then counted as
        // empty.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void deleteFileOrDirectory(File file) {
        // listFiles is null for a plain file, which ends the recursion. A folder is emptied first
        // because delete() fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }
        file.delete();
    }
}
