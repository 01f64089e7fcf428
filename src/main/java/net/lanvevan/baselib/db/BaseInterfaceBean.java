/*
 * Carries gateway connection details as plain strings: outer and inner IP and port pairs, an
 * access token and cid. Ports are strings, so callers parse them; with no @SerializedName, JSON
 * keys must match field names such as "innerip".
 */
package net.lanvevan.baselib.db;

public class BaseInterfaceBean{

    // 网关IP
    private String ip;

    // 网关端口
    private String port;

    // 网关内网ip
    private String innerip;

    // 网关内网端口
    private String innerport;

    //accessToken
    private String accesstoken;

    private String cid;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getInnerip() {
        return innerip;
    }

    public void setInnerip(String innerip) {
        this.innerip = innerip;
    }

    public String getInnerport() {
        return innerport;
    }

    public void setInnerport(String innerport) {
        this.innerport = innerport;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid){
        this.cid = cid;
    }
}
