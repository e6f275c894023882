/*
 * Group notice for a user's reply to a group invitation: the type goes to the parent constructor,
 * and member, nickName and the int confirm value are set afterwards through setters.
 */
package com.yuntongxun.ecsdk.im.group;

/**
 * 用户回复群组邀请
 */
public class ECReplyInviteGroupMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;
	private int confirm;

	public ECReplyInviteGroupMsg(ECGroupMessageType type) {
		super(type);
	}

	public void setMember(String member) {
		this.member = member;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}
}
