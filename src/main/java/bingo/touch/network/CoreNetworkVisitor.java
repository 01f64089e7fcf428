package bingo.touch.network;

import net.lanvevan.middlelib.network.request.listener.ResponseListener;
import net.lanvevan.middlelib.network.request.visitor.BeanNetworkVisitor;
import net.lanvevan.middlelib.network.bean.BaseResponse;
import net.lanvevan.middlelib.network.bean.DataResponse;
import net.lanvevan.middlelib.db.jmtBean.RegexBean;

import retrofit2.Call;

public class CoreNetworkVisitor<Data extends BaseResponse> extends BeanNetworkVisitor<Data> {

    /**
     * 获取正则验证
     */
    public void getRegex(String keyName, final ResponseListener<Data> response) {
        Call<DataResponse<RegexBean>> call = retrofit.create(CoreService.class).getRegex(keyName);
        call(call, response, DataResponse.class, RegexBean.class);
    }

    @Override
    public void saveDataToDB(Data result) {

    }

    @Override
    public Data getDataFromDB() {
        return null;
    }

}
