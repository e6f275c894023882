/*
 * Five callbacks with no arguments and no return values, one per panel button.
 */
package com.pelnevia.im.listener;

/**
 * 聊天输入面板的按钮回调
 */
public interface PickerListener {
	void sendMoney();

	void requestVoice();

	void requestVideo();

	void giveCoin();

	void askCoin();
}
