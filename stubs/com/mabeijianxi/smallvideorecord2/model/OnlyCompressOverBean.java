/*
 * Stand-in for mabeijianxi's small-video library (com.mabeijianxi.smallvideorecord2, not served): the outcome of
 * a compression, the output video's path.
 */
package com.mabeijianxi.smallvideorecord2.model;

public class OnlyCompressOverBean {
    private final String videoPath;

    public OnlyCompressOverBean(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
