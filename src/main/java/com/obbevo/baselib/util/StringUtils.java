/*
 * Small string helpers for masking, whitespace removal, URL checks and splitting query and
 * key:value text.
 */
package com.obbevo.baselib.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  String utils
 **/
public class StringUtils {
    /**
     *  将下标区间[startIndex, endIndex]内的字符替换为*
     **/
    public static String maskString(String strNum, int startIndex, int endIndex) {
        if (strNum == null) {
            return null;
        }

        // Indexes are inclusive, so ("abcdefgh", 2, 4) gives "ab***fgh". An invalid range returns
        // the input unchanged.
        if (startIndex < 0 || strNum.length() <= endIndex || startIndex > endIndex) {
            return strNum;
        }

        String masked = "";
        for (int i = 0; i < endIndex - startIndex + 1; i++) {
            masked += "*";
        }

        return strNum.substring(0, startIndex) + masked + strNum.substring(endIndex + 1, strNum.length());
    }

    /**
     *  删除空格、制表、回车、换行
     **/
    public static String removeWhitespace(String input) {
        if (input != null) {
            // The pattern also matches empty text, so replaceAll removes every whitespace run.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(input);
            return m.replaceAll("");
        }
        
        return "";
    }

    /**
     *  是否为 http/https 链接
     **/
    public static boolean isUrl(String input) {
        return input != null && input.trim().matches("(?i)^https?://[^\\s/$.?#][^\\s]*$");
    }

    /**
     *  解析链接中 ? 之后的参数
     **/
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null || url.indexOf('?') < 0) {
            return params;
        }
        // Pairs without '=' or with an empty name are dropped, and a repeated name keeps its last
        // value. For example "a?x=1&y=2=3" gives x=1 and y=2=3.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     *  将 key:value 各行拆成 key、value 依次排列的数组（只按每行第一个冒号拆，兼容 \r\n 换行）
     **/
    public static String[] splitKeyValueLines(String text) {
        // The first colon of each line becomes a line break before splitting, so "a:1\r\nb:2:3"
        // gives a, 1, b, 2:3. A line without a colon shifts the pairing.
        return text.replaceAll("(?m)^([^:\r\n]*):", "$1\n").split("\r?\n");
    }
}
