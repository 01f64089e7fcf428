/*
 * Handles QQ share callbacks. After a successful share it shows a success toast and sends an
 * addScore request for the given rule key, then shows the server's message if the score response
 * reports code 1. Errors and cancellation just show a toast.
 */
package net.lanvevan.middlelib.share.listener;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.cache.visitor.LoginVisitorBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import com.obbevo.baselib.util.common.ToastUtils;

public class ShareListener implements IUiListener {

    /**
     * On a successful share, initiator goes to LoginVisitorBuilder and scoreRuleKey goes to
     * addScore.
     */
    private String initiator;
    private String scoreRuleKey;

    public ShareListener(String initiator,String scoreRuleKey) {
        super();
        this.initiator = initiator;
        this.scoreRuleKey = scoreRuleKey;
    }

    @Override
    public void onComplete(Object o) {
        try {
            JSONObject jObj = new JSONObject(o.toString());
            // A missing ret field throws a JSONException, which is only logged, so no toast
            // appears.
            int ret = jObj.getInt("ret");
            String msg = "";
            if(ret==0) {
                msg = "分享成功";
                // This only starts the score request; the success toast below shows right away,
                // before any score response arrives.
                new LoginVisitorBuilder<>(initiator).readMode(2).needCache(false)
                        .build().addScore(new SimpleDataCallback() {

                    @Override
                    public void success(Object data, String action) {
                        // The data is cast to String, so the addScore callback must deliver the
                        // raw response text.
                        showServerMessage((String) data, action);
                    }

                    @Override
                    public void error(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void prepare(String action) {

                    }
                    /**
                     * 显示服务器消息
                     */
                    public void showServerMessage(String json, String action) {
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(json);
                                // Only code 1 produces a toast with the server's message; other
                                // codes, empty text or unparsable JSON show nothing.
                                if (object.getInt("code") == 1) {
                                    ToastUtils.show(BingoApplication.getInstance(), object.getString("message"));
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, scoreRuleKey);
            } else {
                msg = "分享失败";
            }
            ToastUtils.show(BingoApplication.getInstance(),msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.show(BingoApplication.getInstance(),uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        ToastUtils.show(BingoApplication.getInstance(),"取消");
    }
}
