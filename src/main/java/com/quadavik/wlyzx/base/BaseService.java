/*
 * Static helpers that store and read string key-value pairs through DataAccess, always with the
 * application instance as the context, so they work only after ApplicationExt.onCreate has run.
 * ParamsBuilder collects request parameters into a map by chained append calls.
 */
package com.quadavik.wlyzx.base;

import android.content.Context;

import com.quadavik.wlyzx.support.DataAccess;

import java.util.HashMap;
import java.util.Map;

public class BaseService {
    public static class ParamsBuilder {
        /**
         * A HashMap, so putting the same key twice keeps only the last value, and order is not
         * kept.
         */
        private Map<String, Object> params = new HashMap<String, Object>();

        public ParamsBuilder() {

        }

        public ParamsBuilder(String key, Object value) {
            this();
            params.put(key, value);
        }

        public ParamsBuilder append(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * Returns the builder's own map rather than a copy, so later appends still show through
         * it.
         */
        public Map<String, Object> getParams() {
            return params;
        }
    }

    public static void putData(String key, String value) {
        DataAccess.put(getContext(), key, value);
    }

    public static boolean removeData(String key) {
        return DataAccess.remove(getContext(), key);
    }

    public static String getData(String key) {
        return DataAccess.get(getContext(), key);
    }

    public static String getData(String key, String defaultValue) {
        return DataAccess.get(getContext(), key, defaultValue);
    }

    public static boolean contains(Context context, String key) {
        // The context argument is not used; the application instance is passed to DataAccess
        // instead.
        return DataAccess.contains(getContext(), key);
    }

    public static Context getContext() {
        return ApplicationExt.getInstance();
    }

    public static ParamsBuilder createParamsBuilder(String key, Object value) {
        return new ParamsBuilder(key, value);
    }

}
