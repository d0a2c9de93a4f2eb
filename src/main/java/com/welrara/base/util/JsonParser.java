package com.welrara.base.util;

import com.alibaba.fastjson.JSON;

/**
 * 统一的JSON解析工具类。
 */
public class JsonParser {

    /**
     * Parses the specified JSON string and creates the Java Object of the specified type.
     *
     * @return an object of type T from the string. Returns {@code null} if {@code json} is {@code null} or if
     * {@code json} results in a JSON "null".
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Malformed JSON makes fastjson throw; the exception reaches the caller unchanged.
        return JSON.parseObject(json, classOfT);
    }

    /**
     * This method serializes the specified Object into its corresponding Json representation.
     *
     * @param obj the object for which json representation is needed.
     * @return a Json representation of {@code obj}.
     */
    public static String toJson(Object obj) {
        // Uses fastjson defaults, so fields whose value is null are left out of the output.
        return JSON.toJSONString(obj);
    }
}
