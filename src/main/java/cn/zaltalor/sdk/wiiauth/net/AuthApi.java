/*
 * Builds the JSON request bodies for the authentication server's endpoints and posts them
 * asynchronously through OkHttpUtils. Each request method fills a request bean, and four of the
 * six add an SDK verification block of package name, signature MD5, Android ID, platform and host.
 * Each then hands the bean to postBean, which serializes it with Gson and calls postJson. postJson
 * sends the body with 20-second timeouts, and AuthResponseCallback parses the reply into the
 * caller's response class and reports it through BaseCallback. Every URL is the host string joined
 * directly to an endpoint name, so that host must already end in the path separator.
 */
package cn.zaltalor.sdk.wiiauth.net;

import android.text.TextUtils;

import cn.zaltalor.http.okhttp.OkHttpUtils;
import cn.zaltalor.http.okhttp.callback.StringCallback;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.BaseResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDCpdlDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.LicenseResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.BaseBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthApplBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDCpdlDataBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.LicenseBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.NiaIdAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.callback.BaseCallback;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import com.obbevo.baselib.util.log.DebugLog;
import cn.zaltalor.sdk.wiiauth.util.AuthUtils;
import cn.zaltalor.sdk.wiiauth.util.VersionUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class AuthApi {

    // 发起可信身份认证请求
    public static void requestIdAuthAppl(Object tag, AuthRequestContent requestContent, BaseCallback<IDAuthApplResp> callback) {
        // Only the mode, certToken and certTokenSignature are read from requestContent, so the
        // name, ID number and dates it holds are not sent; requestContent must be non-null, and
        // WiiAuth.getContext() must already return a context.
        IDAuthApplBean bean = new IDAuthApplBean();
        IDAuthApplBean.AuthDataBean authDataBean = new IDAuthApplBean.AuthDataBean();
        AuthorizInfoBean authorizInfoBean = new AuthorizInfoBean();
        IDAuthApplBean.SdkVerifInfoBean sdkVerifInfoBean = new IDAuthApplBean.SdkVerifInfoBean();

        authDataBean.setAuthMode(requestContent.getMode());
        authDataBean.setLvdtCtrlVersion(VersionUtils.getLivenessVersion());
        authDataBean.setReaderCtrlVersion(VersionUtils.getReaderVersion());

        authorizInfoBean.setCertToken(requestContent.getCertToken());
        authorizInfoBean.setCertTokenSignature(requestContent.getCertTokenSignature());

        sdkVerifInfoBean.setAppId(AuthUtils.getPackageName(WiiAuth.getContext()));
        sdkVerifInfoBean.setAppSignature(AuthUtils.getSignatureMd5(WiiAuth.getContext()));
        sdkVerifInfoBean.setDeviceId(AuthUtils.getAndroidId(WiiAuth.getContext()));
        sdkVerifInfoBean.setPlatform("android");
        // The additional-verification field carries the same host string that is used to build the
        // URL below.
        sdkVerifInfoBean.setAdditionalVerif(WaUtils.getWaHOST());

        // These literals are sent on every application request, so changing them changes what the
        // server is told for both the ID and the NIA flows.
        bean.setApiVersion("3.2.0");
        bean.setClientType("sdk");
        bean.setAuthData(authDataBean);
        bean.setAuthorizInfo(authorizInfoBean);
        bean.setSdkVerifInfo(sdkVerifInfoBean);

        // Nothing is returned here; the parsed reply reaches callback later, on the path set up in
        // postJson.
        postBean(tag, WaUtils.getWaHOST() + "idauthappl", bean, IDAuthApplResp.class, callback);
    }

    // 发起可信身份认证请求
    public static void requestNiaAuthAppl(Object tag, AuthRequestContent requestContent, BaseCallback<NiaAuthApplResp> callback) {
        // Builds the same body as requestIdAuthAppl, including the IDAuthApplBean type; only the
        // endpoint and the response class differ, so a change to one body usually belongs in both.
        IDAuthApplBean bean = new IDAuthApplBean();
        IDAuthApplBean.AuthDataBean authDataBean = new IDAuthApplBean.AuthDataBean();
        AuthorizInfoBean authorizInfoBean = new AuthorizInfoBean();
        IDAuthApplBean.SdkVerifInfoBean sdkVerifInfoBean = new IDAuthApplBean.SdkVerifInfoBean();

        authDataBean.setAuthMode(requestContent.getMode());
        authDataBean.setLvdtCtrlVersion(VersionUtils.getLivenessVersion());
        authDataBean.setReaderCtrlVersion(VersionUtils.getReaderVersion());

        authorizInfoBean.setCertToken(requestContent.getCertToken());
        authorizInfoBean.setCertTokenSignature(requestContent.getCertTokenSignature());

        sdkVerifInfoBean.setAppId(AuthUtils.getPackageName(WiiAuth.getContext()));
        sdkVerifInfoBean.setAppSignature(AuthUtils.getSignatureMd5(WiiAuth.getContext()));
        sdkVerifInfoBean.setDeviceId(AuthUtils.getAndroidId(WiiAuth.getContext()));
        sdkVerifInfoBean.setPlatform("android");
        sdkVerifInfoBean.setAdditionalVerif(WaUtils.getWaHOST());

        bean.setApiVersion("3.2.0");
        bean.setClientType("sdk");
        bean.setAuthData(authDataBean);
        bean.setAuthorizInfo(authorizInfoBean);
        bean.setSdkVerifInfo(sdkVerifInfoBean);

        postBean(tag, WaUtils.getWaHOST() + "niaidauthappl", bean, NiaAuthApplResp.class, callback);
    }

    // 获取核验中心人像
    public static void requestIdCpdlData(Object tag, String idAuthData, String authorizCode,
                                         IDAuthApplResp response, BaseCallback<IDCpdlDataResp> callback) {
        // Reuses the authorization info and ID info from an earlier IDAuthApplResp, so response
        // must be a non-null parsed application result; unlike the other requests, this one adds
        // no SDK verification block and needs no context.
        IDCpdlDataBean bean = new IDCpdlDataBean();
        bean.setAuthorizInfo(response.getAuthorizInfo());

        IDCpdlDataBean.CpdlDataEntity data = new IDCpdlDataBean.CpdlDataEntity();
        data.setIdInfo(response.getIdInfo());

        // A null or empty argument leaves the field at the bean's default instead of sending an
        // empty string.
        if (!TextUtils.isEmpty(idAuthData)) {
            data.setIdAuthData(idAuthData);
        }

        if (!TextUtils.isEmpty(authorizCode)) {
            data.setAuthCode(authorizCode);
        }

        bean.setCpdlData(data);
        postBean(tag, WaUtils.getWaHOST() + "idcpdldata", bean, IDCpdlDataResp.class, callback);
    }

    // 获取许可证
    public static void requestLicense(Object tag, BaseCallback<LicenseResp> callback) {
        // The app id comes straight from Context.getPackageName rather than from AuthUtils, and no
        // signature or device id is sent.
        LicenseBean bean = new LicenseBean();
        bean.setPlatform("android");
        bean.setAppId(WiiAuth.getContext().getPackageName());
        postBean(tag, WaUtils.getWaHOST() + "getlicense", bean, LicenseResp.class, callback);
    }

    // 获取身份认证数据
    public static void requestIdAuthData(Object tag, IDAuthDataBean bean, BaseCallback<IDAuthDataResp> callback) {
        // The caller builds the auth-data bean; this method only overwrites its collection info
        // and SDK verification block before posting, so anything the caller put in those two
        // fields is replaced.
        IDAuthDataBean.SdkVerifInfoBean sdkVerifInfoBean = new IDAuthDataBean.SdkVerifInfoBean();
        sdkVerifInfoBean.setAppId(AuthUtils.getPackageName(WiiAuth.getContext()));
        sdkVerifInfoBean.setAppSignature(AuthUtils.getSignatureMd5(WiiAuth.getContext()));
        sdkVerifInfoBean.setDeviceId(AuthUtils.getAndroidId(WiiAuth.getContext()));
        sdkVerifInfoBean.setPlatform("android");
        sdkVerifInfoBean.setAdditionalVerif(WaUtils.getWaHOST());

        bean.setCollectionInfo(AuthUtils.buildCollectionInfo());
        bean.setSdkVerifInfo(sdkVerifInfoBean);

        postBean(tag, WaUtils.getWaHOST() + "idauthdata", bean, IDAuthDataResp.class, callback);
    }

    // 获取身份认证数据
    public static void requestNiaIdAuthData(Object tag, NiaIdAuthDataBean bean, BaseCallback<NiaAuthDataResp> callback) {
        // Attaches the same verification values as requestIdAuthData but through
        // NiaIdAuthDataBean's own entity type, and unlike that method it adds no collection info.
        NiaIdAuthDataBean.SdkVerifInfoEntity sdkVerifInfoBean = new NiaIdAuthDataBean.SdkVerifInfoEntity();
        sdkVerifInfoBean.setAppId(AuthUtils.getPackageName(WiiAuth.getContext()));
        sdkVerifInfoBean.setAppSignature(AuthUtils.getSignatureMd5(WiiAuth.getContext()));
        sdkVerifInfoBean.setDeviceId(AuthUtils.getAndroidId(WiiAuth.getContext()));
        sdkVerifInfoBean.setPlatform("android");
        sdkVerifInfoBean.setAdditionalVerif(WaUtils.getWaHOST());
        bean.setSdkVerifInfo(sdkVerifInfoBean);

        postBean(tag, WaUtils.getWaHOST() + "niaidauthdata", bean, NiaAuthDataResp.class, callback);
    }

    /**
     * The method is generic over the response type, so the callback receives the concrete subclass
     * named by responseType, not BaseResp.
     */
    public static <T extends BaseResp> void postBean(Object tag, String url, BaseBean bean, Class<T> responseType, BaseCallback<T> callback) {
        // only the endpoint is logged; the body carries tokens and identity data
        DebugLog.log(url);
        // A new Gson with default settings serializes the bean, so fields left null are left out
        // of the JSON.
        postJson(tag, url, new Gson().toJson(bean), responseType, callback);
    }

    /**
     * content must already be JSON text, since it goes out unchanged as the body with a UTF-8 JSON
     * media type; connect, read and write each time out after 20000 ms, and tag is attached to the
     * request.
     */
    public static <T extends BaseResp> void postJson(Object tag, String url, String content, Class<T> responseType, BaseCallback<T> callback) {
        OkHttpUtils.postString()
                .url(url)
                .tag(tag)
                .content(content)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().connTimeOut(20000L)
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .execute(new AuthResponseCallback<>(callback, responseType));
    }

    /**
     * Adapts the string callback to BaseCallback: onBefore is forwarded as onRetry, and both the
     * error and the success paths call onProgress(id) before the final onFailure or onSuccess, so
     * listeners see that order.
     */
    private static class AuthResponseCallback<T extends BaseResp> extends StringCallback {

        private BaseCallback<T> listener;
        /**
         * This is the class handed to Gson, and it must match the JSON shape of the endpoint that
         * was called.
         */
        private Class<T> responseType;

        @Override
        public void onResponse(String response, int id) {
            parseResponse(response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // listener must be non-null, because it is used here before any network result
            // arrives.
            listener.onRetry(request, id);
        }

        @Override
        public void onAfter(int id) {
            // No listener call happens here; completion is signalled only through onProgress in
            // onError or parseResponse.
            super.onAfter(id);
        }

        AuthResponseCallback(BaseCallback<T> listener, Class<T> responseType) {
            this.listener = listener;
            this.responseType = responseType;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failure that arrives here never reaches parsing, so onSuccess is not called for
            // it.
            listener.onProgress(id);
            listener.onFailure(call, e);
        }

        /**
         * Malformed JSON is caught and leaves baseResp null, and onSuccess still fires with the
         * raw string and code -1; for example, a body of [1] gives (null, "[1]", -1). An empty
         * body makes Gson return null without throwing, and that gives the same -1.
         */
        public void parseResponse(String response, int id) {
            T baseResp = null;
            try {
                baseResp = new Gson().fromJson(response, responseType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            listener.onProgress(id);
            // Callers must handle a null response object; -1 is used only when parsing produced
            // nothing, and otherwise the parsed object's own getRetCode() is passed.
            listener.onSuccess(baseResp, response, baseResp != null ? baseResp.getRetCode() : -1);
        }
    }
}
