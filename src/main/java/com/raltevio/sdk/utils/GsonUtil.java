/*
 * Wraps one shared Gson instance, which is thread-safe and reused across calls, to parse JSON text
 * into a given class.
 */
package com.raltevio.sdk.utils;

import com.google.gson.Gson;

/**
 * Gson 工具
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /**
     * json 文本转对象，json 为 null 或空时返回 null；格式错误时抛出 JsonSyntaxException
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
