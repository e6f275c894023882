/*
 * Invitation notice, adding admin, member, nickname, declaration text and a confirm code.
 */
package com.yuntongxun.ecsdk.im.group;

/**
 * 管理员邀请加入群组
 */
public class ECInviterMsg extends ECGroupNoticeMessage {

	private String admin;
	private String member;
	private String nickName;
	private String declared;
	/**
	 * A raw integer that this class does not interpret.
	 */
	private int confirm;

	public ECInviterMsg(ECGroupMessageType type) {
		super(type);
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setDeclared(String declared) {
		this.declared = declared;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}
}
