package com.obbevo.baselib.util;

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
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(input);
            return m.replaceAll("");
        }
        
        return "";
    }
}
