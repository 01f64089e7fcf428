/*
 * Adds the app's standard headers to each request passing through this OkHttp interceptor, then
 * hands the rebuilt request on to the chain. Content-Type depends on the HTTP method, and
 * User-Agent is built from the configured name plus the device's system version and model. The
 * constructor flags control two optional headers: the XMLHttpRequest marker and a Bearer token
 * read from the shared LoginSession.
 */
package net.lanvevan.middlelib.interceptor;

import android.text.TextUtils;

import com.obbevo.baselib.BaseConfig;
import com.obbevo.baselib.util.device.DeviceUtil;

import java.io.IOException;

import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.request.guard.RequestParams;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用的请求头设置
 */
public class HeaderInterceptor implements Interceptor {
    private boolean ajaxHeader = true;
    private boolean authHeader = false;
    public HeaderInterceptor(boolean ajaxHeader, boolean authHeader){
        this.ajaxHeader = ajaxHeader;
        this.authHeader = authHeader;
    }

    /**
     * Turns both optional headers off; the field initializers are always overwritten by the
     * two-argument constructor.
     */
    public HeaderInterceptor(){
        this(false, false);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        String json = "application/json";
        String formData = "text/json";

        // PUT and POST get application/json; GET and every other method get text/json. addHeader
        // appends, so a Content-Type already on the request stays next to this one.
        switch (original.method()){
            case "PUT":
            case "POST":
                requestBuilder.addHeader("Content-Type",json);
                break;
            case "GET":
                requestBuilder.addHeader("Content-Type",formData);
                break;
            default:
                requestBuilder.addHeader("Content-Type",formData);
        }
        String userAgent = BaseConfig.userAgentName + " (" + DeviceUtil.getSystemVersion() + "; " + DeviceUtil.getDeviceModel() + ")";
        requestBuilder.header("User-Agent", "" + userAgent);
        if(ajaxHeader){
            requestBuilder.header("X-Requested-With", "XMLHttpRequest");
        }
        if(authHeader){
            // With no login bean or an empty access token, the exception is only logged and the
            // request continues without an Authorization header.
            if(LoginSession.getLoginBean() == null || TextUtils.isEmpty(LoginSession.getLoginBean().getOauth_access_token())){
                try {
                    throw new Exception("LoginInfo or accessToken is null, please relogin");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                requestBuilder.addHeader("Authorization", "Bearer " + LoginSession.getLoginBean().getOauth_access_token());
            }
        }

        // Index 0 is the header name and index 1 its value; header() replaces any earlier value
        // under that name.
        String[] additionHeader = RequestParams.toParamPair();
        if(additionHeader != null){
            requestBuilder.header(additionHeader[0], additionHeader[1]);
        }
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
