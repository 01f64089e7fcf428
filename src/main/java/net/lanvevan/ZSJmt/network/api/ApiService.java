/*
 * Declares the backend's HTTP endpoints as a Retrofit interface: Retrofit turns each method into a
 * Call and resolves its relative path against the base URL of the Retrofit instance that creates
 * it. GET methods put their arguments in the query string, @FormUrlEncoded POST methods send them
 * as form fields, and uploadComponent sends a multipart body. Most methods return an ApiResponse
 * or ApiListResponse wrapping a bean type, while every method ApiCall uses returns a raw
 * Call<String>, matching its String data type.
 */
package net.lanvevan.ZSJmt.network.api;

import java.util.Map;

import net.lanvevan.ZSJmt.network.bean.SignResult;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.db.UpdateInfo;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.AreaBean;
import net.lanvevan.middlelib.db.jmtBean.BusinessBean;
import net.lanvevan.middlelib.db.jmtBean.BusinessNumBean;
import net.lanvevan.middlelib.db.jmtBean.DepartmentInfoBean;
import net.lanvevan.middlelib.db.jmtBean.DictItemBean;
import net.lanvevan.middlelib.db.jmtBean.FeedBackDetailBean;
import net.lanvevan.middlelib.db.jmtBean.FeedbackHistoryBean;
import net.lanvevan.middlelib.db.jmtBean.HotNewsBean;
import net.lanvevan.middlelib.db.jmtBean.NewsBean;
import net.lanvevan.middlelib.db.jmtBean.NewsDetailBean;
import net.lanvevan.middlelib.db.jmtBean.PaperWorkTypeBean;
import net.lanvevan.middlelib.db.jmtBean.PolicemenInfo;
import net.lanvevan.middlelib.db.jmtBean.PrimaryAuthInfo;
import net.lanvevan.middlelib.db.jmtBean.RegexBean;
import net.lanvevan.middlelib.db.jmtBean.SignBean;
import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean;
import net.lanvevan.middlelib.db.jmtBean.SignPeriodBean;
import net.lanvevan.middlelib.db.jmtBean.ThirdLoginBean;
import net.lanvevan.middlelib.db.jmtBean.ThirdPartyAccountInfoBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.db.jmtBean.VehicleViolationInfo;
import net.lanvevan.middlelib.db.jmtBean.WJAuthBean;
import net.lanvevan.middlelib.db.jmtBean.topic.TopicBean;
import net.lanvevan.middlelib.db.message.MessageTypeBean;
import net.lanvevan.middlelib.model.ApiResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import retrofit2.Call;

public interface ApiService {
    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("register/register")
    Call<ApiResponse> register(
            @retrofit2.http.Field("mobile") String mobile,
            @retrofit2.http.Field("password") String password,
            @retrofit2.http.Field("authcode") String authcode
    );

    /**
     * 签到
     */
    @FormUrlEncoded
    @POST("sign/signIn")
    Call<ApiResponse<SignResult>> signIn(
            @retrofit2.http.Field("addr") String addr,
            @retrofit2.http.Field("desc") String desc,
            @retrofit2.http.Field("personalImage") String personalImage,
            @retrofit2.http.Field("photoImages") String photoImages
    );

    /**
     * 获取用户信息
     */
    @GET("user/user")
    Call<ApiResponse<UserInfoBean>> getUser();

    /**
     * 根据key获取系统数据
     */
    @GET("sys/getAllByKey")
    Call<String> getAllByKey(
            @Query("key") String key
    );


    /**
     * 获取意见反馈列表
     */
    @GET("opinion/getOpinionList")
    Call<ApiListResponse<FeedbackHistoryBean>> getOpinionList(
            @Query("lastTime") Long extra_lastTime,
            @Query("pageSize") Integer extra_pageSize
    );

    /**
     * 请求 sd/smnj 接口
     */
    @GET("sd/smnj")
    Call<String> getSmnj();

    /**
     * 获取首页新闻
     */
    @GET("news/getMainNews")
    Call<ApiListResponse<HotNewsBean>> getMainNews();

    /**
     * 根据状态获取事务
     */
    @GET("affair/getMyAffairForStatus")
    Call<ApiListResponse<BusinessBean>> getMyAffairForStatus(
            @Query("lastTime") Long lastTime,
            @Query("pageSize") Integer pageSize,
            @Query("status") Integer status
    );

    /**
     * 获取各状态的事务数量
     */
    @GET("affair/getMyAffairStatusNum")
    Call<ApiListResponse<BusinessNumBean>> getMyAffairStatusNum();

    /**
     * 获取实名应用
     */
    @GET("app/getRealNameApp")
    Call<String> getRealNameApp();

    /**
     * 文件上传
     */
    @Multipart
    @POST("component/upload.do")
    Call<String> uploadComponent(
            @Query("filename") String extra_fileName,
            @Part("description") RequestBody fileType,
            @Part MultipartBody.Part part

    );

    /**
     * 根据类型和位置获取部门信息
     */
    @GET("map/getDepartmentInfo")
    Call<ApiListResponse<DepartmentInfoBean>> getDepartmentInfo(
            @Query("type") String type,
            @Query("longitude") Double longitude,
            @Query("latitude") Double latitude,
            @Query("range") Integer range
    );

    /**
     * 获取系统接口配置
     */
    @GET("sys/getSysInterfaceConfig")
    Call<ApiResponse> getSysInterfaceConfig();

    /**
     * 获取签到历史记录
     */
    @GET("sign/getSignInfo")
    Call<ApiResponse<SignHistoryBean>> getSignInfo(
            @Query("time") String signInTime
    );

    /**
     * 向后台取新闻列表
     */
    @GET("news/getNewsList")
    Call<ApiListResponse<NewsBean>> getNewsList(
            @Query("pageSize") int pagesize,
            @Query("typeId") String typeId,
            @Query("lastTime") long lastTime,
            @Query("lastNum") int lastNum
    );

    /**
     * 向后台取新闻细节
     */
    @GET("news/getNewsDetails")
    Call<ApiResponse<NewsDetailBean>> getNewsDetails(
            @Query("id") String id
    );

    /**
     * 获取系统配置
     */
    @GET("sys/getSysConfig")
    Call<ApiListResponse<RegexBean>> getSysConfig(
            @Query("codes") String key
    );


    /**
     * 获取签到区域列表
     */
    @GET("signViruss/getSignRegion")
    Call<ApiListResponse<SignPeriodBean>> getSignRegion();

    /**
     * 获取疫情签到历史记录
     */
    @GET("signViruss/getSignInfo")
    Call<ApiResponse<SignHistoryBean>> getVirussSignInfo(
            @Query("time") String signInTime
    );


    /**
     * get请求
     */
    @GET
    Call<String> getUrl(
            @Url String uRL);

    /**
     * 带查询参数的get请求
     */
    @GET
    Call<String> fetchUrl(
            @Url String uRL, @QueryMap Map<String, String> fieldMap);

    /**
     * 表单post请求
     */
    @FormUrlEncoded
    @POST
    Call<String> postUrl(
            @Url String uRL, @FieldMap Map<String, String> fieldMap);

    /**
     * 校验短信验证码
     */
    @FormUrlEncoded
    @POST("sms/validateAuthCode")
    Call<ApiResponse<String>> validateAuthCode(
            @retrofit2.http.Field("mobile") String mobile,
            @retrofit2.http.Field("authCode") String authCode,
            @retrofit2.http.Field("businessCode") String businessCode
    );

    /**
     * 签到
     */
    @FormUrlEncoded
    @POST("signViruss/signIn")
    Call<ApiResponse<SignResult>> signInViruss(
            @retrofit2.http.Field("addr") String addr,
            @retrofit2.http.Field("desc") String desc,
            @retrofit2.http.Field("personalImage") String personalImage,
            @retrofit2.http.Field("photoImages") String photoImages
    );


    /**
     * 获取专题信息
     */
    @GET("topic/getTopicInfo")
    Call<ApiResponse<TopicBean>> getTopicInfo();

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("userinfoSet/bindMobile")
    Call<ApiResponse<String>> bindMobile(
            @retrofit2.http.Field("mobile") String mobile,
            @retrofit2.http.Field("authcode") String authCode
    );

    /**
     * 基础信息验证,获取token
     */
    @FormUrlEncoded
    @POST("wzauthSdkV2/getCertToken")
    Call<ApiResponse<WJAuthBean>> getCertToken(
            @retrofit2.http.Field("full_name") String fullName,
            @retrofit2.http.Field("card_num") String cardNum,
            @retrofit2.http.Field("id_start_date") String idStartDate,
            @retrofit2.http.Field("Id_end_date") String idEndDate
    );

    /**
     * 获取热门应用
     */
    @GET("app/getHotApp")
    Call<ApiListResponse<AppBean>> getHotApp();

    /**
     * 获取区域列表
     */
    @GET("area/getArea?parentCode=ZS&level=1")
    Call<ApiListResponse<AreaBean>> getArea();

    /**
     * 三方绑定
     */
    @FormUrlEncoded
    @POST("thirdparty/bind")
    Call<ApiResponse> bindThirdParty(
            @retrofit2.http.Field("userSourceGroup") String extra_userSourceGroup,
            @retrofit2.http.Field("isLogin") Integer isLogin,
            @retrofit2.http.Field("data") String extra_data
    );

    /**
     * 三方解绑
     */
    @FormUrlEncoded
    @POST("thirdparty/unbund")
    Call<ApiResponse> unbindThirdParty(
            @retrofit2.http.Field("userSourceGroup") String extra_userSourceGroup
    );

    /**
     * 获取三方账号列表
     */
    @GET("thirdparty/list")
    Call<ApiListResponse<ThirdPartyAccountInfoBean>> getThirdPartyList(
            @Query("userSourceGroups") String extra_userSourceGroup
    );

    /**
     * 获取三方账号签名信息
     */
    @GET("thirdparty/getSign")
    Call<ApiResponse<SignBean>> getThirdPartySign(
            @Query("userSourceGroup") String extra_userSourceGroup
    );

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("password/modifyPasswordByAuthCode")
    Call<ApiResponse<String>> modifyPasswordByAuthCode(
            @retrofit2.http.Field("mobile") String mobile,
            @retrofit2.http.Field("password") String password,
            @retrofit2.http.Field("authcode") String authCode
    );

    /**
     * 设置用户昵称
     */
    @FormUrlEncoded
    @POST("userinfoSet/setNickname")
    Call<ApiResponse> setNickname(
            @retrofit2.http.Field("nickname") String nickName
    );

    /**
     * 实名认证
     */
    @FormUrlEncoded
    @POST("userinfoSet/primaryRealNameAuth")
    Call<ApiResponse<String>> primaryRealNameAuth(
            @retrofit2.http.Field("fullName") String fullName,
            @retrofit2.http.Field("cardNum") String cardNum,
            @retrofit2.http.Field("idStartDate") String idStartDate,
            @retrofit2.http.Field("idEndDate") String idEndDate
    );

    /**
     * 获取实名认证信息
     */
    @GET("userinfoSet/getprimaryRealNameAuthInfo")
    Call<ApiResponse<PrimaryAuthInfo>> getPrimaryRealNameAuthInfo();

    /**
     * 获取个人验证的结果
     */
    @GET("wzauthSdkV2/getAuthResult")
    Call<String> getAuthResult(
            @Query("user_id") String user_id
    );

    /**
     * 获取认证图片
     */
    @GET("wzauthSdkV2/getAuthImg")
    Call<String> getAuthImg();

    /**
     * 获取证件数据列表
     */
    @GET("card/getCardDataList")
    Call<ApiListResponse<PaperWorkTypeBean>> getCardDataList();

    /**
     * 车辆违章
     */
    @GET("card/getTravelInfo")
    Call<ApiListResponse<VehicleViolationInfo>> getTravelInfo();

    /**
     * 获取消息服务列表
     */
    @GET("msgCenter/getServiceList")
    Call<ApiListResponse<MessageTypeBean>> getServiceList();

    /**
     * 根据证件编码获取证件列表
     */
    @GET("card/getCardListByCardCode")
    Call<ApiResponse<PaperWorkTypeBean>> getCardListByCardCode(
            @Query("cardCode") String cardCode
    );

    /**
     * 根据证件编码获取证件数据
     */
    @GET("card/getCardDataListByCardCode")
    Call<ApiResponse<PaperWorkTypeBean>> getCardDataListByCardCode(
            @Query("cardCode") String cardCode
    );

    /**
     * 绑定证件
     */
    @FormUrlEncoded
    @POST("card/bind")
    Call<ApiResponse> bindCard(
            @retrofit2.http.Field("bindMapJson") String bindMapJsonStr
    );


    /**
     * 获取认证信息
     */
    @GET("wzauth/getAuthInfo")
    Call<ApiResponse<PrimaryAuthInfo>> getAuthInfo();

    /**
     * 获取字典列表
     */
    @GET("dict/getDictItems")
    Call<ApiListResponse<DictItemBean>> getDictItems(
            @Query("dictCodes") String dicList
    );

    /**
     * 取消绑定证件
     */
    @FormUrlEncoded
    @POST("card/unbund")
    Call<ApiResponse> unbindCard(
            @retrofit2.http.Field("propertyGroup") String propertyGroup
    );

    /**
     * 设置头像
     */
    @FormUrlEncoded
    @POST("userinfoSet/setHeadPicture")
    Call<ApiResponse<String>> setHeadPicture(
            @retrofit2.http.Field("picture") String extra_picture
    );

    /**
     * 获取应用版本
     */
    @GET("app/getAppsVersion")
    Call<ApiListResponse<AppBean>> getAppsVersion(
            @Query("appCodes") String extra_appCodes
    );

    /**
     * 获取所有服务列表
     */
    @GET("app/getAllAppsForMix")
    Call<ApiListResponse<AppBean>> getAllAppsForMix(
            @Query("categoryId") String categoryId,
            @Query("level") int level
    );

    /**
     * 获取版本信息
     */
    @GET("sys/getAppUpdateInfo?terminalType=1")
    Call<ApiResponse<UpdateInfo>> getAppUpdateInfo(
            @Query("versionNum") int versionNum
    );

    /**
     * 编辑热门应用
     */
    @FormUrlEncoded
    @POST("app/editHotApp")
    Call<ApiResponse> editHotApp(
            @retrofit2.http.Field("hotAppList") String hotAppList
    );

    /**
     * 获取单个app
     */
    @GET("app/getAppForCode")
    Call<ApiResponse<AppBean>> getAppForCode(
            @Query("appcode") String appCode
    );


    /**
     * 获取民警信息
     */
    @GET("sd/sdrydmj")
    Call<ApiResponse<PolicemenInfo>> getPolicemenInfo(
            @Query("userId") String userId
    );

    /**
     * 保存意见反馈
     */
    @FormUrlEncoded
    @POST("opinion/saveOpinion")
    Call<ApiResponse<String>> saveOpinion(
            @retrofit2.http.Field("typeId") String typeId,
            @retrofit2.http.Field("appCode") String appCode,
            @retrofit2.http.Field("title") String title,
            @retrofit2.http.Field("content") String content,
            @retrofit2.http.Field("phone") String phone,
            @retrofit2.http.Field("faultDate") String faultDate,
            @retrofit2.http.Field("isOpen") Integer isOpen,
            @retrofit2.http.Field("imgs") String imgs
    );


    /**
     * 获取意见反馈细节
     */
    @GET("opinion/getOpinionDetails")
    Call<ApiResponse<FeedBackDetailBean>> getOpinionDetails(
            @Query("opinionId") String opinionId
    );


    /**
     * 标记事务已读
     */
    @FormUrlEncoded
    @POST("affair/read")
    Call<ApiResponse> markAffairRead(
            @retrofit2.http.Field("affairId") String affairId
    );

    /**
     * 保存用户信息
     */
    @FormUrlEncoded
    @POST("userInfo/saveUserInfo")
    Call<ApiResponse<String>> saveUserInfo(
            @retrofit2.http.Field("userId") String userId,
            @retrofit2.http.Field("fullName") String fullName,
            @retrofit2.http.Field("chineseSurname") String chineseSurname,
            @retrofit2.http.Field("chineseName") String chineseName,
            @retrofit2.http.Field("spellSurname") String spellSurname,
            @retrofit2.http.Field("spellName") String spellName,
            @retrofit2.http.Field("cardNum") String cardNum,
            @retrofit2.http.Field("socialNum") String socialNum,
            @retrofit2.http.Field("sex") String sex,
            @retrofit2.http.Field("nation") String nation,
            @retrofit2.http.Field("marriage") String marriage,
            @retrofit2.http.Field("regaddress") String regadress,
            @retrofit2.http.Field("curaddress") String curaddress,
            @retrofit2.http.Field("birthPlace") String birthPlace,
            @retrofit2.http.Field("birthday") String birthday
    );

    /**
     * 第三方登录
     */
    @GET("thirdparty/login")
    Call<String> loginThirdParty(
            @Query("userSourceGroup") String userSourceGroup,
            @Query("isLogin") Integer isLogin,
            @Query("data") String extra_data
    );

    /**
     * 第三方短信登录
     */
    @GET("thirdparty/login/sms")
    Call<ApiResponse<ThirdLoginBean>> loginThirdPartySms(
            @Query("userSourceGroup") String userSourceGroup,
            @Query("isLogin") Integer isLogin,
            @Query("data") String extra_data
    );

    /**
     * 检查是否需要验证码
     */
    @GET("servlet/validatecodeneedcheck")
    Call<String> checkValidateCodeNeeded(
            @Query("username") String username
    );

    /**
     * 检查应用属性
     */
    @GET("app/checkAppForProperty")
    Call<String> checkAppForProperty(
            @Query("appId") String appId
    );

    /**
     * 获取短信验证码
     *
     * @param businessCode 标志取哪个验证码
     */
    @GET("sms/getValidateCode")
    Call<ApiResponse> getValidateCode(
            @Query("mobile") String mobile,
            @Query("businessCode") String businessCode
    );

}
