/*
 * Watches responses for HTTP 401, tries to renew the shared LoginSession, and on success repeats
 * the original request with the new Bearer token. Renewal runs under a class-wide lock and tries
 * the OAuth refresh token first. If that fails, it uses a password login when the stored bean has
 * an account, or a third-party credential login when it does not. Each renewal call builds its own
 * OkHttp client with only the header and retry interceptors, so those calls do not pass back
 * through this interceptor.
 */
package net.lanvevan.middlelib.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.ThirdLoginBean;
import net.lanvevan.middlelib.request.api.ApiService;
import net.lanvevan.middlelib.model.ApiResponse;

import com.obbevo.baselib.config.AppConfig;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.crypto.CryptoUtils;
import com.obbevo.baselib.util.StringUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 登录信息已过期
 */
public class ReLoginInterceptor implements Interceptor{
    /**
     * Read once when the class loads, so a later change to the configured web service address
     * reaches neither this field nor ssoLoginUrl.
     */
    public static String serverUrl = AppConfig.getInstance().getString("webservice");
    public static String ssoLoginUrl = serverUrl + "/themes/default/modules/common/login/login_sso2.jsp";
    /**
     * Stays true while relogin() runs, so other requests that get a 401 meanwhile pause before
     * queueing for the lock.
     */
    private static boolean refreshing = false;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Taken from the original request before it is sent, so the retry keeps its URL, method,
        // body and headers and only Authorization changes.
        Request.Builder builder = chain.request().newBuilder();
        Response response = chain.proceed(chain.request());
        DebugLog.log(response.code() + "");
        if(response.code() == 401){
            LoginBean bean = LoginSession.getLoginBean();
            // The one-second pause gives a renewal already running on another thread time to
            // finish; the lock below still orders the actual work.
            if(refreshing){
                try {
                    Thread.sleep(1*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(bean != null){
                boolean renewed;
                synchronized (ReLoginInterceptor.class){
                    //another request may have renewed the session while this one waited: repeat with its token
                    String sent = chain.request().header("Authorization");
                    renewed = (sent != null && !sent.equals("Bearer " + LoginSession.getLoginBean().getOauth_access_token())) || relogin();
                }
                if(renewed){
                    Request newRequest = builder
                            .header("Authorization", "Bearer " + LoginSession.getLoginBean().getOauth_access_token())
                            .build();
                    // The 401 response is closed before the second proceed, which releases its
                    // body and connection; the caller only sees the retried response.
                    response.close();
                    return chain.proceed(newRequest);
                }
            }
        }
        if(!TextUtils.isEmpty(response.header("Location"))
                && response.header("Location").startsWith(ssoLoginUrl)){

        }
        // Returned unchanged for any code other than 401, when no login bean exists, or when
        // renewal returned false.
        return response;
    }

    /**
     * Each strategy runs only if the one before it failed, and every return path clears
     * refreshing. An IOException from any strategy propagates to intercept() with refreshing still
     * set.
     */
    private boolean relogin() throws IOException {
        refreshing = true;
        if(refreshOAuthToken()){
            refreshing = false;
            return true;
        }
        LoginBean bean = LoginSession.getLoginBean();
        if(bean == null){
            refreshing = false;
            return false;
        }
        // An empty account selects the third-party route, which logs in with the stored user
        // source group and account instead of a password.
        if(TextUtils.isEmpty(bean.getAccount())){
            boolean thirdParty = loginThirdParty();
            refreshing = false;
            return thirdParty;
        }else{
            boolean withPassword = loginWithPassword();
            refreshing = false;
            return withPassword;
        }
    }

    /**
     * Sends the client id and stored refresh token to the public SSO service. On a 200 with a
     * non-empty body, it copies access_token and refresh_token from the JSON into the same bean
     * and stores it as logged in.
     */
    private boolean refreshOAuthToken() throws IOException {
        LoginBean bean = LoginSession.getLoginBean();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder
                .addInterceptor(new HeaderInterceptor(true, false))
                .addInterceptor(new RetryInterceptor(3))
                .build();
        retrofit2.Response<String> tokenResponse = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(AppConfig.getPublicSso() + "/")
                .build()
                .create(ApiService.class)
                .refreshToken(AppConfig.getSignatureClientId(), bean.getOauth_refresh_token())
                .execute();
        if (tokenResponse != null && tokenResponse.code() == 200 && !TextUtils.isEmpty(tokenResponse.body())) {
            String response = tokenResponse
                    .body();
            // A JSON error is only logged and the method still returns true. The setters run in
            // order, so a missing refresh_token leaves the new access token already set.
            try {
                JSONObject object = new JSONObject(response);
                bean.setOauth_access_token(object.getString("access_token"));
                bean.setOauth_refresh_token(object.getString("refresh_token"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LoginSession.setLoggedIn(true);
            LoginSession.setLoginBean(bean);
            return true;
        }
        return false;
    }

    /**
     * Logs in again with the stored account and password; the account fills two parameters, and
     * the SSO reply is key-value text rather than JSON.
     */
    private boolean loginWithPassword() throws IOException {
        LoginBean bean = LoginSession.getLoginBean();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor(true, false))
                .addInterceptor(new RetryInterceptor(3))
                .build();
        retrofit2.Response<String> response = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(AppConfig.getPublicSso() + "/")
                .build()
                .create(ApiService.class)
                .passwordLogin(bean.getAccount(), bean.getAccount(), bean.getPassWord(), AppConfig.getSignatureClientId(), null, null,
                        null, "password", "checkid_setup", "y", "y", "y").execute();

        if (response != null && response.code() == 200 && !TextUtils.isEmpty(response.body())) {
            String responseString = response.body();
            // The array alternates key and value, and the i++ in the body plus the loop's own
            // increment step two entries at a time. Example: mode, ok, identity, x is read as
            // mode=ok at index 0 and identity=x at index 2. Unknown keys are skipped.
            String[] responses = StringUtils.splitKeyValueLines(responseString);
            LoginBean loginBean = new LoginBean();
            for (int i = 0; i < responses.length; i++) {
                switch (responses[i]) {
                    case "mode":
                        loginBean.setMode(responses[i + 1]);
                        break;
                    case "identity":
                        loginBean.setIdentity(responses[i + 1]);
                        break;
                    case "ex.token":
                        loginBean.setToken(responses[i + 1]);
                        break;
                    case "ex.token_expires":
                        loginBean.setToken_expires(responses[i + 1]);
                        break;
                    case "ex.service_ticket":
                        loginBean.setService_ticket(responses[i + 1]);
                        break;
                    case "ex.oauth_refresh_token":
                        loginBean.setOauth_refresh_token(responses[i + 1]);
                        break;
                    case "ex.oauth_access_token":
                        loginBean.setOauth_access_token(responses[i + 1]);
                        break;
                    case "ex.oauth_access_token_expires":
                        loginBean.setOauth_access_token_expires(responses[i + 1]);
                        break;
                    case "error":
                        loginBean.setError(responses[i + 1]);
                        break;
                }
                i++;
            }

            // The reply carries no credentials, so account and password are copied into the new
            // bean; it replaces the session bean even when mode is fail.
            loginBean.setAccount(bean.getAccount());
            loginBean.setPassWord(bean.getPassWord());
            LoginSession.setLoginBean(loginBean);

            // Only mode ok returns true; fail, a missing mode and any other value fall through to
            // false.
            switch (loginBean.getMode() == null ? "" : loginBean.getMode()) {
                case "ok":
                    return true;
                case "fail":
                    return false;
            }
        }
        return false;
    }

    /**
     * Runs in two steps. It first fetches a fresh special secret for the stored user source group
     * and account from the web service. It then signs the secret with HMAC and sends the signature
     * as a third-party credential login to the SSO service.
     */
    private boolean loginThirdParty() throws IOException {
        LoginBean bean = LoginSession.getLoginBean();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor(true, false))
                .addInterceptor(new RetryInterceptor(3))
                .build();
        retrofit2.Response<ApiResponse<ThirdLoginBean>> baseResponse = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConfig.getWebService() + "/")
                .build()
                .create(ApiService.class)
                .refreshSpecialSecret(bean.getUserSourceGroup(), bean.getUserSourceAccount()).execute();
        // Needs HTTP 200, a parsed body, application code 1 and a data object; otherwise it
        // returns false without contacting SSO.
        if (baseResponse != null && baseResponse.code() == 200 && baseResponse.body() != null && baseResponse.body().getCode() == 1 && baseResponse.body().getData() != null) {
            ApiResponse<ThirdLoginBean> info = baseResponse.body();
            //生成签名
            String code = null;
            // If hashing throws, the error is only logged and the login request is still sent with
            // a null code.
            try {
                code = CryptoUtils.hmac(info.getData().getUserSpecialSecret(), info.getData().getUserSpecialSecretKey());
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            OkHttpClient loginClient = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor(true, false))
                    .addInterceptor(new RetryInterceptor(3))
                    .build();
            Retrofit ssoRetrofit = new Retrofit.Builder()
                    .client(loginClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .baseUrl(AppConfig.getPublicSso() + "/")
                    .build();

            retrofit2.Response<String> response = ssoRetrofit.create(ApiService.class)
                    .credentialLogin("Thirdparty", AppConfig.getSignatureClientId(), "checkid_setup",
                            "y", info.getData().getUserSourceGroup(), info.getData().getUserSourceAccount(), 
                            code).execute();
            if (response != null && response.code() == 200 && !TextUtils.isEmpty(response.body())) {
                String responseString = response
                        .body();
                // Parsed like the password reply: alternating key and value, two entries per step.
                String[] responses = StringUtils.splitKeyValueLines(responseString);
                LoginBean loginBean = new LoginBean();
                for (int i = 0; i < responses.length; i++) {
                    switch (responses[i]) {
                        case "mode":
                            loginBean.setMode(responses[i + 1]);
                            break;
                        case "identity":
                            loginBean.setIdentity(responses[i + 1]);
                            break;
                        case "ex.token":
                            loginBean.setToken(responses[i + 1]);
                            break;
                        case "ex.token_expires":
                            loginBean.setToken_expires(responses[i + 1]);
                            break;
                        case "ex.service_ticket":
                            loginBean.setService_ticket(responses[i + 1]);
                            break;
                        case "ex.oauth_refresh_token":
                            loginBean.setOauth_refresh_token(responses[i + 1]);
                            break;
                        case "ex.oauth_access_token":
                            loginBean.setOauth_access_token(responses[i + 1]);
                            break;
                        case "ex.oauth_access_token_expires":
                            loginBean.setOauth_access_token_expires(responses[i + 1]);
                            break;
                        case "error":
                            loginBean.setError(responses[i + 1]);
                            break;
                    }
                    i++;
                }
                // Here the user source fields, rather than account and password, go into the new
                // bean, and the session is marked logged in before mode is checked.
                loginBean.setUserSourceAccount(info.getData().getUserSourceAccount());
                loginBean.setUserSourceGroup(info.getData().getUserSourceGroup());
                LoginSession.setLoginBean(loginBean);
                LoginSession.setLoggedIn(true);
                switch (loginBean.getMode() == null ? "" : loginBean.getMode()) {
                    case "ok":
                        return true;
                    case "fail":
                        return false;
                }
            }
        }
        return false;
    }
}
