/*
 * Writes raw server-issued interface configuration text under the base_interface_info key in the
 * system section of PrefsHelper, using the application context.
 */
package com.obbevo.baselib.util.config;

import com.obbevo.baselib.BaseApplication;
import com.obbevo.baselib.config.PrefsHelper;

/**
 * 保存服务端下发的系统接口配置（推送服务的地址、端口、令牌），供 net.lanvevan.message2.ServerConfig 读取
 */
public class ConfigStore {

    public static void saveConfig(String data) {
        PrefsHelper.getInstance(BaseApplication.getContext()).putSys("base_interface_info", data);
    }
}
