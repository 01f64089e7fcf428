/*
 * Starts camera, gallery and crop activities from the activity held in
 * ActivityStack.currentActivity, each with its own request code, and turns their results back into
 * image files. The caller must forward onActivityResult to handleActivityResult, which maps
 * request codes 12800 to 12804 to the next step. Crop requests chain: a camera or gallery result
 * with a crop code launches cropImage, whose result comes back as 12804. The photo path is shared
 * through FileUtils, so camera and crop results are read from FileUtils.getPhotoFile() rather than
 * from the returned intent.
 */
package com.obbevo.baselib.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.FileUtils;
import com.obbevo.baselib.util.uri.UriUtils;

import java.io.File;

public class ImagePicker {

    /**
     * 调取相机拍照
     * @param isCrop 是否裁剪
     */
    public static void openCamera(boolean isCrop) {
        openCameraWithFacing(isCrop, 2);
    }

    public static void openCameraWithFacing(boolean isCrop, int facing) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", facing);
        // Creates the target file first so that getPhotoFile() below can return it; the camera
        // writes the picture there via EXTRA_OUTPUT.
        FileUtils.createFile(FileUtils.FILE_TYPE_IMAGE);
        // If no app resolves the capture intent or no photo file exists, the method returns
        // without starting anything.
        if (intent.resolveActivity(ActivityStack.currentActivity.getPackageManager()) != null && FileUtils.getPhotoFile() != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUriForFile(ActivityStack.currentActivity, FileUtils.getPhotoFile()));
            if (isCrop) {
                ActivityStack.currentActivity.startActivityForResult(intent, 12801);
            } else {
                ActivityStack.currentActivity.startActivityForResult(intent, 12800);
            }
        }
    }

    /**
     * @param isCrop 是否裁剪
     */
    public static void openGallery(boolean isCrop) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (isCrop) {
            ActivityStack.currentActivity.startActivityForResult(intent, 12803);
        } else {
            ActivityStack.currentActivity.startActivityForResult(intent, 12802);
        }
    }

    /**
     * @return 拍照或相册选取得到的图片文件，需裁剪时返回null
     */
    public static File handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through to null for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12800: //拍照
                    return FileUtils.getPhotoFile();
                case 12801: { //拍照后裁剪
                    Uri contentUri = UriUtils.getUriForFile(context, FileUtils.getPhotoFile());
                    // No file is returned here; the cropped image arrives later under request code
                    // 12804.
                    cropImage(contentUri);
                    break;
                }
                case 12802: {//相册
                    if (null == data || null == data.getData())
                        break;
                    Uri albumUri = data.getData();
                    String albumPath = UriUtils.getPath(context, albumUri);
                    // A null or empty path from UriUtils yields null instead of a file.
                    if (!TextUtils.isEmpty(albumPath)) {
                        return new File(albumPath);
                    }
                    break;
                }
                case 12803: //相册选取后裁剪
                    if (null == data || null == data.getData())
                        break;
                    Uri albumUri = data.getData();
                    cropImage(albumUri);
                    break;
                case 12804: //裁剪完成
                    return FileUtils.getPhotoFile();
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Launches the crop action with a 1:1 ratio and 300x300 output; return-data false means the
     * result is written to the EXTRA_OUTPUT file rather than returned in the intent.
     */
    private static void cropImage(Uri sourceUri) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);   //宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);  //裁剪后保存图片的分辨率
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());   // 图片输出格式
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A new image file is created as the crop destination; the 12804 case later returns
        // FileUtils.getPhotoFile().
        File destFile = FileUtils.createFile(FileUtils.FILE_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destFile));
        ActivityStack.currentActivity.startActivityForResult(intent, 12804);
    }
}
