/*
 * Declares the Retrofit HTTP endpoints for login, token refresh, share links, score and event
 * logging, with paths relative to the base URL set where the Retrofit instance is built. Each
 * method returns a Call that sends nothing until the caller executes or enqueues it. Login,
 * token-refresh and addScore responses arrive as raw strings for the caller to parse, while
 * getShareUrl, refreshSpecialSecret and saveEventLog use the ApiResponse wrapper, so the Retrofit
 * instance needs converters for both. Methods using @Field must keep @FormUrlEncoded, or Retrofit
 * rejects them when they are first called.
 */
package net.lanvevan.middlelib.request.api;

import net.lanvevan.middlelib.db.jmtBean.ThirdLoginBean;
import net.lanvevan.middlelib.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Three login variants share the path v2: openIdLogin puts its openid values in the query string,
 * while credentialLogin and passwordLogin send theirs as a form body.
 */
public interface ApiService {
    /**
     * No body is sent, and every argument becomes a query parameter. The accountId argument
     * travels under the name jmtcp, the same name RequestParams.toParamPair produces. Retrofit
     * leaves out any query parameter whose value is null.
     */
    @POST("v2")
    Call<String> openIdLogin(@Query("openid.ex.client_secret") String openid_client_secret,
                             @Query("openid.ex.token") String openid_token,
                             @Query("jmtcp") String accountId,
                             @Query("openid.ex.client_id") String openid_client_id,
                             @Query("openid.mode") String openid_mode);
    /**
     * 刷新token
     */
    @GET("oauth/2/token?grant_type=refresh_token")
    Call<String> refreshToken(@Query("client_id") String client_id,
                              @Query("refresh_token") String refresh_token);

    //获取分享url
    @GET("share/getShareUrl") // 这里的配置只配置从base路径开始后的url
    Call<ApiResponse<String>>
    getShareUrl(@Query("type") int type);

    /**
     * 凭据登录(不带ticket)
     */
    @FormUrlEncoded
    @POST("v2")
    Call<String> credentialLogin(@Field("credential_type") String credential_type,
                                 @Field("openid.ex.client_id") String openid_client_id,
                                 @Field("openid.mode") String openid_mode,
                                 @Field("openid.ex.get_oauth_access_token") String oauth_access_token,
                                 @Field("userSourceGroup") String userSourceGroup,
                                 @Field("userSourceAccount") String userSourceAccount,
                                 @Field("userSpecialSecret") String userSpecialSecret);
    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("v2")
    Call<String> passwordLogin(@Field("userid") String userid,
                               @Field("username") String username,
                               @Field("password") String password,
                               @Field("openid.ex.client_id") String openidClientId,
                               @Field("openid.ex.client_secret") String openidClientSecret,
                               @Field("specialsecret") String specialsecret,
                               @Field("thirdpartyid") String thirdpartyid,
                               @Field("credential_type") String credentialType,
                               @Field("openid.mode") String openidMode,
                               @Field("openid.ex.get_spec_secret") String openidGetSpecSecret,
                               @Field("openid.ex.get_service_ticket") String openidServiceTicket,
                               @Field("openid.ex.get_oauth_access_token") String openidOauthAccessToken);
    /**
     * 刷新第三方的specialSecret
     */
    @FormUrlEncoded
    @POST("thirdparty/refreshSpecialSecret")
    Call<ApiResponse<ThirdLoginBean>> refreshSpecialSecret(@Field("userSourceGroup") String group,@Field("userSourceAccount") String sourceAccount);
    /**
     * 添加积分
     */
    @FormUrlEncoded
    @POST("score/addScore")
    Call<String> addScore(@Field("ruleKey") String ruleKey);
    /**
     * 收集事件日志记录
     */
    @FormUrlEncoded
    @POST("log/saveAllEventLog")
    Call<ApiResponse> saveEventLog(@Field("eventLog") String eventLog);
}
