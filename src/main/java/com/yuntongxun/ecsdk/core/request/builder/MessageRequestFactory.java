/*
 * Starts message work in the native engine and parses each reply string into a RetValueResult.
 * Text goes straight to sendMessage. Media and files go through uploadFile, using a file-server
 * URL cached from ServerUrls, and downloads go through downloadFile. Message ids join the current
 * user id and a given id with "|".
 */
package com.yuntongxun.ecsdk.core.request.builder;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.ServerUrls;
import com.yuntongxun.ecsdk.core.client.ClientInfo;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * 消息请求：交给引擎发送、上传、下载，返回请求号；消息 id 由账号与请求号组成
 */
public class MessageRequestFactory {

	public enum SendChannel {
		IM, MCM
	}

	/**
	 * Timeout in seconds passed to every upload.
	 */
	private static final int TIMEOUT_SECONDS = 60;
	/**
	 * Cached upload URL; null until init runs.
	 */
	private static String fileServer;

	/**
	 * 文件上传地址取当前的文件服务器
	 */
	public static void init() {
		fileServer = ServerUrls.getBaseUrl();
	}

	public static String createMsgId(String id) {
		// For example, user "u1" and id "42" give "u1|42"; a null user id is passed through
		// nullAsNil first.
		return StringUtils.nullAsNil(ClientInfo.getUserId()) + "|" + id;
	}

	public static String buildMsgId(String id) {
		return createMsgId(id);
	}

	public static RetValueResult sendTextMessage(String to, String text, String userData) {
		// The type is the TXT ordinal and the fourth argument is always empty.
		return RetValueResult.parse(NativeInterface.sendMessage(ECMessage.Type.TXT.ordinal(), StringUtils.nullAsNil(to),
				StringUtils.nullAsNil(text), "", StringUtils.encode(userData)));
	}

	public static RetValueResult sendMediaMessage(String uuid, String localPath, String to, String userData, int type) {
		return sendFile(uuid, localPath, to, userData, type, SendChannel.IM);
	}

	/**
	 * 上传文件并发给接收者，通道（IM 或客服 MCM）由引擎区分
	 */
	public static RetValueResult sendFile(String uuid, String localPath, String to, String userData, int type, SendChannel channel) {
		// Lazy init lets sendFile work without an explicit init. The URL is not refreshed again
		// until init is called.
		if (fileServer == null) {
			init();
		}
		// Passes the channel ordinal (IM 0, MCM 1), so reordering SendChannel changes the value
		// sent.
		String ret = NativeInterface.uploadFile(fileServer, StringUtils.nullAsNil(localPath), uuid,
				StringUtils.getFileExt(localPath), StringUtils.nullAsNil(to), StringUtils.encode(userData),
				StringUtils.nullAsNil(ClientInfo.getUserId()), channel.ordinal(), TIMEOUT_SECONDS, type);
		return RetValueResult.parse(ret);
	}

	public static RetValueResult downloadFile(String url, String uuid, String localPath, int type) {
		// The fourth argument is always 0.
		return RetValueResult.parse(NativeInterface.downloadFile(StringUtils.nullAsNil(url), StringUtils.nullAsNil(localPath), uuid, 0, type));
	}
}
