/*
 * Stand-in for mabeijianxi's small-video library (com.mabeijianxi.smallvideorecord2, not served): compresses a
 * video file. The real one re-encodes with its native FFmpeg build, which is not here, so the stand-in copies the
 * video unchanged into the video folder (JianXiCamera; without one, beside the input) as the "compressed" output.
 */
package com.mabeijianxi.smallvideorecord2;

import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalMediaCompress {
    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    /** The output, or null when the input cannot be read or the output written. */
    public OnlyCompressOverBean startCompress() {
        File input = new File(config.getVideoPath());
        String folder = JianXiCamera.getVideoCachePath();
        File output = new File(folder != null ? new File(folder) : input.getParentFile(), System.currentTimeMillis() + ".mp4");
        output.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return new OnlyCompressOverBean(output.getAbsolutePath());
    }
}
