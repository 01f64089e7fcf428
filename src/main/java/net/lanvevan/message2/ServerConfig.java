/*
 * Holds the message server's connection settings as static fields, filled from a JSON string kept
 * in system preferences under "base_interface_info". The static initializer calls load once, so
 * the getters return the stored values from the class's first use on; NettyClient reads getIp and
 * getPort when it connects.
 */
package net.lanvevan.message2;

import android.text.TextUtils;

import com.obbevo.baselib.config.PrefsHelper;

import net.lanvevan.middlelib.BingoApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {
    public static String innerIp;
    public static int innerPort;
    public static String ip;
    public static int port;
    public static String accessToken;
    public static String cid;

    public static String getIp(){
        return ip;
    }

    public static int getPort(){
        return port;
    }

    public static String getAccessToken(){
        return accessToken;
    }

    public static String getCid(){
        return cid;
    }

    /**
     * Returns true for any non-empty stored string, even when parsing throws; a missing key stops
     * parsing there, so earlier fields take new values and later ones keep old ones.
     */
    public static boolean load(){
        PrefsHelper prefs = PrefsHelper.getInstance(BingoApplication.getInstance());
        String content = prefs.getSys("base_interface_info");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject o = new JSONObject(content);
                innerIp = o.getString("innerIp");
                innerPort = o.getInt("innerPort");
                ip = o.getString("ip");
                port = o.getInt("port");
                accessToken = o.getString("accessToken");
                cid = o.getString("cid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    static {
        // Runs once at class initialization; values saved afterwards reach the fields only through
        // another explicit load call.
        load();
    }
}
