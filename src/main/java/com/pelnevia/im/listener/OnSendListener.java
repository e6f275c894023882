package com.pelnevia.im.listener;

/**
 * 输入框发送回调
 */
public interface OnSendListener {
	/** url 已上传的语音, length 秒数 */
	void sendVoice(String url, String length);

	void sendText(String text);
}
