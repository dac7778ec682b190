package com.bratalix.plamreading.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared map for building the extras of the next screen: clean() it, put the keys, then hand
 * it to SkipActivityUtil (which copies it into the Intent).
 */
public class MapUtils {
    /**
     * This is one HashMap shared by all callers. Fill it and hand it over on one thread with
     * nothing in between.
     */
    private static final Map<String, Object> sMap = new HashMap<>();

    public static Map<String, Object> getMap() {
        return sMap;
    }

    public static void clean() {
        sMap.clear();
    }
}
