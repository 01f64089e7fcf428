/*
 * Holds server addresses, with the public and inner ip and port kept as strings, together with the
 * access token and cid returned by login; every value passes through the accessors unchanged and
 * unchecked.
 */
package net.lanvevan.middlelib.db;

public class BaseInterfaceBean {

	//服务器ip
	private String ip;
	//端口
	private String port;
	//内网ip(传业务服务器)
	private String innerip;
	//内网port(传业务服务器)
	private String innerport;
	//登录返回的token
	private String accesstoken;
	//登录返回的cid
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

	/**
	 * Port is kept as a string, so no numeric parsing or range check happens here.
	 */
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

	public void setCid(String cid) {
		this.cid = cid;
	}
	
	

}
