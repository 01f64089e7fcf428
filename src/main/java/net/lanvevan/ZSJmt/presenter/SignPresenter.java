/*
 * Backs a sign view with the same request-and-callback pattern: a sign-in without photos, a month
 * of sign history grouped into lists of equal records, the list of sign periods, batch photo
 * upload with retry, a two-step identity check and a config fetch, each passing its outcome to the
 * SignView held as viewOperator. Requests are built through ApiRequestBuilder or ApiCallBuilder,
 * and each callback hands a successful reply to a local handle method. imagePaths, resultPaths,
 * pendingCount and failedCount hold the state of one upload batch: uploadImages sets them, the
 * per-image callbacks update them and call onUploadFinished, and retryFailedUploads works on
 * whatever the last batch left behind.
 */
package net.lanvevan.ZSJmt.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obbevo.baselib.mvp.presenter.BasePresenter;
import com.obbevo.baselib.util.ListUtils;
import com.obbevo.baselib.util.config.ConfigStore;
import com.obbevo.baselib.util.log.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.network.ApiCallBuilder;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.network.bean.SignResult;
import net.lanvevan.middlelib.db.jmtBean.PrimaryAuthInfo;
import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean;
import net.lanvevan.middlelib.db.jmtBean.SignPeriodBean;
import net.lanvevan.middlelib.db.jmtBean.WJAuthBean;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SignPresenter extends BasePresenter<net.lanvevan.ZSJmt.callback.SignView> {
    /**
     * Source paths of the current batch; they let a repeated identical call be recognised and give
     * retryFailedUploads the file for each empty slot.
     */
    private List<String> imagePaths;
    /**
     * Uploaded server paths indexed like imagePaths; an empty slot marks an image still without a
     * server path.
     */
    private String[] resultPaths;
    /**
     * Every upload callback lowers it, whether the upload worked or not, and the batch is only
     * finalised once it is zero or below.
     */
    private int pendingCount;   //正在上传的图片的个数，用来标识所有图片是否上传完成了以便统一刷新
    private int failedCount;    //上传失败的图片的个数

    public SignPresenter(String tag, Context context, net.lanvevan.ZSJmt.callback.SignView callback) {
        super(tag, context, callback);
    }


    /**
     * Sends an empty string in the photo argument. An empty-data reply still reaches
     * showSignResult, with null data and the server message, while an error is only shown as text.
     */
    public void signIn(String realTime, String locationX, String locationY) {
        new ApiRequestBuilder<SignResult>(tag).readMode(2).needCache(false).build().signIn(realTime, locationX, locationY, "", new DataCallback<ApiResponse<SignResult>>() {
            @Override
            public void success(ApiResponse<SignResult> signResult, String cacheType) {
                handleSignResult(signResult, cacheType);
            }

            @Override
            public void dataEmpty(int code, String message) {
                viewOperator.showSignResult(null, message);
            }

            @Override
            public void prepare(String message) {

            }

            @Override
            public void error(int code, String message) {
                viewOperator.showText(message);
            }

            // Code 1 passes the server's own message to the view as the result text; any other
            // code shows that message as plain text.
            public void handleSignResult(ApiResponse<SignResult> result, String type) {
                if (result.getCode() == 1)
                    viewOperator.showSignResult(result.getData(), result.getMessage());
                else viewOperator.showText(result.getMessage());
            }
        });
    }

    public void loadSignHistory(final int year, final int month) {
        // Month below 10 gains a leading zero: month 7 becomes "<year>-07", month 12 stays
        // "<year>-12".
        String yearMonth = "" + year + "-" + (month > 9 ? month : "0" + month);
        // Nothing happens on empty replies or errors; the view keeps whatever it showed before.
        new ApiRequestBuilder<SignHistoryBean>(tag).readMode(0).build().getSignHistory(yearMonth, new DataCallback<ApiResponse<SignHistoryBean>>() {
            @Override
            public void success(ApiResponse<SignHistoryBean> signHistory, String cacheType) {
                handleSignHistory(signHistory, cacheType);
            }

            @Override
            public void dataEmpty(int code, String message) {

            }

            @Override
            public void prepare(String message) {

            }

            @Override
            public void error(int code, String message) {

            }

            // Reports the isolation start and end dates to the view first, then rebuilds
            // signRecordTrans as a new list on the same bean, so the grouping starts empty on each
            // load.
            public void handleSignHistory(ApiResponse<SignHistoryBean> result, String type) {
                SignHistoryBean signHistory = result.getData();
                viewOperator.requestSignRecords(signHistory.getIsolationStartDate(), signHistory.getIsolationEndDate());

                // records that compare equal are collected into the same group
                signHistory.setSignRecordTrans(new ArrayList());
                // Each record is appended to every group whose first record compares equal to it,
                // and opens a new group only when none does, so groups keep first-seen order and
                // records keep input order inside them. Example: records A, B, C where C compares
                // equal to A give [[A, C], [B]]. Cost grows with records times groups.
                for (SignHistoryBean.SignRecord signRecord : signHistory.getSignRecord()) {
                    boolean isSame = false;
                    for (List<SignHistoryBean.SignRecord> item : signHistory.getSignRecordTrans()) {
                        if (item.get(0).compareTo(signRecord) == 0) {
                            item.add(signRecord);
                            isSame = true;
                        }
                    }
                    if (!isSame) {
                        List<SignHistoryBean.SignRecord> list = new ArrayList<>();
                        list.add(signRecord);
                        signHistory.getSignRecordTrans().add(list);
                    }
                }

                // Year and month come from the request arguments, not from the reply.
                viewOperator.showSignRecords(year, month, signHistory.getSignRecordTrans());
            }
        });
    }

    /**
     * Both an empty reply and an error call refresh, so the view is told to refresh even when no
     * periods arrive; a successful reply passes the data list to the view as is.
     */
    public void loadSignPeriods() {
        new ApiRequestBuilder<>(tag).readMode(0).build().getSignPeriods(new DataCallback<ApiListResponse<SignPeriodBean>>() {
            @Override
            public void success(ApiListResponse<SignPeriodBean> signPeriods, String cacheType) {
                handleSignPeriods(signPeriods, cacheType);
            }

            @Override
            public void dataEmpty(int code, String message) {
                viewOperator.refresh();
            }

            @Override
            public void prepare(String message) {

            }

            @Override
            public void error(int code, String message) {
                viewOperator.refresh();
            }

            public void handleSignPeriods(ApiListResponse<SignPeriodBean> signPeriods, String type) {
                List<SignPeriodBean> list = signPeriods.getData();
                viewOperator.showSignPeriods(list);
            }
        });
    }


    /**
     * Request tag is the presenter tag plus the index, e.g. tag T with index 0 gives T0;
     * handleUploadResult turns the tag back into the index to find its slot.
     */
    public void uploadImage(String path, final int index) {
        new ApiCallBuilder<>(tag + index).readMode(2).needCache(false).build().uploadFile(
                new File(path), "特殊人员和地标合照", new SimpleDataCallback() {
                    @Override
                    public void success(Object response, String initiator) {
                        handleUploadResult((String) response, initiator);
                    }

                    @Override
                    public void prepare(String message) {

                    }

                    @Override
                    public void error(int code, String message) {
                        // A failed request still counts as finished, so the batch reaches
                        // onUploadFinished and reports the failure.
                        pendingCount--;
                        failedCount++;
                        onUploadFinished();
                    }

                    // The success field must read true, ignoring case, for the upload to count;
                    // anything else adds a failure. pendingCount is lowered before parsing so
                    // onUploadFinished still runs if the JSON is unreadable.
                    public void handleUploadResult(String response,String initiator){
                        pendingCount--;
                        try {
                            JSONObject json = new JSONObject(response);
                            String success = json.getString("success");
                            if (TextUtils.isEmpty(success) || !success.toLowerCase().equals("true")) {
                                failedCount++;
                            } else {
                                String path = json.getString("filePath");
                                if (!TextUtils.isEmpty(path)) {
                                    // the request tag is the presenter tag followed by the image index
                                    int index = Integer.parseInt(initiator.replace(tag, ""));
                                    // Writing by index keeps each server path next to its source
                                    // path even when replies come back out of order.
                                    resultPaths[index] = path;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onUploadFinished();
                    }
                });
    }


    /**
     * Reuses the stored server paths and returns without any request when the list matches the
     * last batch in size, content and order and every slot is filled. Example: with [x, y] fully
     * uploaded, calling again with [x, y] shows the old paths, but [x, z] or a batch with one
     * empty slot uploads everything again.
     */
    public void uploadImages(List<String> paths) {
        viewOperator.showProgress(false);
        boolean isSame = true;
        if (imagePaths != null && !imagePaths.isEmpty() && imagePaths.size() == paths.size()) {
            for (int i = 0; i < paths.size(); i++) {
                if (!paths.get(i).equals(imagePaths.get(i)) || TextUtils.isEmpty(resultPaths[i])) isSame = false;
            }
            if(isSame){
                viewOperator.showItems(ListUtils.toArrayList(resultPaths));
                return;
            }
        }
        viewOperator.showMessage("", true);
        // All four batch fields are replaced before any upload starts, since the callbacks share
        // and update them.
        imagePaths = paths;
        resultPaths = new String[paths.size()];
        pendingCount = paths.size();
        failedCount = 0;
        for (int i = 0; i < paths.size(); i++) {
            uploadImage(paths.get(i), i);
        }
    }

    /**
     * Only slots left empty are uploaded again, and the pending count starts from the last round's
     * failure count. resultPaths and imagePaths must already hold a batch from uploadImages.
     */
    public void retryFailedUploads() {
        viewOperator.showMessage("", true);
        pendingCount = failedCount;
        failedCount = 0;
        for (int i = 0; i < resultPaths.length; i++) {
            if (TextUtils.isEmpty(resultPaths[i])) {
                uploadImage(imagePaths.get(i), i);
            }
        }
    }

    /**
     * Once nothing is pending, any failure shows an error with uploaded out of total, e.g. 4
     * images with 2 failures gives 2/4; with no failures the view gets all server paths.
     */
    public void onUploadFinished() {
        if (pendingCount <= 0) {
            viewOperator.hideProgress();
            if (failedCount > 0) {
                viewOperator.showError("图片上传失败，已上传(" + (imagePaths.size()-failedCount) + "/"+imagePaths.size()+")");
            } else {
                viewOperator.showItems(ListUtils.toArrayList(resultPaths));
            }
        }
    }


    /**
     * Fetches the primary auth info, then requests a cert token with its full name, card number
     * and ID start and end dates, and hands both results to showAuthInfo. Empty data or an error
     * at either stage shows the message and hides the progress indicator.
     */
    public void verifyIdentity() {
        viewOperator.showMessage("正在启动人脸检测，请稍候", false);
        new ApiRequestBuilder<PrimaryAuthInfo>(tag).needCache(false).readMode(2).build().getPrimaryAuthInfo(new DataCallback<ApiResponse<PrimaryAuthInfo>>() {
            @Override
            public void success(ApiResponse<PrimaryAuthInfo> primaryAuthInfo, String cacheType) {
                handlePrimaryAuth(primaryAuthInfo, cacheType);
            }

            @Override
            public void dataEmpty(int code, String message) {
                viewOperator.showMessage(message);
                viewOperator.hideProgress();
            }

            public void handlePrimaryAuth(ApiResponse<PrimaryAuthInfo> primaryAuthInfo, String type) {
                // Final so the cert-token callback can still pass it to the view when that later
                // reply arrives.
                final PrimaryAuthInfo primaryInfo = primaryAuthInfo.getData();
                new ApiRequestBuilder<WJAuthBean>(tag).needCache(false).readMode(2)
                        .build().getCertToken(primaryInfo.getFullName(), primaryInfo.getCardNum(), primaryInfo.getIdStartDate(), primaryInfo.getIdEndDate(), new DataCallback<ApiResponse<WJAuthBean>>() {
                    @Override
                    public void success(ApiResponse<WJAuthBean> WJAuthBean, String cacheType) {
                        handleWjAuth(WJAuthBean, cacheType);
                    }

                    @Override
                    public void dataEmpty(int code, String message) {
                        viewOperator.showMessage(message);
                        viewOperator.hideProgress();
                    }

                    @Override
                    public void prepare(String message) {

                    }

                    @Override
                    public void error(int code, String message) {
                        viewOperator.showMessage(message);
                        viewOperator.hideProgress();
                    }

                    public void handleWjAuth(ApiResponse<WJAuthBean> response, String type) {
                        viewOperator.showAuthInfo(response.getData(), primaryInfo);
                    }
                });
            }


            @Override
            public void prepare(String message) {

            }

            @Override
            public void error(int code, String message) {
                viewOperator.showMessage(message);
                viewOperator.hideProgress();
            }
        });
    }

    /**
     * Loads config text as JSON; if the request itself fails, the message is shown and the view
     * switches to login.
     */
    public void loadConfig(){
        new ApiCallBuilder<String>(tag).readMode(2).build().getAuthImg(new SimpleDataCallback() {
            @Override
            public void success(Object result, String cacheType) {
                handleConfig((String) result,cacheType);
            }

            @Override
            public void prepare(String message) {

            }

            @Override
            public void error(int code, String message) {
                viewOperator.showMessage(message);
                viewOperator.showLogin();
            }

            public void handleConfig(String config,String type){
                DebugLog.log(""+config);
                try {
                    JSONObject json = new JSONObject(config);
                    if (json.getInt("code") == 1) {
                        String data = json.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            // saveConfig runs on a separate thread; once it returns, a Handler on
                            // the main Looper delivers onConfigLoaded on the UI thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    ConfigStore.saveConfig(data);
                                    new Handler(Looper.getMainLooper()) {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            viewOperator.onConfigLoaded();
                                        }
                                    }.sendEmptyMessage(1);
                                }
                            }.start();
                        } else {
                            // Code 1 with empty data shows a blank message and switches to login,
                            // like a failed request.
                            viewOperator.showMessage("");
                            viewOperator.showLogin();
                        }
                    } else {
                        // A code other than 1 only shows the server message; unlike the empty-data
                        // case, it does not switch to login.
                        viewOperator.showMessage(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
