/*
 * Turns text into a SpannableString in which each recognised emoticon phrase is covered by an
 * image span. getStructure finds every bracketed token with EMOTION_PATTERN and records its phrase
 * and offsets. parseStatusString then resolves each phrase through the given EmotionsParser and
 * places a 25dp bitmap over that token's characters.
 */
package com.bratalix.plamreading.utils.emojiUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.bratalix.plamreading.utils.BitMapUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 结构话显示内容工具类（表情）
 */
public class SpannableStringTool {
    /**
     * Matches '[', then any run of slashes, CJK ideographs, ASCII letters or digits, then ']'. It
     * also matches tokens such as "[abc]" that have no drawable, and those are left as text.
     */
    public static final String EMOTION_PATTERN = "\\[[//\\u4e00-\\u9fa5a-zA-Z0-9]*\\]";
    public static final String PHRASE = "phrase";
    public static final String START = "start";
    public static final String END = "end";

    public static SpannableString parseStatusString(String status, Context context,EmotionsParser mEmotionsParser) {
        if (status == null || "".equals(status)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(status);
        int resID;
        // Text without "[/" skips the regex work and comes back as an unstyled copy.
        if (status.contains("[/")) {
            List<HashMap<String, String>> structure = getStructure(status, EMOTION_PATTERN);
            for (HashMap<String, String> map : structure) {
                resID=mEmotionsParser.getDrawableID(map.get(PHRASE));
                LogUtils.e("SpannableStringTool","resID:  "+resID+"  map.get(PHRASE): "+map.get(PHRASE));
                Bitmap bitmap=null;
                // An ID of 0 means the phrase is not in the table, so no bitmap is decoded and the
                // token stays as plain text.
                if(resID!=0)
                {
                 bitmap = BitMapUtils.decodeResourcesDrawable(context, resID, DpiUtils.dipTopx(25), DpiUtils.dipTopx(25));
                }

                // The span covers characters from start up to end-1; for "hi[/强]" that is start 2
                // and end 6.
                if(bitmap!=null)
                spannableString.setSpan(new ImageSpan(context, bitmap), Integer.parseInt(map.get(START)), Integer.parseInt(map.get(END)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }


    /**
     * Offsets are stored as decimal strings and parsed back by the caller. Matches come back in
     * text order and never overlap.
     */
    private static List<HashMap<String, String>> getStructure(String status, String pattern) {
        Pattern pat = Pattern.compile(pattern);
        Matcher mat = pat.matcher(status);
        List<HashMap<String, String>> structures = new ArrayList<>();
        while (mat.find()) {
            HashMap<String, String> map = new HashMap<>();
            map.put(START, String.valueOf(mat.start()));
            map.put(END, String.valueOf(mat.end()));
            map.put(PHRASE, mat.group());
            structures.add(map);
        }
        return structures;
    }
}
