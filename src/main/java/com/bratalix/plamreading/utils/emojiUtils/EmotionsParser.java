/*
 * Maps a fixed table of bracketed emoticon phrases to drawable resource IDs, pairing the two
 * static lists by index so that phrase i shows drawable i. The static methods read the tables by
 * position, for example to build a picker grid. An instance builds a phrase-to-ID map in its
 * constructor and resolves phrases found in text through it, using its Context only to load
 * drawables.
 */
package com.bratalix.plamreading.utils.emojiUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bratalix.plamreading.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EmotionsParser {
    /**
     * Order matters: each entry pairs with the ID at the same index in mEmotionsId, and both lists
     * hold 24 entries, so valid positions are 0 to 23.
     */
    private static final String[] mEmotionsName = new String[]{
            "[/流汗]", "[/钱]", "[/发怒]", "[/浮云]",
            "[/给力]", "[/大哭]", "[/憨笑]", "[/色]",
            "[/奋斗]", "[/鼓掌]", "[/鄙视]", "[/可爱]",
            "[/闭嘴]", "[/疑问]", "[/抓狂]", "[/惊讶]",
            "[/可怜]", "[/弱]", "[/强]", "[/握手]",
            "[/拳头]", "[/酒]", "[/玫瑰]", "[/打酱油]"};

    private static final List<Integer> mEmotionsId = Arrays.asList(
            R.drawable.emotion_1, R.drawable.emotion_2, R.drawable.emotion_3, R.drawable.emotion_4,
            R.drawable.emotion_5, R.drawable.emotion_6, R.drawable.emotion_7, R.drawable.emotion_8,
            R.drawable.emotion_9, R.drawable.emotion_10,R.drawable.emotion_11, R.drawable.emotion_12,
            R.drawable.emotion_13, R.drawable.emotion_14,R.drawable.emotion_15, R.drawable.emotion_16,
            R.drawable.emotion_17, R.drawable.emotion_18,R.drawable.emotion_19, R.drawable.emotion_20,
            R.drawable.emotion_21, R.drawable.emotion_22,R.drawable.emotion_23, R.drawable.emotion_24);

    private HashMap<String, Integer> mEmotionsMap;
    private Context mContext;

    /**
     * Checks that the two tables have the same length before filling the map, so that no phrase
     * can be paired with a missing ID.
     */
    public EmotionsParser(Context context) {
        mContext = context;
        mEmotionsMap = new HashMap<String, Integer>(mEmotionsName.length);
        if (mEmotionsName.length != mEmotionsId.size())
            throw new IndexOutOfBoundsException("EmotionsParser");

        for (int i = 0; i < mEmotionsName.length; i++)
            mEmotionsMap.put(mEmotionsName[i], mEmotionsId.get(i));
    }
    /**
     * Returns the shared static list itself rather than a copy; Arrays.asList gives a fixed-size
     * list, so add or remove on it throws.
     */
    public  static List<Integer> getAllDrawableID()
    {
       return mEmotionsId ;
    }
    public static int  getDrawableID(int position)
    {
        return mEmotionsId.get(position);
    }
    public static String[] getAllEmotionPhrase()
    {
        return mEmotionsName;
    }
    public static  String getEmotionPhrase(int position)
    {
       return mEmotionsName[position];
    }
    public Drawable getDrawableByPhrase(String phrase) {
        if (mEmotionsMap == null)
            return null;
        return mContext.getResources().getDrawable(mEmotionsMap.get(phrase));
    }
    /**
     * Returns 0 for any phrase not in the table, including null, and callers treat 0 as "no
     * image". For example, "[/强]" sits at index 18 and yields emotion_19.
     */
    public int getDrawableID(String phrase)
    {
        if(mEmotionsMap==null)
        {
            return 0;
        }
        if(mEmotionsMap. containsKey(phrase))
        {
            return mEmotionsMap.get(phrase);
        }
        else
        {
        return  0;
        }
    }
}
