/*
 * Holds the login parameters as a string map keyed by ECInitParams constants and reads typed
 * values from it. It also supplies the network type and app version sent at login. Every update
 * writes the account into the session config and release clears it there, so the session names the
 * user of the current map. setLvsAddress keeps the load balancer address in memory, and only
 * saveLvsAddress writes it to PrefStore.
 */
package com.yuntongxun.ecsdk.core.g;

import java.util.HashMap;

import android.content.Context;

import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.core.config.ConfigManager;
import com.yuntongxun.ecsdk.core.h.PrefStore;
import com.yuntongxun.ecsdk.platformtools.ContextHolder;
import com.yuntongxun.ecsdk.platformtools.NetworkUtils;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * 登录参数；账号同时记入会话（键 2），登录成功后保存负载均衡地址（键 25 地址、26 端口）
 */
public class ConnectParams {

	private HashMap<String, String> params = new HashMap<String, String>();
	private String lvsIp;
	private int lvsPort;

	public static ConnectParams create(HashMap<String, String> initParams) {
		ConnectParams c = new ConnectParams();
		c.update(initParams);
		return c;
	}

	public void update(HashMap<String, String> initParams) {
		// Copies the map, so later changes to the caller's map do not alter these params.
		params = new HashMap<String, String>(initParams);
		ConfigManager.getInstance().getSession().set(2, getUserId());
	}

	public String getUserId() {
		return params.get(ECInitParams.KEY_USERID);
	}

	public String getUserAccount() {
		return getUserId();
	}

	public String getAccount() {
		return getUserId();
	}

	public ECInitParams.LoginAuthType getAuthType() {
		// An absent or unreadable type goes to toInt with 1 as the fallback. An id that fromId
		// does not know falls back to NORMAL_AUTH.
		ECInitParams.LoginAuthType type = ECInitParams.LoginAuthType.fromId(StringUtils.toInt(params.get(ECInitParams.KEY_AUTH_TYPE), 1));
		return type == null ? ECInitParams.LoginAuthType.NORMAL_AUTH : type;
	}

	public String getPassword() {
		return params.get(ECInitParams.KEY_PWD);
	}

	public String getSig() {
		return params.get(ECInitParams.KEY_SIG);
	}

	public String getToken() {
		return params.get(ECInitParams.KEY_TOKEN);
	}

	public String getAppKey() {
		return params.get(ECInitParams.KEY_APPKEY);
	}

	public int getMode() {
		// Without a mode value, the AUTO mode's value is used.
		return StringUtils.toInt(params.get(ECInitParams.KEY_MODE), ECInitParams.LoginMode.AUTO.getModeValue());
	}

	/**
	 * 应用的版本名
	 */
	public String getClientVersion() {
		Context context = ContextHolder.getContext();
		try {
			// No context or an unknown package ends in the catch and gives an empty string.
			return StringUtils.nullAsNil(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	public String getConnectType() {
		Context context = ContextHolder.getContext();
		return context == null ? "" : String.valueOf(NetworkUtils.getNetworkType(context));
	}

	public void setLvsAddress(String ip, int port) {
		lvsIp = ip;
		lvsPort = port;
	}

	public void saveLvsAddress() {
		// Nothing is saved until an address has been set. release clears the address, so a port
		// left behind is not written.
		if (!StringUtils.isEmpty(lvsIp)) {
			PrefStore.getInstance().put(25, lvsIp);
			PrefStore.getInstance().put(26, lvsPort);
		}
	}

	public void release() {
		params = new HashMap<String, String>();
		lvsIp = null;
		ConfigManager.getInstance().getSession().set(2, null);
	}

	@Override
	public String toString() {
		// Prints only the user id, app key, auth type and mode; the token is masked and the
		// password is left out.
		return "ConnectParams{userId=" + getUserId() + ", appKey=" + getAppKey() + ", authType=" + getAuthType()
				+ ", mode=" + getMode() + ", token=******}";
	}
}
