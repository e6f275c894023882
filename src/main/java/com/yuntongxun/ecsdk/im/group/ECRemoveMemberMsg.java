/*
 * Group notice for a member removed from a group: the notice type goes to the parent constructor,
 * and member and nickName are filled in afterwards through setters.
 */
package com.yuntongxun.ecsdk.im.group;

/**
 * 成员被移出群组
 */
public class ECRemoveMemberMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;

	public ECRemoveMemberMsg(ECGroupMessageType type) {
		super(type);
	}

	public void setMember(String member) {
		this.member = member;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
