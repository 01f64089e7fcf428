/*
 * Issues login-related requests, each built from ApiService and handed with its callback to the
 * inherited call method. login and thirdPartyLogin also pass ApiResponse.class to call. The cache
 * hooks return null and discard what they are given, so this class never stores a response or
 * reads one back.
 */
package net.lanvevan.middlelib.cache.visitor;

import com.obbevo.baselib.config.AppConfig;

import net.lanvevan.middlelib.request.api.ApiService;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.request.guard.RequestParams;

import retrofit2.Call;

public class LoginVisitor<Data>
        extends DatabaseVisitor<Data> {


    public void addScore(
            SimpleDataCallback<Data> callback, String ruleKey) {
        Call<Data> call = (Call) retrofit.create(ApiService.class)
                .addScore(ruleKey);
        call(call, callback);
    }

    public void getLoginTicket(String clientSecret,
                                String token,
                                String clientId,
                                SimpleDataCallback<Data> callback) {
        // The third argument is the string form of RequestParams.buildParams(), sent along with
        // the fixed value login_ticket_setup.
        Call<Data> call = (Call) retrofit.create(ApiService.class)
                .openIdLogin(clientSecret,token, RequestParams.buildParams().toString(),clientId, "login_ticket_setup");
        call(call, callback);
    }

    public void login(String userName, String password, SimpleDataCallback<Data> callback) {
        // userName fills both of the first two arguments; the signature client id comes from
        // AppConfig, and the three nulls and the fixed strings are sent as written.
        Call<Data> call = (Call) retrofit.create(ApiService.class)
                .passwordLogin(userName,
                        userName,
                        password,
                        AppConfig.getSignatureClientId(),
                        null, null, null, "password", "checkid_setup", "y", "y", "y");
        call(call, callback, ApiResponse.class);
    }

    public void thirdPartyLogin(String userSourceGroup, String userSourceAccount, String userSpecialSecret, SimpleDataCallback<Data> callback) {
        // Sends the fixed value Thirdparty and the AppConfig signature client id ahead of the
        // caller's three values.
        Call<Data> call = (Call) retrofit.create(ApiService.class)
                .credentialLogin("Thirdparty", AppConfig.getSignatureClientId(), "checkid_setup", "y",userSourceGroup,userSourceAccount,userSpecialSecret);
        call(call, callback, ApiResponse.class);
    }

    @Override
    public Data getDataFromDB() {
        return null;
    }

    @Override
    public void saveDataToDB(Data data) {
    }

}
