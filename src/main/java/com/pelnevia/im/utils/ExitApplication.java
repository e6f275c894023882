/*
 * Closes the app's pages from one process-wide instance that keeps two lists: the main pages
 * registered through addActivity, and a push/pop stack of group pages. exit() finishes the stack
 * first, then stops IMService using the first main page as the Context, closes the Client
 * connection, and finishes and forgets every main page.
 */
package com.pelnevia.im.utils;

import android.app.Activity;
import android.content.Intent;

import com.pelnevia.im.mina.Client;
import com.pelnevia.im.service.IMService;

import java.util.LinkedList;
import java.util.List;

/**
 * 退出管理: 主界面各页面 (addActivity/exit) 与群组页面栈 (push/pop/exitFromStack)
 */
public class ExitApplication {

	private static ExitApplication instance;
	private List<Activity> activities = new LinkedList<Activity>();
	private LinkedList<Activity> stack = new LinkedList<Activity>();

	private ExitApplication() {
	}

	/**
	 * The instance is created lazily; synchronized prevents two threads from each creating one.
	 */
	public static synchronized ExitApplication getInstance() {
		if (instance == null)
			instance = new ExitApplication();
		return instance;
	}

	public void addActivity(Activity act) {
		activities.add(act);
	}

	/** 关闭所有页面, 停止消息服务, 退出程序 */
	public void exit() {
		exitFromStack();
		// A Context is needed to stop the service, so stopping is skipped when no main page was
		// registered.
		if (!activities.isEmpty())
			activities.get(0).stopService(new Intent(activities.get(0), IMService.class));
		Client.close();
		for (Activity act : activities)
			act.finish();
		activities.clear();
	}

	public void push(Activity act) {
		stack.add(act);
	}

	/**
	 * Removes the newest entry whatever page calls it, so push and pop must be paired in
	 * last-in-first-out order.
	 */
	public void pop() {
		if (!stack.isEmpty())
			stack.removeLast();
	}

	/** 关闭栈中所有页面 */
	public void exitFromStack() {
		// Iterating a copy keeps the loop independent of any change to stack while pages finish.
		for (Activity act : new LinkedList<Activity>(stack))
			act.finish();
		stack.clear();
	}
}
