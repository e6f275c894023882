/*
 * Process-wide Application object that holds shared client state: the heartbeat flags written by
 * the network and alarm receivers, the cached login user, the login flag, the notice Setting, and
 * a map from activity names to Handlers. Other components reach it through getApp and read or
 * update these fields directly.
 */
package com.pelnevia.im.myapp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.pelnevia.im.data.Setting;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title 应用App
 */
public class MyApp extends Application {

	private Setting notice;
	private boolean active = true;									//心跳是否成功
	private boolean uiActive = true;								//UI心跳是否成功
	private User user;												//用户登录信息
	private Map<String, Handler> handlers = new HashMap<String, Handler>(); //所有注册的过的Activity对应Handler
	private boolean login = false;									//是否为登录状态
	
	/**
	 * Casts the application context, so it works only when MyApp is the manifest's application
	 * class.
	 */
	public static MyApp getApp(Context context) {
		return (MyApp) context.getApplicationContext();
	}

	public boolean isUiActive() {
		return uiActive;
	}

	public void setUiActive(boolean uiActive) {
		this.uiActive = uiActive;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public User getUser_2() {
		// Loads from UserData only while the cache is null, so after setUser(null) the next call
		// reloads the stored user.
		if (user == null)
			user = UserData.getUser(this);
		return user;
	}
	
	public void onCreate() {
		super.onCreate();
		notice = new Setting(this);
	}
	
	public Setting getNotice() {
		return notice;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setUser(User user) {
		this.user = user;
		if(user!=null)
			UserData.setUser(JSON.toJSONString(user), this);
	}
	
	/**
	 * 注册Activity的handler
	 * @param activity
	 * @param handler
	 */
	public void register(String activity, Handler handler) {
		// A second register under the same name replaces the earlier handler, and getHandler
		// returns null for a name never registered.
		handlers.put(activity, handler);
	}
	
	public void unRegister(String activity) {
		handlers.remove(activity);
	}
	
	/**
	 * 得到在该Activity下注册过的handler
	 * @param activity
	 * @return
	 */
	public Handler getHandler(String activity) {
		return handlers.get(activity);
	}
	
}
