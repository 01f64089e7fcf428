/*
 * Decides, for each processed frame, whether the liveness session ends. On timeout or a passed
 * result it stops the library, copies out the packed result, box and images, releases the library
 * and reports; otherwise it restarts the session on a too-close or too-far face or just reports
 * the status.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;
import android.os.SystemClock;

import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;

import java.util.Arrays;
import java.util.List;

class SilentState implements LivenessState {

    private final SilentLivenessLibrary library;

    SilentState(SilentLivenessLibrary library) {
        this.library = library;
    }

    @Override
    public void checkResult(DetectResult detectResult) {
        // The timeout is measured from mStartTime, while the reported time runs from the first
        // frame since the last release.
        long durationTime = SystemClock.elapsedRealtime() - library.mStartTime;
        long time = SystemClock.elapsedRealtime() - library.mFirstFrameTime;
        // A timeout of 0 or less disables this branch; on timeout the session ends with whatever
        // native code has collected, even if the frame has not passed.
        if (library.mDetectTimeout > 0 && durationTime > library.mDetectTimeout) {
            library.mStartTime = -1;
            if (!library.stop()) {
                library.release();
                return;
            }
            if (null == detectResult) {
                return;
            }
            // The getters need the STOPPED status that stop set, so they run before release.
            byte[] resultByte = library.getResult();
            if (resultByte != null && resultByte.length > 0) {
                detectResult.protobuf = Arrays.copyOf(resultByte, resultByte.length);
            }
            DetectResult rectAndFaces = library.getImagesAndFaces();
            if (rectAndFaces == null) {
                library.release();
                library.processDetectResult(detectResult, time, null);
                return;
            }
            detectResult.left = rectAndFaces.left;
            detectResult.top = rectAndFaces.top;
            detectResult.right = rectAndFaces.right;
            detectResult.bottom = rectAndFaces.bottom;
            List<byte[]> image = rectAndFaces.images;
            if (image != null && image.size() > 0) {
                detectResult.images = image;
            }

            library.release();
            Rect faceMessageRect = new Rect(detectResult.left, detectResult.top, detectResult.right,
                                            detectResult.bottom);
            library.processDetectResult(detectResult, time, faceMessageRect);
            return;
        }
        // A face that is too close or too far restarts the native session with interval 1 and
        // reports its status instead of judging the frame.
        if (detectResult != null
            && (detectResult.faceDistance == FaceDistance.CLOSE
                || detectResult.faceDistance == FaceDistance.FAR)) {
            library.prepare(1);
            library.onStatusUpdate(detectResult.faceState, detectResult.faceDistance);
            return;
        }
        // Frames that have not passed only update the status, and a null result reports nothing.
        if (detectResult == null || !detectResult.passed) {
            if (detectResult != null) {
                library.onStatusUpdate(detectResult.faceState, detectResult.faceDistance);
            }
            return;
        }

        // Resetting mStartTime lets the next session's first frame start a new timer; release must
        // again follow the getters.
        library.mStartTime = -1;
        if (!library.stop()) {
            library.release();
            return;
        }
        byte[] resultByte = library.getResult();
        if (resultByte != null && resultByte.length > 0) {
            detectResult.protobuf = Arrays.copyOf(resultByte, resultByte.length);
        }
        DetectResult images = library.getImagesAndFaces();
        if (images == null) {
            library.release();
            library.processDetectResult(detectResult, time, null);
            return;
        }
        detectResult.left = images.left;
        detectResult.top = images.top;
        detectResult.right = images.right;
        detectResult.bottom = images.bottom;
        detectResult.images = images.images;
        library.release();
        Rect faceMessageRect = new Rect(detectResult.left, detectResult.top, detectResult.right,
                                        detectResult.bottom);
        library.processDetectResult(detectResult, time, faceMessageRect);
    }
}
