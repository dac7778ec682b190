// Stand-in for com.lljjcoder citypicker (not served): a small working replacement, written from the app's calls.
package com.lljjcoder.citywheel;

/** Settings of a CityPickerView; the app only uses the defaults, so there is nothing to set. */
public class CityConfig {

    private CityConfig() {
    }

    public static class Builder {
        /**
         * The library's Builder has setters for the picker's look; this one has none.
         */
        public CityConfig build() {
            return new CityConfig();
        }
    }
}
