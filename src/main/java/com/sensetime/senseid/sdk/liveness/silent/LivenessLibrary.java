/*
 * Wraps a native liveness-detection handle behind a status-checked lifecycle: init checks the
 * license and creates the handle, prepare begins a session and starts motion-sensor logging,
 * inputData feeds each camera frame to native code, and stop, getResult, getImagesAndFaces and
 * release end the session. Each frame's face box comes back in image coordinates and is rotated,
 * sized, scaled to the screen height and optionally mirrored before a face state is attached and
 * the result goes to the LivenessState given to setState. The start time, first-frame time and
 * timeout are package-visible so that state can decide when to finish. A release that arrives
 * while native input is running is deferred through a flag pair and completed once that call
 * returns.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.silent.common.FinanceLibrary;
import com.sensetime.senseid.sdk.liveness.silent.common.type.LibraryStatus;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.liveness.silent.type.BoundInfo;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the wrapper methods that reach native code; this class calls them only when
 * the inherited library status allows it.
 */
abstract class LivenessLibrary extends FinanceLibrary {

    /**
     * Bounds on the face box's share of the image width (or height at a quarter turn) used by
     * generateFaceDistance: below 0.3 is far, above 0.8 is close, and anything from 0.3 to 0.8
     * inclusive is normal.
     */
    private static final float RATE_FACE_CLOSE = 0.8f;
    private static final float RATE_FACE_FAR = 0.3f;

    /**
     * Both times are elapsedRealtime milliseconds with -1 meaning unset, and both are set by the
     * next accepted frame. mStartTime is reset by init, by a cancelled frame and by the state when
     * it finishes, while mFirstFrameTime is reset only by release, so it spans restarts made
     * through prepare. mDetectTimeout is in milliseconds and defaults to 10 seconds.
     */
    long mStartTime = -1;
    long mFirstFrameTime = -1;
    long mDetectTimeout = 10 * 1000;

    /**
     * mIsDetecting is true only while wrapperInput runs; mIsCanceled records that release was
     * requested during that window so inputData can finish the teardown afterwards.
     */
    private boolean mIsDetecting = false;
    private boolean mIsCanceled = false;

    /**
     * Keeps start from registering the sensor listener a second time when it runs again on a
     * session that is already started.
     */
    private boolean mIsSensorListenerSet = false;
    private SensorManager mSensorManager = null;

    /**
     * The host app's package name, or null when init got no context, in which case the customer-id
     * static info is skipped.
     */
    private LivenessState mState = null;
    private String mCustomerID = null;

    abstract protected String getVersionName();

    protected abstract int createWrapperHandle(String config);

    /**
     * Handle creation is delegated straight to the subclass, with the config string passed through
     * unchanged.
     */
    @Override
    protected int createHandleMethod(String config) {
        return createWrapperHandle(config);
    }

    protected abstract void destroyWrapperHandle();

    protected abstract int wrapperBegin(int interval);

    /**
     * The time argument is in seconds with a fraction, and degree receives the quarter-turn count
     * computed in inputData rather than degrees.
     */
    protected abstract DetectResult wrapperInput(byte[] image,
                                                 int type, int width, int height, int stride,
                                                 int degree, double time);

    protected abstract void wrapperAddSequentialInfo(int type, String value);

    protected abstract void wrapperSetStaticInfo(int type, String value);

    protected abstract int wrapperEnd();

    protected abstract byte[] wrapperGetResult();

    protected abstract DetectResult wrapperGetImagesAndFaces();

    /**
     * A null context leaves the sensor manager and customer id unset, so sensors are never
     * registered and that static info is skipped. The license is checked before any native handle
     * is created and a failing code is returned as is; mStartTime is reset so the next session's
     * timer starts fresh.
     */
    ResultCode init(Context context, String licensePath, String config) {
        if (context != null) {
            mSensorManager = (SensorManager) context.getApplicationContext()
                    .getSystemService(Context.SENSOR_SERVICE);
            mCustomerID = context.getPackageName();
        }
        ResultCode authStatus = checkLicense(licensePath);
        if (authStatus != ResultCode.OK) {
            return authStatus;
        }
        mStartTime = -1;
        return createHandle(config);
    }

    void setState(LivenessState state) {
        mState = state;
    }

    /**
     * Only begins a session through start, so it also serves to restart one that is already
     * STARTED or STOPPED.
     */
    ResultCode prepare(int interval) {
        ResultCode startStatus = start(interval);
        if (startStatus != ResultCode.OK) {
            return startStatus;
        }
        return ResultCode.OK;
    }

    /**
     * Entries reach native code only during a STARTED session; sensor events before start or after
     * stop, and entries with a negative type or empty value, are dropped without notice.
     */
    final void addSequentialInfo(int type, String value) {
        if (getLibraryState() != LibraryStatus.STARTED) {
            return;
        }
        if (type < 0 || TextUtils.isEmpty(value)) {
            return;
        }
        wrapperAddSequentialInfo(type, value);
    }

    /**
     * Precondition: setState must have been called, because the state is called for every frame
     * that passes the guards, even when the native call returns null.
     */
    void inputData(byte[] imageData,
                   PixelFormat pixelFormat,
                   Size imageSize, Size previewSize, Size screenSize,
                   boolean mirror,
                   int degree,
                   BoundInfo boundInfo) {
        // Frames with missing data or sizes, or a negative rotation, are ignored without notifying
        // the state; previewSize may still be null.
        if (imageData == null || imageData.length <= 0 || imageSize == null || screenSize == null) {
            return;
        }
        if (degree < 0) {
            return;
        }

        if (getLibraryState() != LibraryStatus.STARTED) {
            return;
        }
        // Integer division gives the quarter-turn count, e.g. 270 gives 3 and 45 gives 0. Counts
        // of 4 or more match no case in the coordinate helpers, so the box stays unrotated and its
        // size ratio stays 0, which classifies as far.
        int rotation = degree / 90;
        // Timers start on the first accepted frame rather than at start, so time spent before
        // frames arrive does not count toward the timeout.
        if (mStartTime < 0) {
            mStartTime = SystemClock.elapsedRealtime();
        }
        if (mFirstFrameTime < 0) {
            mFirstFrameTime = SystemClock.elapsedRealtime();
        }

        // Raised around the native call so that a release made meanwhile defers teardown instead
        // of destroying the handle during input.
        mIsDetecting = true;
        // 数据输入
        int pixelFormatId = pixelFormat.getCode();
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();
        // Row stride is the width times the format's stride factor, e.g. 640 × 1 gives 640.
        int stride = imageSize.getWidth() * pixelFormat.getStride();
        double currentTime = System.currentTimeMillis();
        // Wall-clock milliseconds become seconds with a fraction, e.g. 1500 ms gives 1.5.
        double timestamp = currentTime / 1000;
        DetectResult result = wrapperInput(imageData,
                pixelFormatId, width, height, stride,
                rotation, timestamp);
        mIsDetecting = false;
        // Completes a release requested during the native call: mIsDetecting is already false, so
        // the nested release goes past its deferral and stops and destroys the handle. The frame's
        // result is discarded and the state is not called.
        if (mIsCanceled) {
            // 取消检测
            mStartTime = -1;
            mIsCanceled = false;
            release();
            return;
        }
        // The steps run only when a face was found and in this order: rotate onto upright axes,
        // measure size against the unrotated image dimensions, scale by screen height over image
        // height, then mirror across the screen width.
        if (null != result && result.faceCount > 0) {
            rotateDeg(result, imageSize, rotation);
            generateFaceDistance(result, imageSize, rotation);
            scaleToScreen(result, imageSize, screenSize);
            if (mirror) {
                mirrorRect(result, screenSize, rotation);
            }
        }
        // Face state is set even with no face (it becomes MISSED); previewSize and screenSize fill
        // generateFaceState's imageSize and previewSize parameters, so bounds are checked against
        // the screen.
        if (null != result) {
            generateFaceState(result, previewSize, screenSize, boundInfo);
        }
        mState.checkResult(result);
    }

    /**
     * Returns false with no side effects unless a session is started. The sensor listener is
     * removed whether or not the native end succeeds; a non-zero code leaves the library in ERROR,
     * where both result getters return null.
     */
    protected boolean stop() {
        if (getLibraryState() != LibraryStatus.STARTED) {
            return false;
        }
        int stopResultCode = wrapperEnd();
        unregisterSensorListener();
        if (stopResultCode == 0) {
            changeLibraryStatus(LibraryStatus.STOPPED);
            return true;
        } else {
            changeLibraryStatus(LibraryStatus.ERROR);
            return false;
        }
    }

    /**
     * Both result getters work only in STOPPED, so they must run after a successful stop and
     * before release moves the status to IDLE.
     */
    byte[] getResult() {
        if (getLibraryState() != LibraryStatus.STOPPED) {
            return null;
        }
        return wrapperGetResult();
    }

    DetectResult getImagesAndFaces() {
        if (getLibraryState() != LibraryStatus.STOPPED) {
            return null;
        }
        return wrapperGetImagesAndFaces();
    }

    /**
     * mFirstFrameTime and the inherited abort flag are set before the deferral check so they apply
     * even when teardown waits for inputData. Teardown runs only from PREPARED, STARTED, STOPPED
     * or ERROR: stop acts only if STARTED, then the handle is destroyed and the status becomes
     * IDLE, so a second release does nothing.
     */
    void release() {
        mFirstFrameTime = -1;
        mAbortRequest = true;
        if (mIsDetecting) {
            mIsCanceled = true;
            return;
        }
        if (getLibraryState() != LibraryStatus.PREPARED
                && getLibraryState() != LibraryStatus.STARTED
                && getLibraryState() != LibraryStatus.STOPPED
                && getLibraryState() != LibraryStatus.ERROR) {
            return;
        }
        stop();
        destroyWrapperHandle();
        changeLibraryStatus(LibraryStatus.IDLE);
    }

    /**
     * Restarting a STARTED or STOPPED session is allowed, and any other status is a wrong-state
     * error. A non-zero native begin code puts the library in ERROR and is reported as a config
     * failure.
     */
    private ResultCode start(int interval) {
        if (getLibraryState() != LibraryStatus.PREPARED
                && getLibraryState() != LibraryStatus.STOPPED
                && getLibraryState() != LibraryStatus.STARTED) {
            return ResultCode.ERROR_WRONG_STATE;
        }
        int resultCode = wrapperBegin(interval);
        if (resultCode != 0) {
            changeLibraryStatus(LibraryStatus.ERROR);
            return ResultCode.ERROR_CHECK_CONFIG_FAIL;
        } else {
            // The status must be STARTED before the static info calls, because setStaticInfo drops
            // everything outside that status.
            changeLibraryStatus(LibraryStatus.STARTED);
            if (!mIsSensorListenerSet) {
                registerSensorListener();
            }
            // Device, OS, SDK and system versions, the root flag and the package name are resent
            // on every start; empty values such as a missing customer id are skipped.
            setStaticInfo(NativeStaticInfoKey.DEVICE.getKeyValue(), Build.MODEL);
            setStaticInfo(NativeStaticInfoKey.OS.getKeyValue(), "Android");
            setStaticInfo(NativeStaticInfoKey.SDK_VERSION.getKeyValue(), getVersionName());
            setStaticInfo(NativeStaticInfoKey.SYS_VERSION.getKeyValue(), Build.VERSION.RELEASE);
            setStaticInfo(NativeStaticInfoKey.IS_ROOT.getKeyValue(), String.valueOf(DeviceUtil.isRoot()));
            setStaticInfo(NativeStaticInfoKey.CUSTOMER_ID.getKeyValue(), mCustomerID);
            return ResultCode.OK;
        }
    }

    private void setStaticInfo(int type, String value) {
        if (getLibraryState() != LibraryStatus.STARTED) {
            return;
        }
        if (type < 0 || TextUtils.isEmpty(value)) {
            return;
        }
        wrapperSetStaticInfo(type, value);
    }

    /**
     * Maps the native box onto upright axes by quarter turns. With a 640×480 image and box
     * (100,50,300,250), case 2 flips both axes to give (340,230,540,430), and case 1 uses the
     * height to give (230,100,430,300). Counts outside 0–3 leave the box unchanged.
     */
    private void rotateDeg(DetectResult result, Size imageSize, int rotation) {
        Rect rectFaceOrigin = new Rect(result.left, result.top, result.right, result.bottom);
        Rect rectFaceTarget = new Rect(rectFaceOrigin);
        switch (rotation) {
            case 0:
                break;
            case 2:
                rectFaceTarget = new Rect(
                        imageSize.getWidth() - rectFaceOrigin.right,
                        imageSize.getHeight() - rectFaceOrigin.bottom,
                        imageSize.getWidth() - rectFaceOrigin.left,
                        imageSize.getHeight() - rectFaceOrigin.top);
                break;
            case 1:
                rectFaceTarget = new Rect(
                        imageSize.getHeight() - rectFaceOrigin.bottom,
                        rectFaceOrigin.left,
                        imageSize.getHeight() - rectFaceOrigin.top,
                        rectFaceOrigin.right);
                break;
            case 3:
                rectFaceTarget = new Rect(
                        rectFaceOrigin.top,
                        imageSize.getWidth() - rectFaceOrigin.right,
                        rectFaceOrigin.bottom,
                        imageSize.getWidth() - rectFaceOrigin.left);
                break;
        }
        result.left = rectFaceTarget.left;
        result.top = rectFaceTarget.top;
        result.right = rectFaceTarget.right;
        result.bottom = rectFaceTarget.bottom;
    }

    /**
     * Rotates as rotateDeg does, swapping the target size for quarter turns, then scales by
     * preview height over rotated image height. Left and top scale from the origin, while right
     * and bottom keep their scaled distance from the far preview edge, e.g. target 480×640 and
     * preview 1080×1440 give 2.25, so right 430 becomes 1080 − 112 = 968. Counts outside 0–3
     * return leaving the result unchanged.
     */
    private void convertFaceRectImageToScreen(DetectResult result,
                                              Size imageSize, Size previewSize,
                                              int rotation) {
        Rect originalBoxRect = null;
        Size targetImageSize = imageSize;
        switch (rotation) {
            case 0:
                originalBoxRect =
                        new Rect(result.left, result.top, result.right, result.bottom);
                break;
            case 1:
                originalBoxRect =
                        new Rect(imageSize.getHeight() - result.bottom, result.left,
                                 imageSize.getHeight() - result.top, result.right);
                targetImageSize =
                        new Size(imageSize.getHeight(), imageSize.getWidth());
                break;
            case 2:
                originalBoxRect = new Rect(imageSize.getWidth() - result.right,
                        imageSize.getHeight() - result.bottom, imageSize.getWidth() - result.left,
                        imageSize.getHeight() - result.top);
                break;
            case 3:
                originalBoxRect = new Rect(result.top, imageSize.getWidth() - result.right,
                        result.bottom, imageSize.getWidth() - result.left);
                targetImageSize =
                        new Size(imageSize.getHeight(), imageSize.getWidth());
                break;
        }
        if (null == originalBoxRect) {
            return;
        }
        float targetImageWidth = targetImageSize.getWidth();
        float targetImageHeight = targetImageSize.getHeight();
        int previewWidth = previewSize.getWidth();
        int previewHeight = previewSize.getHeight();
        float resizeScale = previewHeight / targetImageHeight;
        result.left = (int)(originalBoxRect.left * resizeScale);
        result.top = (int)(originalBoxRect.top * resizeScale);
        result.right =
                previewWidth - (int)((targetImageWidth - originalBoxRect.right) * resizeScale);
        result.bottom =
                previewHeight - (int)((targetImageHeight - originalBoxRect.bottom) * resizeScale);
    }

    /**
     * Only the height ratio is used, applied to all four edges and truncated toward zero, e.g.
     * image height 480 and screen height 1920 give 4.0, so left 230 becomes 920.
     */
    private void scaleToScreen(DetectResult result, Size imageSize,
                               Size screenSize) {
        int screenHeight = screenSize.getHeight();
        int imageHeight = imageSize.getHeight();
        Rect originalRect = new Rect(result.left, result.top, result.right, result.bottom);
        float scaleRatio = screenHeight / (float)imageHeight;
        result.left = (int)(originalRect.left * scaleRatio);
        result.top = (int)(originalRect.top * scaleRatio);
        result.right = (int)(originalRect.right * scaleRatio);
        result.bottom = (int)(originalRect.bottom * scaleRatio);
    }

    /**
     * Rotations 0 and 2 flip the box horizontally across the width, 3 flips it vertically across
     * the height, and 1 returns with no change.
     */
    private void mirrorFaceRect(DetectResult result, Size imageSize,
                                int rotation) {
        Rect rectFaceOrigin = new Rect(result.left, result.top, result.right, result.bottom);
        Rect rectFaceTarget = new Rect(rectFaceOrigin);
        switch (rotation) {
            case 0:
            case 2:
                rectFaceTarget = new Rect(imageSize.getWidth() - rectFaceOrigin.right,
                                          rectFaceOrigin.top,
                                          imageSize.getWidth() - rectFaceOrigin.left,
                                          rectFaceOrigin.bottom);
                break;
            case 1:
                return;
            case 3:
                rectFaceTarget = new Rect(rectFaceOrigin.left,
                                          imageSize.getHeight() - rectFaceOrigin.bottom,
                                          rectFaceOrigin.right,
                                          imageSize.getHeight() - rectFaceOrigin.top);
                break;
        }
        result.left = rectFaceTarget.left;
        result.top = rectFaceTarget.top;
        result.right = rectFaceTarget.right;
        result.bottom = rectFaceTarget.bottom;
    }

    /**
     * Every count from 0 to 3 flips the box horizontally across the given width, which inputData
     * passes as the screen size, e.g. width 1080 and box edges 200–600 become 480–880.
     */
    private void mirrorRect(DetectResult result, Size imageSize, int rotation) {
        Rect rectFaceOrigin = new Rect(result.left, result.top, result.right, result.bottom);
        Rect rectFaceTarget = new Rect(rectFaceOrigin);
        switch (rotation) {
            case 0:
            case 2:
                rectFaceTarget = new Rect(imageSize.getWidth() - rectFaceOrigin.right,
                                          rectFaceOrigin.top,
                                          imageSize.getWidth() - rectFaceOrigin.left,
                                          rectFaceOrigin.bottom);
                break;
            case 1:
                rectFaceTarget = new Rect(imageSize.getWidth() - rectFaceOrigin.right,
                                          rectFaceOrigin.top,
                                          imageSize.getWidth() - rectFaceOrigin.left,
                                          rectFaceOrigin.bottom);
                break;
            case 3:
                rectFaceTarget = new Rect(imageSize.getWidth() - rectFaceOrigin.right,
                                          rectFaceOrigin.top,
                                          imageSize.getWidth() - rectFaceOrigin.left,
                                          rectFaceOrigin.bottom);
                break;
        }
        result.left = rectFaceTarget.left;
        result.top = rectFaceTarget.top;
        result.right = rectFaceTarget.right;
        result.bottom = rectFaceTarget.bottom;
    }

    /**
     * Box width over image width is used for counts 0 and 2, and box height over image height for
     * 1 and 3, e.g. a width of 200 in 640 gives 0.3125, which is normal.
     */
    private void generateFaceDistance(DetectResult result,
                                      Size imageSize, int rotation) {
        float rateFace = 0;
        switch (rotation) {
            case 0:
            case 2:
                rateFace =
                        (result.right - result.left) / (float)imageSize.getWidth();
                break;
            case 1:
            case 3:
                rateFace =
                        (result.bottom - result.top) / (float)imageSize.getHeight();
                break;
        }
        FaceDistance status;
        if (rateFace < RATE_FACE_FAR) {
            status = FaceDistance.FAR;
        } else if (rateFace > RATE_FACE_CLOSE) {
            status = FaceDistance.CLOSE;
        } else {
            status = FaceDistance.NORMAL;
        }
        result.faceDistance = status;
    }

    /**
     * Precedence: no face gives MISSED; a missing size or bound circle, or a circle not fully
     * inside previewSize, gives UNKNOWN; otherwise the face is OUT_OF_BOUND if it crosses either
     * horizontal limit or leaves a vertical band reaching two radii above and below the circle's
     * centre, else NORMAL.
     */
    private void generateFaceState(DetectResult result, Size imageSize,
                                   Size previewSize, BoundInfo boundInfo) {
        FaceState status;
        if (0 >= result.faceCount) {
            status = FaceState.MISSED;
        } else if (imageSize == null || previewSize == null || boundInfo == null
                   || !verifyBoundInfo(previewSize, boundInfo)) {
            status = FaceState.UNKNOWN;
        } else {
            Rect faceRect = new Rect(result.left, result.top, result.right, result.bottom);
            Rect boundRect = new Rect(boundInfo.getX() - boundInfo.getRadius(),
                                      boundInfo.getY() - boundInfo.getRadius(),
                                      boundInfo.getX() + boundInfo.getRadius(),
                                      boundInfo.getY() + boundInfo.getRadius());
            // Example: centre y 800 and radius 300 give a boundRect top of 500, so top must be at
            // least 200 and bottom at most 1400; left must be at least imageSize width minus
            // previewSize width, and right at most previewSize width.
            if (faceRect.left < imageSize.getWidth() - previewSize.getWidth()
                || faceRect.top
                    < (double)boundRect.top - boundInfo.getRadius()
                || faceRect.right > previewSize.getWidth()
                || faceRect.bottom > (double)boundRect.bottom + boundInfo.getRadius()) {
                status = FaceState.OUT_OF_BOUND;
            } else {
                status = FaceState.NORMAL;
            }
        }
        result.faceState = status;
    }

    /**
     * Negative timeouts are ignored; 0 is stored, and the state only enforces a timeout greater
     * than 0.
     */
    void setDetectTimeout(long timeout) {
        if (timeout > -1) {
            mDetectTimeout = timeout;
        }
    }

    /**
     * True only when all sizes and circle values are non-negative and the whole circle fits inside
     * previewSize, e.g. x 540 and radius 300 on width 1080 pass, since 240 ≥ 0 and 840 ≤ 1080.
     */
    private boolean verifyBoundInfo(Size previewSize, BoundInfo boundInfo) {
        return previewSize.getWidth() >= 0 && previewSize.getHeight() >= 0 && boundInfo.getX() >= 0
               && boundInfo.getY() >= 0 && boundInfo.getRadius() >= 0
               && boundInfo.getX() + boundInfo.getRadius() <= previewSize.getWidth()
               && boundInfo.getX() - boundInfo.getRadius() >= 0
               && boundInfo.getY() + boundInfo.getRadius() <= previewSize.getHeight()
               && boundInfo.getY() - boundInfo.getRadius() >= 0;
    }

    /**
     * Each supported reading is sent as its first three values separated by spaces with a trailing
     * space, e.g. "0.1 9.8 0.2 "; other sensor types are ignored.
     */
    private SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            switch (sensorType) {
                case Sensor.TYPE_ACCELEROMETER:
                    addSequentialInfo(NativeSensorInfoKey.ACCLERATION.getValue(),
                            event.values[0] + " " + event.values[1] + " " + event.values[2] + " ");
                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    addSequentialInfo(NativeSensorInfoKey.ROTATION_RATE.getValue(),
                            event.values[0] + " " + event.values[1] + " " + event.values[2] + " ");
                    break;
                case Sensor.TYPE_GRAVITY:
                    addSequentialInfo(NativeSensorInfoKey.GRAVITY.getValue(),
                            event.values[0] + " " + event.values[1] + " " + event.values[2] + " ");
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    addSequentialInfo(NativeSensorInfoKey.MAGNETIC_FIELD.getValue(),
                            event.values[0] + " " + event.values[1] + " " + event.values[2] + " ");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    /**
     * All four sensor types share one listener at normal delay; with no sensor manager nothing is
     * registered and the flag stays false, so each start tries again.
     */
    private void registerSensorListener() {
        if (null == mSensorManager) {
            return;
        }
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
        mIsSensorListenerSet = true;
    }

    /**
     * One unregister call detaches the shared listener from every sensor it was registered for and
     * lets the next start register again.
     */
    private void unregisterSensorListener() {
        if (null == mSensorManager) {
            return;
        }
        mSensorManager.unregisterListener(mSensorListener);
        mIsSensorListenerSet = false;
    }

    /**
     * Reads the "hackness_score" number from a JSON string; an empty string, malformed JSON or a
     * missing key all give 0 after the exception is printed, e.g. {"hackness_score":0.25} gives
     * 0.25.
     */
    float convertHacknessResult(String valueJson) {
        if (TextUtils.isEmpty(valueJson)) {
            return 0;
        }
        double score = 0.0;
        try {
            JSONObject jsonObject = new JSONObject(valueJson);
            score = jsonObject.getDouble("hackness_score");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (float)score;
    }
}
