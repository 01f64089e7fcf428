/*
 * Wraps a set of ApiService endpoints as callback-style methods on a String-typed DatabaseVisitor.
 * Each request method follows the same path. It builds a fresh Retrofit proxy from the inherited
 * retrofit field and takes one Call<String> from it. It then hands that Call, along with the
 * caller's SimpleDataCallback, to the inherited call method. ApiCallBuilder calls init on an
 * instance before returning it.
 */
package net.lanvevan.ZSJmt.network;

import java.io.File;
import java.util.Map;

import net.lanvevan.ZSJmt.network.api.ApiService;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.cache.visitor.DatabaseVisitor;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.LoginSession;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * ApiCall调用类，可参照此类，封装其他接口的调用
 */
public class ApiCall extends DatabaseVisitor<String> {

    /**
     * 检查是否需要验证码
     */

    public void checkValidateCodeNeeded(String username, SimpleDataCallback<String> callback) {
        // Unlike most methods here, this uses the call overload with a third class argument,
        // ApiResponse.class; checkAppForProperty uses the same overload with String.class.
        call(retrofit.create(ApiService.class).checkValidateCodeNeeded(username)
                , callback, ApiResponse.class);
    }

    @Override
    public String getDataFromDB() {
        return null;
    }

    @Override
    public void saveDataToDB(String data) {

    }

    public void requestInterface(String url, SimpleDataCallback<String> callback) {
        // The url goes through Retrofit's @Url, so a relative path is resolved against the base
        // URL and an absolute address replaces it.
        call(retrofit.create(ApiService.class).getUrl(url)
                , callback);
    }

    public void fetchUrlByGet(SimpleDataCallback<String> callback, String url, Map<String, String> params) {
        // Each map entry becomes a query parameter: url "list" with {"page":"2"} requests
        // list?page=2.
        call(retrofit.create(ApiService.class).fetchUrl(url, params)
                , callback);
    }

    public void postUrl(SimpleDataCallback<String> callback, String url, Map<String, String> params) {
        // Sends params as a form-encoded request body rather than in the query string.
        call(retrofit.create(ApiService.class).postUrl(url, params)
                , callback);
    }


    //第三方登录,isLogin 固定为1
    public void loginThirdParty(String extra_userSourceGroup, String extra_data, SimpleDataCallback<String> callback) {
        // The endpoint is a GET, so extra_data travels in the query string.
        call(retrofit.create(ApiService.class).loginThirdParty(extra_userSourceGroup, 1,
                extra_data)
                , callback);
    }

    public void uploadFile(File file, String fileType, SimpleDataCallback<String> callback) {
        // The file is sent twice: as a part named image that carries its file name, and by name in
        // the filename query parameter; fileType goes in the description part. For photo.jpg with
        // type 1, this gives ?filename=photo.jpg with parts description=1 and image(photo.jpg).
        // file must be non-null, since getName is called on it.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), fileType);
        call(retrofit.create(ApiService.class).uploadComponent(
                file.getName()
                , description, body)
                , callback);
    }

    //获取当前用户的认证结果
    public void checkAuthResult(SimpleDataCallback<String> callback) {
        // The user id is read from LoginSession when this runs, so the query names whoever is
        // logged in at that moment.
        call(retrofit.create(ApiService.class).getAuthResult(LoginSession.getUserId())
                , callback);
    }

    //获取认证图片
    public void getAuthImg(SimpleDataCallback<String> callback) {
        call(retrofit.create(ApiService.class).getAuthImg()
                , callback);

    }

    public void getRealNameApp(SimpleDataCallback<String> callback) {
        call(retrofit.create(ApiService.class).getRealNameApp()
                , callback);

    }

    public void checkAppForProperty(String id, SimpleDataCallback<String> callback) {
        call(retrofit.create(ApiService.class).checkAppForProperty(id)
                , callback, String.class);

    }

    public void getSmnj(SimpleDataCallback<String> callback) {
        call(retrofit.create(ApiService.class).getSmnj()
                , callback);

    }

    public void search(String key, SimpleDataCallback<String> callback) {
        call(retrofit.create(ApiService.class).getAllByKey(key)
                , callback);

    }

}
