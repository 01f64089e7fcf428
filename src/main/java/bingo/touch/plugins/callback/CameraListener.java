/*
 * Success and failure callbacks for taking or picking photos and videos; every success except
 * taking a photo delivers the resulting File.
 */
package bingo.touch.plugins.callback;

import java.io.File;

public interface CameraListener {
    void onTakePhotoSuccess();
    void onTakePhotoFail();
    void onTakeVideoSuccess(File video);
    void onTakeVideoFail();
    void onPickPhotoSuccess(File photo);
    void onPickPhotoFail();
    void onPickVideoSuccess(File video);
    void onPickVideoFail();
}
