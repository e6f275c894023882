/*
 * Join notice, adding the member, nickname and declaration text.
 */
package com.yuntongxun.ecsdk.im.group;

/**
 * 用户加入群组
 */
public class ECJoinGroupMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;
	private String declared;

	/**
	 * The caller supplies the type; nothing forces JOIN.
	 */
	public ECJoinGroupMsg(ECGroupMessageType type) {
		super(type);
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
}
