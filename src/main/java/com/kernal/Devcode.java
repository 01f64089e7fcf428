/*
 * Holds one public static string that is not final, so any code may reassign it at run time.
 */
package com.kernal;

public class Devcode
{

    /**
     * 填写授权码
     */
    public static String devcode = "YOUR_DEVCODE";
}
