/*
 * Returns server addresses. When preference key 23 holds a private host, the result is that single
 * host, joined as "h:p" when key 24 holds port "p". Otherwise the result is the built-in
 * ServerUrls.serverAddresses array.
 */
package com.yuntongxun.ecsdk.core.config;

import com.yuntongxun.ecsdk.core.ServerUrls;
import com.yuntongxun.ecsdk.core.h.PrefStore;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * 服务器地址：FIRST 为连接服务器，SECOND 为文件服务器；设置了私有云（键 23 地址、24 端口）时用私有云
 */
public class ServerEndpoints {

	public enum ServerType {
		FIRST, SECOND
	}

	public static String[] getAddresses(ServerType type) {
		String ip = PrefStore.getInstance().getString(23);
		if (!StringUtils.isEmpty(ip)) {
			String port = PrefStore.getInstance().getString(24);
			return new String[] { StringUtils.isEmpty(port) ? ip : ip + ":" + port };
		}
		return ServerUrls.serverAddresses;
	}
}
