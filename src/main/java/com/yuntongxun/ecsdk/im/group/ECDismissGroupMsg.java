/*
 * Notice that a group was dismissed, adding admin and nickname to the base notice fields.
 */
package com.yuntongxun.ecsdk.im.group;

/**
 * 群组被解散
 */
public class ECDismissGroupMsg extends ECGroupNoticeMessage {

	private String admin;
	private String nickname;

	/**
	 * The type is passed by the caller and not checked against DISMISS.
	 */
	public ECDismissGroupMsg(ECGroupMessageType type) {
		super(type);
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
