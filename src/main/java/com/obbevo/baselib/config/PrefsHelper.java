/*
 * Stores strings in three private SharedPreferences files, "sys", "other" and "login", encoding
 * each value with CryptoUtils on write and decoding it on read. Every write goes through
 * putEncoded and every read through getEncoded, except the two remove methods. The typed helpers
 * turn booleans and number arrays into strings, joining arrays with commas and splitting them
 * again on read. Missing entries come back as null, false or 0 depending on the getter. Writes use
 * commit, so they are written before the method returns.
 */
package com.obbevo.baselib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obbevo.baselib.util.crypto.CryptoUtils;

/**
 * 数据存储助手，只能存字符串， 数据安全完全靠算法加密。
 */
public class PrefsHelper {
    /**
     * Created once, and later getInstance calls keep the first context and ignore their argument.
     */
    private static PrefsHelper instance;
    private Context context;

    public PrefsHelper(Context context) {
        this.context = context;
    }

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    /**
     * Empty or null input is passed through as is, so CryptoUtils is not called with it.
     */
    private String decodeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        return CryptoUtils.decode(value);
    }

    private String encodeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        return CryptoUtils.encode(value);
    }

    /**
     * 存放单个
     */
    public void putEncoded(String book, String key, String value) {
        // A null or empty book, key or value makes the call do nothing, so an empty string cannot
        // be stored and any earlier value stays in place.
        if (TextUtils.isEmpty(book) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;

        SharedPreferences sp = context.getSharedPreferences(book, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, encodeValue(value));
        editor.commit();
    }

    /**
     * Returns null for empty arguments, a missing key or an empty stored string, and the decoded
     * text otherwise.
     */
    public String getEncoded(String book, String key) {
        if (TextUtils.isEmpty(book) || TextUtils.isEmpty(key))
            return null;

        SharedPreferences sp = context.getSharedPreferences(book, Context.MODE_PRIVATE);
        String result = sp.getString(key, null);
        return (!TextUtils.isEmpty(result)) ? decodeValue(result) : null;
    }

    public void putSys(String key, String value) {
        putEncoded("sys", key, value);
    }

    /**
     * 存放boolean
     */
    public void putSysBoolean(String key, boolean value) {
        putSys(key, value + "");
    }

    public String getSys(String key) {
        return getEncoded("sys", key);
    }

    /**
     * 获取boolean
     */
    public boolean getSysBoolean(String key, boolean def) {
        String value = getSys(key);
        // def is returned only when nothing is stored. Any stored text other than "true" (ignoring
        // case) gives false.
        return TextUtils.isEmpty(value) ? def : Boolean.parseBoolean(value);
    }

    /**
     * 存放少量数据
     */
    public void putOther(String key, String value) {
        putEncoded("other", key, value);
    }

    /**
     * 存放多个同类型数据
     */
    public void putInts(String key, int... values) {
        // Builds "v1,v2,...," and drops the last comma, so 1, 2, 3 becomes "1,2,3". An empty or
        // null array stores nothing, and getInts reverses the format.
        if (values != null && values.length > 0) {
            String value = "";
            for (int v : values) {
                value += v + ",";
            }
            int len = value.length();
            putOther(key, value.substring(0, len - 1));
        }
    }

    /**
     * 存放多个同类型数据
     */
    public void putLongs(String key, long... values) {
        if (values != null && values.length > 0) {
            String value = "";
            for (long v : values) {
                value += v + ",";
            }
            int len = value.length();
            putOther(key, value.substring(0, len - 1));
        }
    }

    /**
     * 存放多个同类型数据
     */
    public void putDoubles(String key, double... values) {
        if (values != null && values.length > 0) {
            String value = "";
            for (double v : values) {
                value += v + ",";
            }
            int len = value.length();
            putOther(key, value.substring(0, len - 1));
        }
    }

    /**
     * 存放boolean
     */
    public void putOtherBoolean(String key, boolean value) {
        putOther(key, value + "");
    }

    public String getOther(String key) {
        return getEncoded("other", key);
    }

    public int getOtherInt(String key) {
        String value = getOther(key);
        // A missing key gives 0, while stored text that is not a whole number throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    public int[] getInts(String key) {
        String value = getOther(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Each comma-separated part is parsed, and any part that is not a number throws
        // NumberFormatException.
        String[] v = value.split(",");
        int[] result = new int[v.length];
        for (int i = 0; i < v.length; i++) {
            result[i] = Integer.parseInt(v[i]);
        }
        return result;
    }

    public long getOtherLong(String key) {
        String value = getOther(key);
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    public double[] getDoubles(String key) {
        String value = getOther(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] v = value.split(",");
        double[] result = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            result[i] = Double.parseDouble(v[i]);
        }
        return result;
    }

    /**
     * 获取boolean
     */
    public boolean getOtherBoolean(String key) {
        String value = getOther(key);
        return TextUtils.isEmpty(value) ? false : Boolean.parseBoolean(value);
    }

    /**
     * 删除存放的数据
     */
    public void removeOther(String key) {
        // Removes straight from the "other" file, without putEncoded's argument checks.
        SharedPreferences sp = context.getSharedPreferences("other", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 存放多个同类型数据
     */
    public void putLogins(String key, String... values) {
        // Values are joined with commas and no escaping, so a value that itself contains a comma
        // comes back from getLogins split into several elements.
        if (values != null && values.length > 0) {
            String value = "";
            for (String v : values) {
                value += v + ",";
            }
            int len = value.length();
            putEncoded("login", key, value.substring(0, len - 1));
        }
    }

    /**
     * 存放boolean
     */
    public void putLoginBoolean(String key, boolean value) {
        // Stores a single "true" or "false", which getLoginBoolean reads back.
        putLogins(key, value + "");
    }

    public String getLogin(String key) {
        return getEncoded("login", key);
    }

    public String[] getLogins(String key) {
        String value = getLogin(key);
        return (TextUtils.isEmpty(value)) ? null : value.split(",");
    }

    /**
     * 获取boolean
     */
    public boolean getLoginBoolean(String key) {
        String value = getLogin(key);
        return TextUtils.isEmpty(value) ? false : Boolean.parseBoolean(value);
    }

    /**
     * 删除存放的数据
     */
    public void removeLogin(String key) {
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

}
