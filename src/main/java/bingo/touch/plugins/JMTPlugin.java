/*
 * Bridges web-page calls to native features by mapping each action string from JavaScript to a
 * helper object bound to the current activity. execute normalises an upload base path from the
 * first argument, lazily creates the UI handler and the static helper list, then starts the
 * matching helper. Helpers that wait for results are kept in the list, one per class, so the
 * static handleResult and handlePermission can forward activity results and permission outcomes to
 * them. Camera uploads report progress through UIHandler, which shows, relabels and dismisses a
 * wait dialog or shows a toast; onDestroy clears the list and stops the location thread flag.
 */
package bingo.touch.plugins;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import bingo.touch.browser.BrowserActivity;
import bingo.touch.plugins.callback.OnStateChangedListener;
import bingo.touch.plugins.util.AuthenticateUtil;
import bingo.touch.plugins.util.JumpPageUtil;
import bingo.touch.plugins.util.LocationUtil;
import bingo.touch.plugins.util.LoginInfoUtil;
import bingo.touch.plugins.util.NativeFunctionUtil;
import bingo.touch.plugins.util.OCRUtil;
import bingo.touch.plugins.util.PaperUtil;
import bingo.touch.plugins.util.PhotoVedioUtil;
import bingo.touch.plugins.util.QRCodeScanUtil;
import bingo.touch.plugins.util.RecordingUtil;
import bingo.touch.plugins.util.ShareUtil;
import bingo.touch.plugins.util.Util;
import bingo.touch.plugins.util.WebAppUtil;

import com.obbevo.baselib.config.AppConfig;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.view.dialog.AppWaitDialog;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JMTPlugin extends CordovaPlugin {

    /**
     * Read from the "upload" config key when the class loads; used when the caller gives no
     * uploadPath or an empty one.
     */
    public static final String UPLOAD_PATH = AppConfig.getInstance().getString("upload");
    public static final String ACTION_REFRESH_CALLBACK = "refreshCallback";

    //拍照，录像
    public static final String ACTION_PHOTO = "takephoto";
    public static final String ACTION_VIDEO = "takevideo";
    /**
     * The first argument must carry uploadSize, takeType and selectType; see takeCameraUpload.
     */
    public static final String ACTION_PHOTO_VIDEO = "takeCameraUpload";
    //分享
    public static final String ACTION_SHARE = "share";
    //二维码
    public static final String ACTION_QRCODE = "qrcode";
    //车牌和身份证
    public static final String ACTION_OCR = "ocr";
    //录音
    public static final String ACTION_RECORDING = "recording";
    //获取登录信息
    public static final String ACTION_LOGIN_INFO = "getLoginInfo";
    //跳转页面功能
    public static final String ACTION_JUMP_PAGE = "pushNativeController";
    //重新加载h5
    public static final String ACTION_RELOAD_PAGE = "reloadPage";
    //获取位置信息
    public static final String ACTION_LOCATION = "getLocation";
    /** 打开菜单 */
    public static final String ACTION_OPEN_MENU = "openMenu";
    /** 实名认证 */
    public static final String ACTION_AUTH = "auth";
    /** 绑定证件 */
    public static final String ACTION_BIND_PAPER = "bindPaper";
    /** 打开应用 */
    public static final String ACTION_OPEN_APP = "openApp";
    /** 调用h5的页面使用原生功能 */
    public static final String ACTION_GO_NATIVE = "goNative";

    /**
     * Created lazily in execute; the camera listener in takeCameraUpload posts to it, so execute
     * must run before that method.
     */
    private UIHandler handler;
    /**
     * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * first calls execute.
     */
    private class UIHandler extends Handler {

        private AppWaitDialog dialog;
	    /**
	     * The field is always null here, so a compression dialog is always built; it is not shown
	     * until ACTION_START replaces it.
	     */
	    public UIHandler(){
	        if(dialog == null){
	            dialog = new AppWaitDialog.AppWaitDialogBuilder(ActivityStack.currentActivity)
                        .setCancelable(false)
                        .setMessage("压缩中，请稍候").build();
            }

	    }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OnStateChangedListener.ACTION_START:
                    // Each start builds a new dialog with the text in msg.obj and replaces the
                    // field, so ACTION_END dismisses only the latest one.
                    dialog = new AppWaitDialog.AppWaitDialogBuilder(ActivityStack.currentActivity)
                            .setCancelable(false)
                            .setMessage((String) msg.obj).build();
                    dialog.show();
                    break;
                case OnStateChangedListener.ACTION_END:
                    // No null check is needed because the constructor always sets the dialog.
                    dialog.dismiss();
                    break;
                case OnStateChangedListener.ACTION_NOTIFY_COMPRESS_COMPLETE_IMAGE: {
                    // The incoming message is still being dispatched and cannot be resent, so a
                    // fresh one is obtained to switch the dialog to the upload text.
                    msg = Message.obtain();
                    msg.obj = "上传中，请稍候...";
                    msg.what = OnStateChangedListener.ACTION_START;
                    sendMessage(msg);
                    break;
                }
                case OnStateChangedListener.ACTION_NOTIFY_COMPRESS_COMPLETE_VIDEO: {
                    msg = Message.obtain();
                    msg.obj = "上传中，请稍候...";
                    msg.what = OnStateChangedListener.ACTION_START;
                    sendMessage(msg);
                    break;
                }
                // Closes any open dialog, then shows the failure text carried in msg.obj.
                case OnStateChangedListener.ACTION_NOTIFY_FAIL: {
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    String r = (String) msg.obj;
                    ToastUtils.show(ActivityStack.currentActivity,r);
                    break;
                }
                case OnStateChangedListener.ACTION_FILE_TO_LARGE:
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // Uses the application context, so the toast does not depend on the current
                    // activity.
                    ToastUtils.show(BingoApplication.getInstance(), "文件过大，请选择小于50MB的文件");
                    break;
            }
        }
    }

    /**
     * Static and shared by every plugin instance, because the static forwarding methods read it.
     */
    private static List<Util> utils;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared but kept non-null, so a later execute reuses it.
        LocationUtil.canThreadRun = false;
        if (utils != null) {
            utils.clear();
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
	    DebugLog.log("JMTPlugin" +action);

	    String uploadPath = null;
	    JSONObject jsonObject = null;
        // Only the first argument is read, and it must be a JSON object or a JSONException leaves
        // execute. With no arguments uploadPath stays null.
        if(args.length() > 0){
	        jsonObject = args.getJSONObject(0);
	        if(jsonObject.has("uploadPath")){
	            uploadPath = jsonObject.getString("uploadPath");
            }
            if(TextUtils.isEmpty(uploadPath)){
                uploadPath = UPLOAD_PATH;
            }
	        // Example: "base/component/upload.do" becomes "base/", and "base" becomes "base/"
	        // after the slash check.
	        uploadPath = uploadPath.replace("component/upload.do","");
	        if(!uploadPath.endsWith("/")){
	            uploadPath += "/";
            }
        }

        if (handler == null) {
	        handler = new UIHandler();
        }
	    if (utils == null) {
	        utils = new ArrayList<>();
        }
	    DebugLog.log("插件action=="+action);
		if (action.equals(ACTION_PHOTO_VIDEO)) {
		    // Returns true even on error so Cordova treats the action as handled; a missing key
		    // makes getInt throw instead.
		    if(jsonObject == null){
		        callbackContext.error("缺少必要参数");
		        return true;
            }
		    takeCameraUpload(callbackContext,uploadPath, jsonObject.getInt("uploadSize"),jsonObject.getInt("takeType"),jsonObject.getInt("selectType"));
		} else if (action.equals(ACTION_LOGIN_INFO)) {
		    // The helper starts before it is registered; removing and then adding leaves only this
		    // instance for its class.
		    LoginInfoUtil util = new LoginInfoUtil(ActivityStack.currentActivity,callbackContext,args);
            util.getLoginInfo();
            removeSameTypeUtil(LoginInfoUtil.class);
            addUtil(util);
        } else if(action.equals(ACTION_LOCATION)) {
		    LocationUtil util = new LocationUtil(ActivityStack.currentActivity,callbackContext,args);
		    util.getLocation();
		    removeSameTypeUtil(LocationUtil.class);
		    addUtil(util);
        } else if (action.equals(ACTION_JUMP_PAGE)) {
            JumpPageUtil util = new JumpPageUtil(ActivityStack.currentActivity,callbackContext,args);
            util.jump();
            removeSameTypeUtil(JumpPageUtil.class);
            addUtil(util);
        } else if (action.equals(ACTION_RELOAD_PAGE)) {
            // nothing to do natively
        } else if(action.equals(ACTION_OCR)) {
		    // The static path is set before construction so the new helper sees it.
		    OCRUtil.uploadPath = uploadPath;
            OCRUtil extension = new OCRUtil(ActivityStack.currentActivity, callbackContext,args,ActivityStack.currentActivityName);
            removeSameTypeUtil(OCRUtil.class);
		    addUtil(extension);

            // Type 1 reads a plate number and type 2 an ID card; any other or missing type leaves
            // the helper registered but starts nothing.
            JSONObject object = args.getJSONObject(0);
            if(object.has("type")) {
                int type = object.getInt("type");
                switch (type) {
                    case 1:
                        extension.plateNum();
                        break;
                    case 2:
                        extension.idCard();
                        break;
                }
            }
        } else if(action.equals(ACTION_RECORDING)) {

            // Registered before recording starts so any result it waits for is forwarded to it.
            RecordingUtil.uploadPath = uploadPath;
            RecordingUtil util = new RecordingUtil(ActivityStack.currentActivity, callbackContext,args,ActivityStack.currentActivityName);
            removeSameTypeUtil(RecordingUtil.class);
            addUtil(util);
            util.recording();
        } else if(action.equals(ACTION_QRCODE)) {

            QRCodeScanUtil util = new QRCodeScanUtil(ActivityStack.currentActivity,callbackContext,args);
            removeSameTypeUtil(QRCodeScanUtil.class);
            addUtil(util);
            util.scan();
        } else if(action.equals(ACTION_SHARE)) {

            // This helper and the auth, paper, open-app and go-native helpers are not registered,
            // so they receive no forwarded results or permission outcomes.
            new ShareUtil(ActivityStack.currentActivity,
                    ActivityStack.currentActivity.getWindow().getDecorView(),
                    callbackContext,
                    args).share();
        } else if(action.equals(ACTION_OPEN_MENU)) {

            // The menu opens only inside BrowserActivity; the callback is not answered either way.
            if (ActivityStack.currentActivity instanceof BrowserActivity) {
                ((BrowserActivity) ActivityStack.currentActivity).openMenu();
            }
        } else if(action.equals(ACTION_AUTH)) {

            new AuthenticateUtil(ActivityStack.currentActivity,callbackContext,args).auth();
        } else if(action.equals(ACTION_BIND_PAPER)) {

            new PaperUtil(ActivityStack.currentActivity,callbackContext,args).bindPaper();
        } else if(action.equals(ACTION_OPEN_APP)) {

            new WebAppUtil(ActivityStack.currentActivity,callbackContext,args).openApp();
        } else if(action.equals(ACTION_GO_NATIVE)) {

            new NativeFunctionUtil(ActivityStack.currentActivity,callbackContext,args).executeNative();
        } else {
            // Returning false makes Cordova report the action as unknown.
            return false;
        }

        return true;
    }

    /**
     * Matches exact runtime class names, so subclasses are kept; i-- rechecks the index after a
     * removal shifts the list left.
     */
    private void removeSameTypeUtil(Class clas) {
        if (utils != null) {
            String utilName = clas.getName();
            for (int i = 0; i < utils.size(); i++) {
                if (utils.get(i).getClass().getName().equals(utilName)) {
                    utils.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * takeType 1 shoots a photo and 2 a video; 3 picks a local photo when selectType is 1 or a
     * local video when it is 2. Other values start nothing. The default path and suffix stripping
     * repeat here because the method is public; the trailing slash is added only in execute.
     */
    public void takeCameraUpload(CallbackContext context, String uploadPath, int size, int takeType, int selectType) {
        PhotoVedioUtil.uploadPath = TextUtils.isEmpty(uploadPath)
                ? UPLOAD_PATH : uploadPath;
        PhotoVedioUtil.uploadPath = PhotoVedioUtil.uploadPath.replace("component/upload.do","");

	    DebugLog.log("开始前的callbackContext=="+context.getCallbackId());

	    // Each state is passed to the handler as a whole message or as a bare code, and the
	    // handler runs the dialog and toast logic on its own thread.
	    OnStateChangedListener listener = new OnStateChangedListener() {
	        @Override
	        public void onStateChange(Message message) {
	            handler.sendMessage(message);
	        }

	        @Override
	        public void onStateChange(int type) {
	            handler.sendEmptyMessage(type);
	        }

	    };
	    // Arguments are passed as null; upload settings reach the helper through the static path
	    // only.
	    PhotoVedioUtil photoVedioUtil = new PhotoVedioUtil(ActivityStack.currentActivity,context,null,ActivityStack.currentActivityName);
	    addUtil(photoVedioUtil);
        photoVedioUtil.setOnStateChangedListener(listener);
        switch (takeType) {
            case 1:
                photoVedioUtil.takePhotoCamera();
                break;
            case 2:
                photoVedioUtil.takeVideoCamera();
                break;
            case 3:
                if (selectType == 1) {
                    photoVedioUtil.takeLocalPhoto();
                } else if (selectType == 2) {
                    photoVedioUtil.takeLocalVideo();
                }
                break;
        }
    }

    /**
     * Every registered helper gets every result, so each must check requestCode itself.
     */
    public static void handleResult(int requestCode, int resultCode, Intent intent) {
        if (utils != null) {
            for (Util util : utils) {
                util.handleResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Success needs a non-empty array with all entries granted; for example [GRANTED, DENIED]
     * stops at the second entry and reports failure.
     */
    public static void handlePermission(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // an empty result is a request that was cancelled
        boolean isSuccess = grantResults.length > 0;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                isSuccess = false;
                break;
            }
        }
        if (utils != null) {
            // Each registered helper receives the outcome and must filter by requestCode.
            for (Util util : utils) {
                if (isSuccess) {
                    util.permissionSuccess(requestCode);
                } else {
                    util.permissionFail(requestCode);
                }
            }
        }
    }

    /**
     * Replaces any helper of the same exact class, keeping at most one per class; if execute has
     * not created the list yet, the helper is dropped.
     */
    public static void addUtil(Util util) {
	    if (utils != null) {
	        String utilName = util.getClass().getName();
	        for (int i = 0; i < utils.size(); i++) {
	            if (utils.get(i).getClass().getName().equals(utilName)) {
	                utils.remove(i);
	                i--;
                }
            }
            utils.add(util);
        }
    }
}
