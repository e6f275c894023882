/*
 * Drops repeated messages by version number before passing them to the app's chat listener. The
 * field version holds the highest version dispatched so far, and handlePushMessage raises it.
 * setVersion compares it with the server's figures to announce an offline count, handleNotify uses
 * it to decide whether to ask the engine to sync, and getReportVersion returns it.
 */
package com.yuntongxun.ecsdk.core.filter;

import org.json.JSONObject;

import android.content.Context;

import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.core.ECMessageParser;
import com.yuntongxun.ecsdk.core.ImMessageHelper;
import com.yuntongxun.ecsdk.core.OfflineMessage;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

/**
 * 按消息版本号过滤：已收到的版本不再分发；记下最新版本用于回报与离线同步
 */
public class PushFilter implements MessageFilter {

	private static final String TAG = LogUtil.getLogTag(PushFilter.class);
	final Context context;
	private OnChatReceiveListener listener;
	private int version;

	public PushFilter(Context context) {
		this.context = context;
	}

	@Override
	public void setChatReceiveListener(OnChatReceiveListener l) {
		listener = l;
	}

	@Override
	public void release() {
		listener = null;
	}

	/**
	 * 服务器最新版本与已同步版本之差即离线消息数
	 */
	@Override
	public synchronized void setVersion(int serverVersion, int historyVersion) {
		// With server 120, local 100 and history 105, the count is 120 - 105 = 15 offline
		// messages. A zero or negative result posts nothing.
		final int count = serverVersion - Math.max(version, historyVersion);
		final OnChatReceiveListener l = listener;
		if (count > 0 && l != null) {
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				@Override
				public void run() {
					l.onOfflineMessageCount(count);
				}
			});
		}
	}

	@Override
	public void handlePushMessage(int state, String json, int serial) {
		ECMessageParser parser = ImMessageHelper.parseMessage(json);
		if (parser == null) {
			return;
		}
		synchronized (this) {
			// Versions of 0 or below skip this check and never lower the stored version, so such
			// messages always pass. With a stored version of 10, messages of version 8 or 10 are
			// dropped, and one of 12 passes and raises the stored version to 12.
			if (parser.version > 0 && parser.version <= version) {
				LogUtil.d(TAG, "[handlePushMessage] drop repeated version %d", parser.version);
				return;
			}
			version = Math.max(version, parser.version);
		}
		// Dispatch runs outside the lock, so a slow listener does not block other calls into the
		// filter.
		ImMessageHelper.dispatchMessage(parser, listener);
	}

	@Override
	public void handleMessage(int state, String json, int serial) {
		handlePushMessage(state, json, serial);
	}

	/**
	 * 有更新的消息时向服务器同步到通知的版本
	 */
	@Override
	public void handleNotify(int state, String json) {
		OfflineMessage offline = ImMessageHelper.parseOfflineMessage(json);
		if (offline == null) {
			return;
		}
		try {
			// Content that is not JSON or has no integer version is only logged. A sync is
			// requested only for versions beyond the highest one already dispatched.
			int notified = new JSONObject(offline.content).getInt("version");
			if (notified > version) {
				NativeInterface.syncMessage(String.valueOf(notified));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e, "[handleNotify]");
		}
	}

	@Override
	public synchronized Object getReportVersion() {
		return Integer.valueOf(version);
	}
}
