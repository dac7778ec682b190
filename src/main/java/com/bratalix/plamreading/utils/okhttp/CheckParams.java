package com.bratalix.plamreading.utils.okhttp;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks on request parameters before they are sent.
 */
public class CheckParams {

    /**
     * A copy of the parameters with every null value replaced by "".
     */
    public static Map<String, String> checkNull(Map<String, String> params) {
        // The input map is left as it is. The copy is a HashMap, so the input's iteration order is
        // not kept. params must not be null.
        Map<String, String> checked = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            checked.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return checked;
    }

    /**
     * True when some parameter has a null value.
     */
    public static boolean haveNull(Map<String, String> params) {
        return params.containsValue(null);
    }
}
