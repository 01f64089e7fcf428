/*
 * Network visitor for ApiResponse-typed results that fetches regex validation config through
 * CoreService and keeps nothing in a local database.
 */
package bingo.touch.network;

import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.db.jmtBean.RegexBean;

import retrofit2.Call;

public class CoreNetworkVisitor<Data extends ApiResponse> extends InternetVisitor<Data> {

    /**
     * 获取正则验证
     */
    public void getRegex(String keyName, final DataCallback<Data> response) {
        Call<Data> call = (Call) retrofit.create(CoreService.class).getRegex(keyName);
        // The list wrapper and RegexBean classes go to the inherited call with the callback,
        // matching the list-of-RegexBean type the service declares.
        call(call, response, ApiListResponse.class, RegexBean.class);
    }

    @Override
    public void saveDataToDB(Data result) {

    }

    @Override
    public Data getDataFromDB() {
        return null;
    }

}
