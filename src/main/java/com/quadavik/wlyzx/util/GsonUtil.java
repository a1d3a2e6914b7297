/*
 * Parses a UTF-8 JSON file into an object of the given class using one shared Gson instance.
 */
package com.quadavik.wlyzx.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class GsonUtil {
    private static final Gson gson = new Gson();

    /**
     * 读取json文件并转换为对象，文件读不了或内容不是合法json时返回null
     */
    public static <T> T fromJsonFile(File file, Class<T> clazz) {
        Reader reader = null;
        try {
            // Naming UTF-8 keeps the result independent of the platform default charset.
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            return gson.fromJson(reader, clazz);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
