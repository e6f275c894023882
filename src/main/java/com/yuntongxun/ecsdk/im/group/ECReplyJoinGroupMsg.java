/*
 * Group notice for an administrator's answer to a join request: the type goes to the parent
 * constructor, and member, nickName, admin and the int confirm value are set afterwards through
 * setters.
 */
package com.yuntongxun.ecsdk.im.group;

/**
 * 管理员回复加入申请
 */
public class ECReplyJoinGroupMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;
	private String admin;
	private int confirm;

	public ECReplyJoinGroupMsg(ECGroupMessageType type) {
		super(type);
	}

	public void setMember(String member) {
		this.member = member;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}
}
