/*
 * Reads a string field, returning the default when the object is null, the key is missing, or the
 * key holds JSON null.
 */
package com.obbevo.baselib.util.json;

import org.json.JSONObject;

/**
 * JSON 取值
 */
public class JsonUtils {

    public static String getString(JSONObject object, String key, String defaultValue) {
        if (object == null || object.isNull(key)) {
            return defaultValue;
        }
        return object.optString(key, defaultValue);
    }
}
