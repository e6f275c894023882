/*
 * Quit notice, adding the member and nickname.
 */
package com.yuntongxun.ecsdk.im.group;

/**
 * 用户退出群组
 */
public class ECQuitGroupMsg extends ECGroupNoticeMessage {

	private String member;
	private String nickName;

	/**
	 * The type is passed through to the base unchecked.
	 */
	public ECQuitGroupMsg(ECGroupMessageType type) {
		super(type);
	}

	public void setMember(String member) {
		this.member = member;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
