/*
 * getList builds chapters by hand from an org.json array, one object per element, and each
 * chapter's id, title and txt can then only be read.
 */
package com.bratalix.plamreading.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter of a downloaded chapter pack; txt is enciphered (MD5.DecipheringArtical).
 */
public class DownloadChapterEntity {
    private String id;
    private String title;
    private String txt;

    /**
     * Reads the pack, a JSON array of {"id", "title", "txt"}.
     */
    public static List<DownloadChapterEntity> getList(JSONArray array) throws JSONException {
        List<DownloadChapterEntity> list = new ArrayList<>();
        // Keeps the array's order, so list index i matches array index i. An empty array gives an
        // empty list, not null.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            DownloadChapterEntity entity = new DownloadChapterEntity();
            // getString throws JSONException when a key is missing, so one bad element aborts the
            // whole call and no partial list comes back.
            entity.id = object.getString("id");
            entity.title = object.getString("title");
            entity.txt = object.getString("txt");
            list.add(entity);
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTxt() {
        return txt;
    }
}
