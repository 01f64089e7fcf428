/*
 * Builds event-log records, queues them as a JSON array string stored in preferences under the key
 * "log", and later uploads that whole string in one request. logLogout, logAppAction and logEvents
 * each turn their input into a content string with an event code ("003", "004" or "006") and pass
 * it to saveEventLog. saveEventLog uses createEventLogJson to wrap the content with user, client,
 * device, location and time fields, then appends the record to the stored array. uploadEventLogs
 * sends the stored string unchanged, and it deletes the queue only when the callback's dataEmpty
 * receives code 1.
 */
package net.lanvevan.middlelib.helper;

import android.text.TextUtils;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.config.AppConfig;
import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.device.DeviceUtil;
import com.google.gson.Gson;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.EventLogBean;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.visitor.ApiVisitorBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogUtil {

    /**
     * 记录登出日志
     */
    public static void logLogout(){
        // If a put throws, the record is still saved with whatever fields made it into o.
        JSONObject o = new JSONObject();
        try {
            o.put("账号",LoginSession.getUserId());
            o.put("结果","退出登录");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveEventLog(o.toString(),"003",null);
    }

   public static void logAppAction(AppBean appBean){
       // Content is built only once per bean; a bean that already carries logContent is re-logged
       // with its own stored eventCode and is not rebuilt.
       if (TextUtils.isEmpty(appBean.logContent)) {
           JSONObject obj = new JSONObject();
           try {
               // A logged-out user is recorded with an empty account string rather than with the
               // key left out.
               if (LoginSession.isLoggedIn()) {
                   obj.put("账号", LoginSession.getUserId());
               } else {
                   obj.put("账号", "");
               }
               obj.put("应用code", appBean.getAppCode());
               obj.put("应用名称", appBean.getAppName());
               appBean.logContent = obj.toString();
           } catch (Exception e) {
               e.printStackTrace();
           }
           // The code is set even when building the JSON failed, so logContent may still be empty
           // and is saved as such.
           appBean.eventCode = "004";
       }
       saveEventLog(appBean.logContent, appBean.eventCode, appBean.getAppCode());
   }

    /**
     * 记录应用操作日志
     * @param content 日志内容
     * @param eventCode 事件code
     * @param appCode 应用code
     */
    public static void saveEventLog(String content, String eventCode, String appCode) {
        // Read-modify-write of the whole queue: the stored array is parsed, one record is appended
        // and the full array is written back. For example, a stored array with two entries becomes
        // three.
        try{
            String log = createEventLogJson(content,eventCode,appCode);
            String savedLogArrayJson = PrefsHelper.getInstance(BingoApplication.getInstance()).getOther("log");
            JSONArray savedLogs = null;
            if(TextUtils.isEmpty(savedLogArrayJson)){
                //本地还没有日志，创建一个
                savedLogs = new JSONArray();
            }else{
                // If the stored text is not a valid JSON array, the JSONException is caught, the
                // new record is dropped and the stored value is left as it was.
                savedLogs = new JSONArray(savedLogArrayJson);
            }
            savedLogs.put(new JSONObject(log));
            PrefsHelper.getInstance(BingoApplication.getInstance()).putOther("log",savedLogs.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 上传事件日志
     */
    public static void uploadEventLogs(final String initiator){
        String savedLogArrayJson = PrefsHelper.getInstance(BingoApplication.getInstance()).getOther("log");
        // When nothing is queued, no request is made.
        if (!TextUtils.isEmpty(savedLogArrayJson)) {
            new ApiVisitorBuilder<>(initiator)
                    .requestType(4).needCache(false).readMode(2)
                    .build()
                    .saveEventLog(new DataCallback() {
                @Override
                public void dataEmpty(int code, String error) {
                    // The error and success callbacks leave the queue in place, so records are
                    // kept until a dataEmpty with code 1 arrives.
                    if(code == 1) {
                        //删除本地日志
                        PrefsHelper.getInstance(BingoApplication.getInstance()).removeOther("log");
                    }
                }
                @Override
                public void error(int code, String error) {
                }
                @Override
                public void prepare(String initiator) {
                }
                @Override
                public void success(Object data, String initiator) {
                }
            }, savedLogArrayJson);
        }
    }

    /**
     * 记录行为日志
     */
    public static void logEvents(String[] logContents){
        // A null array is ignored; each string becomes its own "006" record, and each one triggers
        // a separate read and rewrite of the queue.
        if(logContents != null){
            for (String str : logContents) {
                saveEventLog(str,"006",null);
            }
        }
    }

    /**
     * Gson serializes the bean, so fields that are never set, such as the coordinates when no
     * location is stored, are left out of the JSON.
     */
    private static String createEventLogJson(String content,String eventCode,String appCode){
        EventLogBean log = new EventLogBean();
        log.setUserId(LoginSession.getUserId());
        log.setClientId(AppConfig.getSignatureClientId());
        log.setEventCode(eventCode);
        log.setDeviceId(DeviceUtil.getDeviceId(ActivityStack.currentActivity));
        log.setDeviceType(1);
        // The stored pair is read as index 0 for longitude and index 1 for latitude.
        double[] longlati = PrefsHelper.getInstance(BingoApplication.getInstance()).getDoubles("location_long_lati");
        if(longlati != null){
            log.setUserLongitude("" + longlati[0]);
            log.setUserLatitude("" + longlati[1]);
        }
        log.setContent(content);
        log.setAppCode(appCode);
        // The time is epoch milliseconds as a decimal string.
        log.setRecordTimeMS(System.currentTimeMillis() + "");
        return new Gson().toJson(log);
    }
}
