package com.bratalix.plamreading.read.manager;

import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.read.utils.FileUtils;
import com.bratalix.plamreading.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Downloaded chapters on disk: one UTF-8 text file per chapter, at
 * Constants.PATH_TXT/&lt;book id&gt;/&lt;chapter&gt;.txt.
 */
public class CacheManager {
    private static CacheManager manager;

    /**
     * Created on first call. It is synchronized so that threads racing on the first call all get
     * the same instance.
     */
    public static synchronized CacheManager getInstance() {
        if (manager == null) {
            manager = new CacheManager();
        }
        return manager;
    }

    /**
     * The file of a book's chapter; it exists once the chapter has been saved.
     */
    public File getChapterFile(String bookId, int chapter) {
        // PATH_TXT is joined to the book id by plain concatenation, so it must end with a
        // separator. Example: book "42", chapter 3 gives <PATH_TXT>42/3.txt.
        return new File(Constants.PATH_TXT + bookId, chapter + ".txt");
    }

    public void saveChapterFile(String bookId, int chapter, String content) {
        File file = getChapterFile(bookId, chapter);
        // Creates the book folder on the first save. Opening the stream would fail without it.
        file.getParentFile().mkdirs();
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            // A failed write is only logged, and the caller gets no signal.
            LogUtils.e(e);
        }
    }

    /**
     * Size of all saved chapters, e.g. "1.25MB".
     */
    public String getCacheSize() {
        return FileUtils.formatFileSizeToString(FileUtils.getFolderSize(new File(Constants.PATH_TXT)));
    }

    /**
     * Deletes all saved chapters; for each book that had some, also its reading progress
     * (clearReadPos) and its bookmarks (clearBookMarks).
     */
    public void clearCache(boolean clearReadPos, boolean clearBookMarks) {
        File[] books = new File(Constants.PATH_TXT).listFiles();
        // This is null when the folder does not exist yet or cannot be listed, so there is nothing
        // to clear.
        if (books == null) {
            return;
        }
        for (File book : books) {
            if (clearReadPos) {
                // The folder name is the book id, as laid out by getChapterFile.
                SettingManager.getInstance().removeReadProgress(book.getName());
            }
            if (clearBookMarks) {
                SettingManager.getInstance().clearBookMarks(book.getName());
            }
            FileUtils.deleteFileOrDirectory(book);
        }
    }
}
