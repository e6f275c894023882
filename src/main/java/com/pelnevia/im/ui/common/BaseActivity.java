/*
 * Base screen whose onCreate binds the activity to the app object, registers a toast-showing
 * Handler with it under NAME, and creates the user, session and message database helpers for this
 * activity. onDestroy unregisters that key again. Subclasses read the helpers through the getters,
 * and these are null until onCreate has run. A first press of the back key closes the screen.
 */
package com.pelnevia.im.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.nzh.cmn.ui.SuperActivity;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.db.DBMsg;
import com.pelnevia.im.db.DBSession;
import com.pelnevia.im.db.DBUser;
import com.pelnevia.im.myapp.MyApp;

public class BaseActivity extends SuperActivity {
	public static final String NAME="BaseActivity";		//用来在MyApp进行Map管理当前类的Handle变量val
	protected MyApp app;		//全局变量app，在当前类进行赋值操作！
	protected BaseActivity act;		//绑定当前的Activity，用了方便内部类调用它
	
	protected DBUser dbUser;
	public DBUser getDbUser() {return dbUser;}	 
	public void setDbUser(DBUser dbUser) {this.dbUser = dbUser;}
	
	protected DBSession dbSession;
	public DBSession getDbSession() {
		return dbSession;
	}
	public void setDbSession(DBSession dbSession) {
		this.dbSession = dbSession;
	}
	
	protected DBMsg dbMsg;
	public DBMsg getDbMsg() {return dbMsg;}
	public void setDbMsg(DBMsg dbMsg) {this.dbMsg = dbMsg;}
	
	/**
	 * Shows each message's obj as a toast on act; act is assigned in onCreate before the handler
	 * is registered, so registered senders always find it set.
	 */
	public Handler handler=new Handler() {	
		public void handleMessage(Message msg) {
			ToastUtil.show(act,msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// act must be set before register, because the handler's toast uses it.
		act=this;		//赋值给自己
		app=MyApp.getApp(act);	//获得全局变量app
		app.register(NAME,handler);		//注册值，第一参数map的key值，第二个handle是map的value值
		// Helpers are built after super.onCreate; FriendPage depends on getDbUser() being non-null
		// by the time it is constructed.
		dbUser=new DBUser(this);
		dbSession=new DBSession(this);
		dbMsg=new DBMsg(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down finishes the screen; held-key repeats (repeat count above 0)
		// fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onDestroy() {
		// Undoes the registration from onCreate, keyed by the same NAME.
		app.unRegister(NAME);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
