/*
 * Request methods for the login ticket, password login, third-party login and file upload
 * endpoints declared in CoreService. Each builds a Retrofit call and hands it, with the caller's
 * callback, to the inherited call method. Password and third-party login also pass
 * ApiResponse.class, while ticket and upload calls pass no class. The database overrides store
 * nothing and always return null.
 */
package bingo.touch.network;

import java.io.File;

import com.obbevo.baselib.config.AppConfig;

import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.cache.visitor.DatabaseVisitor;
import net.lanvevan.middlelib.request.guard.RequestParams;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class CoreObjNetworkVisitor<Data> extends DatabaseVisitor<Data> {

    /**
     * 获取登录Ticket
     */
    public void getLoginTicket(String client_secret, String token, String clientId, final SimpleDataCallback<Data> response) {
        // The jmtcp query value is the string form of freshly built request params, and the mode
        // is fixed to login_ticket_setup.
        Call<Data> call = (Call) retrofit.create(CoreService.class).getLoginTicket(client_secret, token, RequestParams.buildParams().toString(), clientId, "login_ticket_setup");
        call(call, response);
    }

    /**
     * 由密码登录
     */
    public void loginByPsw(String account, String psw, final SimpleDataCallback<Data> response) {
        // The account is sent as both userid and username; client secret, special secret and
        // third-party id are null, which Retrofit leaves out of the form, and the three "y" flags
        // ask for a special secret, a service ticket and an OAuth access token.
        Call<Data> call = (Call) retrofit.create(CoreService.class).login(account, account, psw, AppConfig.getSignatureClientId(), null, null, null, "password", "checkid_setup", "y", "y", "y");
        call(call, response, ApiResponse.class);
    }

    /**
     * 由账号登录
     */
    public void loginByThirdParty(String userSourceGroup, String userSourceAccount, String userSecret, final SimpleDataCallback<Data> response) {
        // Third-party login fixes credential type and mode and sets only the OAuth access token
        // flag to "y".
        Call<Data> call = (Call) retrofit.create(CoreService.class).loginByThirdParty("Thirdparty", AppConfig.getSignatureClientId(), "checkid_setup", "y", userSourceGroup, userSourceAccount, userSecret);
        call(call, response, ApiResponse.class);
    }

    /**
     * 上传单个文件
     */
    public void uploadFile(File file, String description, String filePartName, final SimpleDataCallback<Data> response) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData(filePartName, file.getName(), requestFile);

        // add another part within the multipart request
        RequestBody descriptionPart =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), description);


        // The description goes in a multipart part named description, beside the file part.
        Call<Data> call = (Call) retrofit.create(CoreService.class).uploadFile(descriptionPart, body);
        call(call, response);
    }

    @Override
    public void saveDataToDB(Data result) {

    }

    @Override
    public Data getDataFromDB() {
        return null;
    }

}
