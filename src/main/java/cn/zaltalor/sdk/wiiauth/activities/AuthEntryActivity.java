/*
 * Starts an authentication: it reads the caller's AuthRequestContent, sends the application to the
 * server and, on success, opens the flow activity for the returned mode. The whole response is
 * passed to that activity as JSON. Every outcome ends this activity, and failures are reported
 * through AuthUtils.sendAuthResult with the request's cert token.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.net.AuthApi;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.callback.BaseCallback;
import cn.zaltalor.sdk.wiiauth.util.AuthUtils;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;

import com.google.gson.Gson;

import okhttp3.Call;

/**
 * 认证入口：以接入应用的请求（WaUtils.getKeyRequest()）发起认证申请，按服务端确定的认证模式
 * 进入 22（认证码 + 人像）、66（人像）或 79（读身份证 + 认证码 + 人像）流程；申请失败时回传结果并结束
 */
public class AuthEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the request so that both callbacks can report with request.getCertToken().
        final AuthRequestContent request = getIntent().getParcelableExtra(WaUtils.getKeyRequest());
        AuthApi.requestIdAuthAppl(this, request, new BaseCallback<IDAuthApplResp>() {
            @Override
            public void onSuccess(IDAuthApplResp resp, String msg, int code) {
                // A non-zero server code is passed back unchanged, together with the response
                // message when there is one.
                if (code != 0) {
                    AuthUtils.sendAuthResult(request.getCertToken(), code, resp == null ? null : resp.getRetMessage());
                    finish();
                    return;
                }
                Class<? extends Activity> flow;
                switch (resp.getAuthData().getMode()) {
                    case 22:
                        flow = Auth22Activity.class;
                        break;
                    case 66:
                        flow = Auth66Activity.class;
                        break;
                    case 79:
                        flow = Auth79NfcActivity.class;
                        break;
                    default:
                        // Any other mode is reported with code -1.
                        AuthUtils.sendAuthResult(request.getCertToken(), -1, "不支持的认证模式");
                        finish();
                        return;
                }
                Bundle bundle = new Bundle();
                // The flow activity receives the response as a JSON string under the
                // "idAuthAppResp" extra.
                bundle.putString("idAuthAppResp", new Gson().toJson(resp));
                Intent intent = new Intent(AuthEntryActivity.this, flow);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Network errors report code 10004 without a message.
                AuthUtils.sendAuthResult(request.getCertToken(), 10004);
                finish();
            }
        });
    }
}
