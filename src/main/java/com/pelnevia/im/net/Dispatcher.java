/*
 * Routes each raw server string: the exact heartbeat reply {h} marks both heartbeat flags in MyApp
 * live and refreshes the session view with code 1, and any other text goes to MsgAccepter.
 */
package com.pelnevia.im.net;

import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.utils.UIHandler;

import org.apache.mina.core.session.IoSession;

/**
 * @Title 消息分发类,分发来自服务器的消息
 */
public class Dispatcher{
	
	private MyApp app;
	private IoSession session;
	
	public Dispatcher(MyApp app,IoSession session){
		this.app = app;
		this.session = session;
	}

	public void dispense(String str,IoSession session){
		if (str.equals("{h}")) {//心跳
			app.setActive(true);
			app.setUiActive(true);
			UIHandler.notifySession(app, "", 1);
		}else {// 接受消息包
			MsgAccepter.dispense(app, str, session);
		}
	}
	
}
