/*
 * Stand-in for mabeijianxi's small-video library (com.mabeijianxi.smallvideorecord2, not served): how the recorder
 * films (size, length, frame rate, bit rate, thumbnail time). The stand-in recorder has no camera and closes at
 * once (MediaRecorderActivity), so it reads none of it.
 */
package com.mabeijianxi.smallvideorecord2.model;

import java.io.Serializable;

public class MediaRecorderConfig implements Serializable {
    private MediaRecorderConfig() {
    }

    public static class Buidler {
        public Buidler fullScreen(boolean fullScreen) {
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            return this;
        }

        public Buidler recordTimeMax(int millis) {
            return this;
        }

        public Buidler recordTimeMin(int millis) {
            return this;
        }

        public Buidler maxFrameRate(int frameRate) {
            return this;
        }

        public Buidler videoBitrate(int bitrate) {
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig();
        }
    }
}
