/*
 * Launches video capture or a system video picker from the current activity, then turns the
 * returned intent into a File. The caller must pass its onActivityResult arguments to
 * getVideoFromResult. Each request code selects how the path is read.
 */
package net.lanvevan.middlelib.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.io.File;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.uri.UriUtils;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.activity.VideoCameraActivity;

public class VideoHelper {
	/**
	 * Distinguishes picker results from capture results in getVideoFromResult.
	 */
	private static final int REQUEST_CODE_PICK_FILE = 0x1222;
	public static final int REQUEST_CODE_CAPTURE_VIDEO = 0x1223;

	public void recordVideo(){
		// Records 360x480 clips of 1 to 15 seconds at up to 20 fps and 600000 bps.
		MediaRecorderConfig config= new MediaRecorderConfig.Buidler()
				.fullScreen(false)
				.smallVideoWidth(360)
				.smallVideoHeight(480)
				.recordTimeMax(15 * 1000)
				.recordTimeMin(1000)
				.maxFrameRate(20)
				.videoBitrate(600000)
				.captureThumbnailsTime(1)
				.build();
		VideoCameraActivity.start(ActivityStack.currentActivity,config,REQUEST_CODE_CAPTURE_VIDEO);
	}

	public void chooseVideo(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("video/*");
		ActivityStack.currentActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"),
				REQUEST_CODE_PICK_FILE);
	}

	public File getVideoFromResult(int requestCode,int resultCode,Intent data){
		if(data == null){
			return null;
		}
		switch (requestCode){
			// Capture results are accepted whatever the resultCode, as long as key_video_path is
			// non-empty.
			case VideoHelper.REQUEST_CODE_CAPTURE_VIDEO: {
				final String path = data.getStringExtra("key_video_path");
				if(!TextUtils.isEmpty(path)){
					return new File(path);
				}
				break;
			}

			case REQUEST_CODE_PICK_FILE:
				// Picked content is used only on RESULT_OK; its URI is resolved to a file path,
				// and null is returned if none resolves.
				if(resultCode == Activity.RESULT_OK) {
					Uri selectedDocumentUri = data.getData();
					Context context = BingoApplication.getInstance();
					final String path = UriUtils.getPath(context, selectedDocumentUri);
					if(TextUtils.isEmpty(path)){
						return null;
					}
					File file = new File(path);
					return file;
				}
				break;
		}
		return null;
	}
}
