/*
 * Receives callbacks from the WeChat SDK, whose result activity sits in the wxapi package. Each
 * delivered intent, on creation or reuse, is handed to the SDK API with this as the handler.
 * Responses go to WXManager, and the screen finishes at once.
 */
package net.lanvevan.ZSJmt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import net.lanvevan.thirdpartylib.manager.WXManager;

/**
 * 微信回调页：把微信返回的登录、分享结果交给 WXManager
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXManager.getInstance().getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in line with the latest delivery.
        setIntent(intent);
        WXManager.getInstance().getApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WXManager.getInstance().handleResult(this, resp);
    }
}
