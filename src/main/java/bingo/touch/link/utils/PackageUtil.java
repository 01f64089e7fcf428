/*
 * Checks whether an Android package is installed; isExistsApp delegates to getPackageInfo and
 * tests its result for null.
 */
package bingo.touch.link.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

    /**
     * 是否存在app
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isExistsApp(Context context,String packageName){
        return getPackageInfo(context,packageName)!=null;
    }

    /**
     * 获取app的信息
     * @param context
     * @param packageName
     * @return
     */
    public static PackageInfo getPackageInfo(Context context,String packageName){
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null ;
        try {
            // Flags 0 asks for basic info only; an uninstalled package throws
            // NameNotFoundException, which is swallowed so null is returned.
            packageInfo = pm.getPackageInfo(packageName,0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return packageInfo;
    }
}
