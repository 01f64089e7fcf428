/*
 * Stand-in for mabeijianxi's small-video library (com.mabeijianxi.smallvideorecord2, not served): its set-up, the
 * folder where videos are written.
 */
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

public class JianXiCamera {
    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    /** The native recorder's logging; the stand-in has no native recorder, so it only makes the video folder. */
    public static void initialize(boolean isDebug, String logPath) {
        if (videoCachePath != null) {
            new File(videoCachePath).mkdirs();
        }
    }

    static String getVideoCachePath() {
        return videoCachePath;
    }
}
