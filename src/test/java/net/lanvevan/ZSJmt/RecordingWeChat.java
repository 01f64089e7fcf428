package net.lanvevan.ZSJmt;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.lanvevan.thirdpartylib.manager.WXManager;

/**
 * Keeps the requests the app hands to the WeChat SDK, which sends nothing under Robolectric (WeChat is not installed,
 * so its signature check fails). AppTestRunner clears it with the other statics.
 */
public class RecordingWeChat extends WXManager {
    public final List<BaseReq> sent = new ArrayList<>();

    public static RecordingWeChat install() {
        RecordingWeChat manager = new RecordingWeChat();
        // AppTestRunner clears this field before each test, so each test installs its own
        // recorder.
        thirdPartyManager = manager;
        return manager;
    }

    @Override
    public IWXAPI getApi() {
        // A new proxy per call, all sharing one list. Every call answers a Boolean: sendReq true
        // after recording its request, anything else false.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0]));
    }
}
