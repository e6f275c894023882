package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.config.ServerEndpoints;

public final class ServerUrls {
	public static String[] serverAddresses = new String[] {"203.0.113.1:8090",
														   "203.0.113.2:8090"};
	public static String serverAddress;
	
	static {
		ServerUrls.serverAddress = ServerEndpoints.getAddresses(ServerEndpoints.ServerType.SECOND)[0];
	}

	public static String getBaseUrl() {
		// The base URL has no trailing slash, so relative paths passed to it need their own
		// leading slash.
		return "http://" + ServerUrls.serverAddress;
	}
}
