package bingo.touch.network;

import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.db.jmtBean.RegexBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Core模块 通用网络API
 */

public interface CoreService {

    /**
     * 获取正则验证
     */
    @GET("sys/getSysConfig")
    Call<ApiListResponse<RegexBean>> getRegex(@Query("codes") String code);

    /**
     * 登录，获取登录TICKET
     */
    @POST("v2")
    Call<String> getLoginTicket(@Query("openid.ex.client_secret") String client_secret, @Query("openid.ex.token") String token, @Query("jmtcp") String jmtcp, @Query("openid.ex.client_id") String clientId, @Query("openid.mode") String mode);

    /**
     * 登录获取Token
     */
    @FormUrlEncoded
    @POST("v2")
    Call<String> login(@Field("userid") String account, @Field("username") String name, @Field("password") String password, @Field("openid.ex.client_id") String clientId, @Field("openid.ex.client_secret") String client_secret, @Field("specialsecret") String specialsecret, @Field("thirdpartyid") String thirdpartyid, @Field("credential_type") String credential_type, @Field("openid.mode") String mode, @Field("openid.ex.get_spec_secret") String getSpecSecret, @Field("openid.ex.get_service_ticket") String getServiceTicket, @Field("openid.ex.get_oauth_access_token") String getToken);

    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("v2")
    Call<String> loginByThirdParty(@Field("credential_type") String credential_type, @Field("openid.ex.client_id") String clientId, @Field("openid.mode") String mode, @Field("openid.ex.get_oauth_access_token") String getToken, @Field("userSourceGroup") String userSourceGroup, @Field("userSourceAccount") String userSourceAccount, @Field("userSpecialSecret") String userSpecialSecret);

    /**
     * 文件上传接口
     */
    @Multipart
    @POST("component/upload.do")
    Call<String> uploadFile(@Part("description") RequestBody description, @Part MultipartBody.Part file);

}
