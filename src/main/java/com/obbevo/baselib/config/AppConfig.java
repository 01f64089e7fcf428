/*
 * Loads the app's raw XML resource once into a flat map of names to values and serves typed
 * lookups from it. getInstance builds the shared object and runs init with the application context
 * before publishing it. init reads the raw resource, parseStream parses it, and parseDocument
 * copies every attribute of each element under the document's first node into the map. The static
 * accessors are one-line lookups by fixed key, and a missing key comes back as null, false or 0
 * rather than an exception.
 */
package com.obbevo.baselib.config;

import android.content.Context;

import com.obbevo.baselib.BaseApplication;
import com.obbevo.baselib.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppConfig {
	/**
	 * Filled only by collectAttributes, and attribute names from all elements share one namespace,
	 * so a name repeated on a later element overwrites the earlier value.
	 */
	private Map<String, Object> values;
	private static volatile AppConfig instance;
	private boolean initialized = false;
	private InputStream configStream;

	/**
	 * The new object is fully loaded before it is assigned to the volatile field, so another
	 * thread reading instance never sees a half-filled map.
	 */
	public static AppConfig getInstance() {
		if (instance == null) {
			synchronized (AppConfig.class) {
				if (instance == null) {
					AppConfig config = new AppConfig();
					config.init(BaseApplication.getContext());
					instance = config;
				}
			}
		}
		return instance;
	}

	public AppConfig() {
		values = new HashMap<>();
	}

	public Map<String, Object> getValues() {
		return values;
	}

	/**
	 * A missing key and a key mapped to null both become an exception, which each typed getter
	 * catches.
	 */
	private Object requireValue(String key) throws Exception {
		Object value = getValues().get(key);
		if (value == null) {
			throw new Exception("该key没有配置相关值");
		} else {
			return value;
		}
	}

	public String getString(String key) {
		try {
			return requireValue(key).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Only the exact text "true" gives true; "TRUE", "1" or a missing key all give false.
	 */
	public boolean getBoolean(String key) {
		try {
			return requireValue(key).toString().equals("true");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * For example countDownTime="60" gives 60, while a missing key or text like "60s" is caught
	 * and gives 0.
	 */
	public int getInt(String key) {
		try {
			return Integer.parseInt(requireValue(key).toString());
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The flag is set before loading, so a later call does nothing even if the first load hit a
	 * parse error.
	 */
	public void init(Context ctx) {
		if (!this.initialized) {
			this.initialized = true;
			loadConfig(ctx);
		}
	}

	private void loadConfig(Context ctx) {
		configStream = ctx.getResources().openRawResource(R.raw.app_config);
		parseStream(configStream);
	}

	/**
	 * Parser and IO errors are printed and swallowed, which leaves the map as it was. Being
	 * public, it can fill a config built with the constructor from any stream.
	 */
	public void parseStream(InputStream is) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document doc;
		try {
			builder = factory.newDocumentBuilder();
			doc = builder.parse(is);
			doc.getDocumentElement().normalize();
			parseDocument(doc);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void parseDocument(Document d) {
		// Only direct children of the first node are scanned, and nested elements below them are
		// not visited. For example, in <config><item isDebug="true" countDownTime="60"/></config>,
		// isDebug and countDownTime are stored as strings.
		NodeList nodes = d.getFirstChild().getChildNodes();
		int len = nodes.getLength();
		for (int i = 0; i < len; i++) {
			Node node = nodes.item(i);
			// Text and whitespace nodes between elements are skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				parseNode(node);
			}
		}
	}

	private void parseNode(Node node) {
		collectAttributes(node, getValues());
	}

	// 将节点的所有属性以 名称-值 的形式存入map
	private void collectAttributes(Node node, Map<String, Object> values) {
		NamedNodeMap attrs = node.getAttributes();
		for (int i = 0, len = attrs.getLength(); i < len; i++) {
			values.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
	}

	/**
	 * @return 是否debug
	 */
	public static boolean isDebug() {
		return getInstance().getBoolean("isDebug");
	}


	/**
	 * @return 倒计时时长
	 */
	public static int getCountDownTime() {
		return getInstance().getInt("countDownTime");
	}

	public static String getLogUrl() {
		return getInstance().getString("log");
	}
	
	public static String getPublicSso(){
		return getInstance().getString("publicsso");
		
	}
	
	public static String getWebService(){
		return getInstance().getString("webservice");
		
	}
	
	public static String getWebExtra(){
		return getInstance().getString("webextra");
		
	}

	/**
	 * @return 签名客户端id
	 */
	public static String getSignatureClientId() {
		return getInstance().getString("signatureClientId");
	}

	/**
	 * @return 签名token
	 */
	public static String getSignatureToken() {
		return getInstance().getString("signatureToken");
	}

	/**
	 * @return 客户端类型
	 */
	public static String getTerminalType() {
		return getInstance().getString("terminalType");
	}

	/**
	 * @return push app id
	 */
	public static String getPushAppId() {
		return getInstance().getString("pushAppId");
	}

	/**
	 * @return push App Key
	 */
	public static String getPushAppKey() {
		return getInstance().getString("pushAppKey");
	}

	/**
	 * @return push App secret
	 */
	public static String getPushAppSecret() {
		return getInstance().getString("pushAppSecret");
	}

	/**
	 * @return String TCP注册地址
	 */
	public static String getRegisterTcp() {
		return getInstance().getString("registerTCP");
	}

	/**
	 * @return qq key
	 */
	public static String getQqKey() {
		return getInstance().getString("qq_key");
	}

	/**
	 * @return 微信key
	 */
	public static String getWxKey() {
		return getInstance().getString("wx_key");
	}

	/**
	 * @return 科大讯飞key
	 */
	public static String getKdxf() {
		return getInstance().getString("kdxf");
	}

	/**
	 * @return 数据库名
	 */
	public static String getDbName() {
		return getInstance().getString("dbName");
	}

	/**
	 * @return 正式环境数据库名
	 */
	public static String getDbNameFormal() {
		return getInstance().getString("dbNameFormal");
	}

	/**
	 * @return 数据库密码
	 */
	public static String getDbPsw() {
		return getInstance().getString("dbPsw");
	}

	public static String getEnvironment() {
		return getInstance().getString("environment");
	}

	public static String getWebStore() {
		return getInstance().getString("web-store");
	}

	public static String getHouseKeeper() {
		return getInstance().getString("house-keeper");
	}
}
