/*
 * Gathers the constants that other code shares: one broadcast action string, a set of string keys,
 * two request codes, numeric document type codes and an array of Android permission names. Each
 * member is public static final, so callers read it straight from the class without making an
 * instance. The class holds no changing state, and its members can be used in any order.
 */
package com.kernal;

public class Constant
{
    // 车牌扫描结果广播
    public static final String ACTION_SCAN_CAR_PLATE_RESULT = "net.lanvevan.zsjmt.action.action_scan_car_plate_result";

    // 返回最终图像数据
    public static final String KEY_CUTPAGEPATH = "cutPagePath";
    // 返回原图像数据
    public static final String KEY_FULLPAGEPATH = "fullPagePath";
    //人脸拍照
    public static final String KEY_PATH = "path";
    // 返回证件主类型
    public static final String KEY_NMAINID = "nMainId";
    // 返回提取类别
    public static final String KEY_NCROPTYPE = "nCropType";
    //车牌或车辆识别结果
    public static final String KEY_NUMBER = "number";
    /**
     * Belongs with KEY_NUMBER under the plate or vehicle result comment above, so both keys are
     * grouped as one kind of result.
     */
    public static final String KEY_COLOR = "color";
    /**
     * The key text keeps its mixed case, so a lookup that uses a literal instead of this constant
     * must match "VehicleLicenseflag" exactly.
     */
    public static final String KEY_VEHICLELICENSEFLAG = "VehicleLicenseflag";
    //回退的Activity
    public static final String KEY_BACK_ACT = "back_act";
    //识别结果返回的Activity
    public static final String KEY_RESULT_ACT = "result_act";

    /**
     * Unlike the PERMISSION array at the end, this is a single key string and not an Android
     * permission name.
     */
    public static final String KEY_NO_PERMISSION = "no_permission";
    //拍照和面板修正的标志
    public static final String KEY_FLAG = "flag";

    // Exception
    public static final String KEY_EXCEPTION = "exception";
    // User cancel
    public static final String KEY_USER_CANCEL = "userCancel";

    // 身份证识别请求码
    public static final int RES_CODE_IDCARD = 1088;
    // 车牌识别请求码
    public static final int RES_CODE_PLATEID = 1089;
    public static final String KEY_RECOGTYPE = "recogType";// 识别类型
    public static final String KEY_RECOGRESULT = "recogResult";// 识别结果
    public static final String KEY_DEVCODE = "devcode";// 开发码

    /**
     * Type codes are not contiguous: small values from 2 to 26 sit beside four-digit values such
     * as 1001, 2012 and 3000, so the codes cannot serve as array indexes or be checked as one
     * range.
     */
    public static final int ID_TYPE_XGSFZ = 1001; // 香港身份证
    public static final int ID_TYPE_JMSFZ = 2; // 居民身份证
    public static final int ID_TYPE_ZGJZ = 5; // 中国驾照
    public static final int ID_TYPE_ZGXSZ = 6; // 中国行驶证
    public static final int ID_TYPE_ZGJGZ = 7; // 中国警官证
    public static final int ID_TYPE_GATXZ = 9; // 港澳通行证
    public static final int ID_TYPE_TBZ = 10; // 台胞证
    public static final int ID_TYPE_DLJMWLTWTXZ = 11; // 大陆居民往来台湾通行证
    public static final int ID_TYPE_QZ = 12; // 签证
    public static final int ID_TYPE_HZ = 13; // 护照
    public static final int ID_TYPE_HXZZM = 14; // 回乡证(正面)
    public static final int ID_TYPE_HXZBM = 15; // 回乡证(背面)
    public static final int ID_TYPE_XGATXZ = 22; // 新版港澳通行证
    public static final int ID_TYPE_XTBZZM = 25; // 台湾居民来往大陆通行证(正面)
    public static final int ID_TYPE_XTBZBM = 26; // 台湾居民来往大陆通行证(背面)
    public static final int ID_TYPE_XAMSFZ = 1012; // 新澳门身份证
    public static final int ID_TYPE_AMSFZ = 1005; // 澳门身份证
    public static final int ID_TYPE_TWSFZZM = 1031; // 台湾身份证正面
    public static final int ID_TYPE_TWSFZBM = 1032; // 台湾身份证背面
    public static final int ID_TYPE_MLXYSFZ = 2001; // 马来西亚身份证
    public static final int ID_TYPE_JLFNYJZ = 2002; // 加利福尼亚驾照
    public static final int ID_TYPE_XXLJZ = 2003; // 新西兰驾照
    public static final int ID_TYPE_XJPSFZ = 2004; // 新加坡身份证
    public static final int ID_TYPE_YDNXYSFZ = 2010; // 印度尼西亚身份证
    public static final int ID_TYPE_TGSFZ = 2011; // 泰国身份证
    /**
     * This document type code (2012) is a separate number from RES_CODE_PLATEID (1089), so the two
     * must not be swapped.
     */
    public static final int ID_TYPE_PLATEID = 2012; // 车牌
    public static final int ID_TYPE_QMJKBXK = 1030; // 全民健康保险卡
    public static final int ID_TYPE_JDM = 3000; // 机读码

    // 所需权限
    public static final String[] PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
            "android.permission.READ_PHONE_STATE", "android.permission.VIBRATE", "android.permission.INTERNET"};
}
