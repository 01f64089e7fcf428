/*
 * Turns QQ SDK login callbacks into toast messages, using a completed result's code to choose the
 * text.
 */
package net.lanvevan.middlelib.share.listener;

import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.share.model.ShareResult;

import com.obbevo.baselib.util.common.ToastUtils;

public class LoginListener implements IUiListener {
    @Override
    public void onComplete(Object o) {
        String msg = "";
        if (o == null) {
            msg = "登录出错";
        } else {
            Gson gson = new Gson();
            String s = o.toString();
            ShareResult result = gson.fromJson(s, ShareResult.class);
            // Gson leaves code at 0 when the JSON has no code field, so that case also reads as
            // success; any other code shows an empty toast.
            if(result.getCode()==0) {
                msg = "登录成功";
            }
        }
        ToastUtils.show(BingoApplication.getInstance(),msg);
    }


    @Override
    public void onError(UiError uiError) {
        ToastUtils.show(BingoApplication.getInstance(),uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        ToastUtils.show(BingoApplication.getInstance(),"取消");
    }
}
