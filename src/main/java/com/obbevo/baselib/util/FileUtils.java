/*
 * Creates files named by timestamp under the configured photo or file directory, and remembers the
 * last image and record paths in static fields that all callers share. createFile must run before
 * getPhotoFile or getRecordFile can return a non-null file. Each new image or record overwrites
 * the previous path. deleteDir empties a directory tree but keeps the top directory.
 */
package com.obbevo.baselib.util;

import com.obbevo.baselib.BaseConfig;

import java.io.File;

/**
 * 文件：按类型新建照片、视频、录音文件，并记住最近一个
 */
public class FileUtils {
    public static final int FILE_TYPE_IMAGE = 0;
    public static final int FILE_TYPE_VIDEO = 1;
    public static final int FILE_TYPE_RECORD = 2;

    /** 最近新建的照片文件路径 */
    public static String photoPath;
    private static String recordPath;

    /**
     * 按类型在应用目录下新建一个文件（以时间命名）
     */
    public static File createFile(int type) {
        String dir = type == FILE_TYPE_IMAGE ? BaseConfig.photoDir : BaseConfig.fileDir;
        // Any type other than image or video, including an unknown value, gets .mp3 and goes to
        // fileDir because it is not an image.
        String suffix = type == FILE_TYPE_IMAGE ? ".jpg" : type == FILE_TYPE_VIDEO ? ".mp4" : ".mp3";
        new File(dir).mkdirs();
        // Only the File object is built here; nothing is written to disk, so the caller or
        // whatever receives the path creates the content.
        File file = new File(dir, System.currentTimeMillis() + suffix);
        // Video paths are not remembered, and an unknown type is not remembered either.
        if (type == FILE_TYPE_RECORD) {
            recordPath = file.getAbsolutePath();
        } else if (type == FILE_TYPE_IMAGE) {
            photoPath = file.getAbsolutePath();
        }
        return file;
    }

    public static File getPhotoFile() {
        return photoPath == null ? null : new File(photoPath);
    }

    public static File getRecordFile() {
        return recordPath == null ? null : new File(recordPath);
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    /**
     * 删除目录下的所有内容（目录本身保留）
     */
    public static void deleteDir(String path) {
        if (path == null) {
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file.getAbsolutePath());
            }
            // Subdirectories are emptied first because File.delete does not remove a directory
            // that still has entries.
            file.delete();
        }
    }
}
