/*
 * Join-request notice, adding the requester, nickname and declaration text.
 */
package com.yuntongxun.ecsdk.im.group;

/**
 * 用户申请加入群组
 */
public class ECProposerMsg extends ECGroupNoticeMessage {

	private String proposer;
	private String nickName;
	private String declared;

	/**
	 * The type comes from the caller and is stored unchecked by the base.
	 */
	public ECProposerMsg(ECGroupMessageType type) {
		super(type);
	}

	public void setProposer(String proposer) {
		this.proposer = proposer;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setDeclared(String declared) {
		this.declared = declared;
	}
}
