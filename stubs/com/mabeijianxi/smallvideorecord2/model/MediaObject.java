/*
 * Stand-in for mabeijianxi's small-video library (com.mabeijianxi.smallvideorecord2, not served): a recording; its
 * object file (.obj) lies beside the encoded video (.mp4).
 */
package com.mabeijianxi.smallvideorecord2.model;

public class MediaObject {
    private final String objectFilePath;

    public MediaObject(String objectFilePath) {
        this.objectFilePath = objectFilePath;
    }

    public String getObjectFilePath() {
        return objectFilePath;
    }
}
