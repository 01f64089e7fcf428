/*
 * Assembles the common request parameters as one JSON object: app version, terminal type, the last
 * stored location and, when present, the stored area. toParamPair wraps that JSON text under the
 * name jmtcp for callers that attach it as a single parameter.
 */
package net.lanvevan.middlelib.request.guard;

import android.text.TextUtils;

import com.obbevo.baselib.BaseConfig;
import com.obbevo.baselib.config.PrefsHelper;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.db.jmtBean.AreaBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求的公共参数提供类
 */
public class RequestParams {
    /**
     * 抽取公共参数
     * @return String[]{"key","value"}
     */
    public static String[] toParamPair() {
        JSONObject j = buildParams();
        // Null only when building the JSON threw a JSONException.
        if(j==null) return null;
        return new String[]{"jmtcp",j.toString()};
    }

    public static JSONObject buildParams() {
        JSONObject jmtcp = new JSONObject();
        try {
            // 系统公共部分
            jmtcp.put("versionNum", BaseConfig.versionNum);
            jmtcp.put("terminalType", com.obbevo.baselib.config.AppConfig.getTerminalType());

            // 获取当前位置（经纬度）
            double[] ll_obj = PrefsHelper.getInstance(BingoApplication.getInstance()).getDoubles("location_long_lati");
            if(ll_obj!=null){
                // Coordinates are sent as strings, with index 0 as longitude and index 1 as
                // latitude, so a stored {113.2, 23.1} gives "113.2" and "23.1". With nothing
                // stored, both are empty strings.
                jmtcp.put("longitude", ll_obj[0]+"");
                jmtcp.put("latitude", ll_obj[1]+"");
            }else {
                jmtcp.put("longitude", "");
                jmtcp.put("latitude","");
            }

            String areaJson = PrefsHelper.getInstance(BingoApplication.getInstance()).getSys("area");
            // 获取当前地区
            if (!TextUtils.isEmpty(areaJson)) {
                AreaBean bean = new Gson().fromJson(areaJson, AreaBean.class);
                jmtcp.put("areaId", bean.getAreaId());
                try {
                    // The name is URL-encoded as UTF-8. If encoding fails, only areaName is left
                    // out and the other fields are still returned.
                    jmtcp.put("areaName", URLEncoder.encode(bean.getName(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return jmtcp;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
