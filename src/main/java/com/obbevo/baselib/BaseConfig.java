/*
 * Fills static fields with package, version and user agent data, and creates the cache and file
 * directories the app uses. init is an instance method that writes static state, so it must run
 * early, before any reader of these fields. Until then every field is null or 0.
 */
package com.obbevo.baselib;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obbevo.baselib.config.AppConfig;

import java.io.File;

/**
 * 应用的基础配置：包名、版本、缓存与文件目录、主题色
 */
public class BaseConfig {
    public static String packageName;
    public static String VERSION_NAME;
    public static int versionNum;
    public static String userAgentName;

    public static String CACHE_PATH;
    public static String FILE_CACHE_PATH;
    public static String IMAGE_CACHE_PATH;
    public static String WEB_CACHE_PATH;
    public static String fileDir;
    public static String photoDir;
    public static String videoCacheDir;

    public void init(Application application) {
        packageName = application.getPackageName();
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(packageName, 0);
            VERSION_NAME = info.versionName;
            versionNum = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup failed, VERSION_NAME is still null here, and the user agent
        // becomes packageName followed by "/null".
        userAgentName = packageName + "/" + VERSION_NAME;

        // The external files dir is null when shared storage is unavailable, and then the internal
        // files dir is used. fileDir, photoDir and videoCacheDir all follow whichever root was
        // chosen.
        File root = application.getExternalFilesDir(null);
        if (root == null) {
            root = application.getFilesDir();
        }
        CACHE_PATH = application.getCacheDir().getAbsolutePath();
        FILE_CACHE_PATH = dir(application.getCacheDir(), "file");
        IMAGE_CACHE_PATH = dir(application.getCacheDir(), "image");
        WEB_CACHE_PATH = dir(application.getCacheDir(), "web");
        fileDir = dir(root, "file");
        photoDir = dir(root, "photo");
        videoCacheDir = dir(root, "video");
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        // The mkdirs result is not checked. The path is returned whether the directory already
        // existed, was created, or could not be made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * @return 主题色，如 #2E8BEF，供 Color.parseColor 使用
     */
    public static String getThemeColor() {
        // Read from AppConfig on each call, as is the selected color.
        return AppConfig.getInstance().getString("themeColor");
    }

    /**
     * @return 主题色（按下、选中状态）
     */
    public static String getThemeColorSelected() {
        return AppConfig.getInstance().getString("themeColorSelected");
    }
}
