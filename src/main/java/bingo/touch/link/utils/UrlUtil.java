/*
 * Parses the query part of a URL into a key-value map.
 */
package bingo.touch.link.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析url的工具
 */
public class UrlUtil {
    /**
     * 解析url
     * 
     * @param url
     * @return
     */
    public static Map<String, String> getUrlParams(String url) {
        // Without a '?' there are fewer than two parts and null is returned; text after a second
        // '?' is ignored.
        String[] args = url.split("[?]");

        if (args.length < 2) {
            return null;
        }

        String paramsString = args[1];
        Map<String, String> map = new HashMap<String, String>();

        args = paramsString.split("[&]");

        for (String fragment : args) {
            // Only fragments splitting into exactly two parts are kept, so "a=1&b&a=&c=x=y" yields
            // just a→1; values are not decoded and later duplicate keys overwrite earlier ones.
            String[] params = fragment.split("[=]");

            if (params.length == 2) {
                map.put(params[0], params[1]);
            }
        }

        return map;
    }
}
