/*
 * Answers the web side with the logged-in user's profile as one flat JSON object read from
 * LoginSession. String fields default to empty strings so their keys are always present, while
 * cardType, sex, rank, overseas and marriage are copied without that default.
 */
package bingo.touch.plugins.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginInfoUtil extends Util {


    public LoginInfoUtil(Context context, CallbackContext callbackContext, JSONArray args) {
        super(context, callbackContext, args);
    }

    @Override
    public void permissionSuccess(int requestCode) {

    }

    @Override
    public void permissionFail(int requestCode) {

    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reads the session once and builds the reply on the calling thread; each path ends in a
     * success or an error call.
     */
    public void getLoginInfo() {
        try {
            UserInfoBean userInfoBean = LoginSession.getUserInfo();

            if (null != userInfoBean) {
                JSONObject json = new JSONObject();
                // TextUtils.isEmpty is true for both null and "", so a missing userId is sent as
                // "" rather than left out or sent as null.
                json.put("userId", TextUtils.isEmpty(userInfoBean.getUserId()) ? "" : userInfoBean.getUserId());
                json.put("name", TextUtils.isEmpty(userInfoBean.getName()) ? "" : userInfoBean.getName());
                json.put("fullName", TextUtils.isEmpty(userInfoBean.getFullName()) ? "" : userInfoBean.getFullName());
                json.put("cardNum", TextUtils.isEmpty(userInfoBean.getCardNum()) ? "" : userInfoBean.getCardNum());
                // No empty-string default here; whatever getCardType returns goes in as it is, and
                // the same holds for sex, rank, overseas and marriage.
                json.put("cardType", userInfoBean.getCardType());
                json.put("socialNum", TextUtils.isEmpty(userInfoBean.getSocialNum()) ? "" : userInfoBean.getSocialNum());
                json.put("sex", userInfoBean.getSex());
                json.put("rank", userInfoBean.getRank());
                json.put("realnameAuth", TextUtils.isEmpty(userInfoBean.getRealnameAuth()) ? "" : userInfoBean.getRealnameAuth());
                json.put("realnameAuthType", TextUtils.isEmpty(userInfoBean.getRealnameAuthType()) ? "" : userInfoBean.getRealnameAuthType());
                json.put("email", TextUtils.isEmpty(userInfoBean.getEmail()) ? "" : userInfoBean.getEmail());
                json.put("mobile", TextUtils.isEmpty(userInfoBean.getMobile()) ? "" : userInfoBean.getMobile());
                json.put("telephone", TextUtils.isEmpty(userInfoBean.getTelephone()) ? "" : userInfoBean.getTelephone());
                json.put("birthday", TextUtils.isEmpty(userInfoBean.getBirthday()) ? "" : userInfoBean.getBirthday());
                json.put("picture", TextUtils.isEmpty(userInfoBean.getPicture()) ? "" : userInfoBean.getPicture());
                json.put("description", TextUtils.isEmpty(userInfoBean.getDescription()) ? "" : userInfoBean.getDescription());
                json.put("nation", TextUtils.isEmpty(userInfoBean.getNation()) ? "" : userInfoBean.getNation());
                json.put("education", TextUtils.isEmpty(userInfoBean.getEducation()) ? "" : userInfoBean.getEducation());
                json.put("overseas", userInfoBean.getOverseas());
                json.put("marriage", userInfoBean.getMarriage());
                json.put("international", TextUtils.isEmpty(userInfoBean.getInternational()) ? "" : userInfoBean.getInternational());
                json.put("regaddress", TextUtils.isEmpty(userInfoBean.getRegaddress()) ? "" : userInfoBean.getRegaddress());
                json.put("curaddress", TextUtils.isEmpty(userInfoBean.getCuraddress()) ? "" : userInfoBean.getCuraddress());
                json.put("workuint", TextUtils.isEmpty(userInfoBean.getWorkuint()) ? "" : userInfoBean.getWorkuint());
                json.put("homephone", TextUtils.isEmpty(userInfoBean.getHomephone()) ? "" : userInfoBean.getHomephone());
                json.put("rprType", TextUtils.isEmpty(userInfoBean.getRprType()) ? "" : userInfoBean.getRprType());
                json.put("remark", TextUtils.isEmpty(userInfoBean.getRemark()) ? "" : userInfoBean.getRemark());
                json.put("birthPlace", TextUtils.isEmpty(userInfoBean.getBirthPlace()) ? "" : userInfoBean.getBirthPlace());
                json.put("nickname", TextUtils.isEmpty(userInfoBean.getNickname()) ? "" : userInfoBean.getNickname());
                json.put("chineseSurname", TextUtils.isEmpty(userInfoBean.getChineseSurname()) ? "" : userInfoBean.getChineseSurname());
                json.put("chineseName", TextUtils.isEmpty(userInfoBean.getChineseName()) ? "" : userInfoBean.getChineseName());
                json.put("spellSurname", TextUtils.isEmpty(userInfoBean.getSpellSurname()) ? "" : userInfoBean.getSpellSurname());
                json.put("spellName", TextUtils.isEmpty(userInfoBean.getSpellName()) ? "" : userInfoBean.getSpellName());
                // Keys follow the getter names, including the spelling workuint, so the web side
                // has to read them exactly as written here.
                callbackContext.success(json);
            } else {
                // A missing user yields a success reply carrying a message string instead of an
                // error, so callers have to check for that message.
                callbackContext.success("{\"message\":\"读取用户数据失败\"}");
            }

        } catch (Exception e) {
            // Any exception while reading or packing, including a JSONException from put, ends in
            // an error reply with an empty message.
            callbackContext.error("");
            e.printStackTrace();
        }
    }

}
