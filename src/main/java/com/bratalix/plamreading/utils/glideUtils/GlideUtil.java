package com.bratalix.plamreading.utils.glideUtils;

import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.read.utils.FileUtils;
import com.bumptech.glide.Glide;

/**
 * Size and clearing of Glide's picture cache.
 */
public class GlideUtil {

    /**
     * Size of the picture disk cache, e.g. "1.25MB".
     */
    public static String getCacheSize() {
        // This counts only Glide's photo cache directory.
        return FileUtils.formatFileSizeToString(FileUtils.getFolderSize(Glide.getPhotoCacheDir(MainApplication.getContext())));
    }

    /**
     * Clears the memory cache and the disk cache (the latter on a worker thread, as Glide requires,
     * waited for here). Returns false when the wait is interrupted.
     */
    public static boolean clearImageAllCache() {
        // Glide wants clearMemory on the main thread, so this method must be called there. It then
        // blocks that thread until the disk cache is cleared.
        Glide.get(MainApplication.getContext()).clearMemory();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MainApplication.getContext()).clearDiskCache();
            }
        });
        thread.start();
        try {
            thread.join();
            return true;
        } catch (InterruptedException e) {
            // The clearing thread keeps running on its own after the interrupt.
            return false;
        }
    }
}
