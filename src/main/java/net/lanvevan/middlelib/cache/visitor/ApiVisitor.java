/*
 * Sends share-url, event-log and third-party secret requests, each built from ApiService and
 * passed with its callback to the inherited call method. The cache hooks forward to getDefaultData
 * and saveData, which by default yield null and store nothing, so a subclass must override them
 * before any cache fallback can find data.
 */
package net.lanvevan.middlelib.cache.visitor;

import net.lanvevan.middlelib.request.api.ApiService;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiResponse;

import retrofit2.Call;

/**
 * 扩展提取Api服务数据的Visitor基类。
 *
 * @param <Data> api服务的数据
 */
public class ApiVisitor<Data extends ApiResponse>
        extends InternetVisitor {


    @Override
    public Object getDataFromDB() {
        return getDefaultData();
    }

    @Override
    public void saveDataToDB(Object data) {
        // Data erases to ApiResponse, so a value that is not an ApiResponse fails here with
        // ClassCastException.
        saveData((Data) data);
    }

    public void getShareUrl(DataCallback<Data> callback, int type) {
        Call<Data> call = (Call) retrofit.create(ApiService.class)
                .getShareUrl(type);
            call(call, callback);
    }

    public void saveEventLog(DataCallback<Data> callback, String eventLog) {
        Call<Data> call = (Call) retrofit.create(ApiService.class)
                .saveEventLog(eventLog);
        call(call, callback);
    }

    public void getThirdLoginInfo(String userSourceGroup, String userSourceAccount,DataCallback<Data> callback){
        Call<Data> call = (Call) retrofit.create(ApiService.class)
                .refreshSpecialSecret(userSourceGroup, userSourceAccount);
        // Unlike the two requests above, this one also passes ApiResponse.class to call.
        call(call, callback, ApiResponse.class);
    }

    /**
     * 数据初值的返回
     */
    public Data getDefaultData() {
        return null;
    }

    /**
     * 数据储存方法
     *
     * @param data
     */
    public void saveData(Data data) {
    }

}
