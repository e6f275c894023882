/*
 * Group-change notice, adding the member and a modification document string.
 */
package com.yuntongxun.ecsdk.im.group;

/**
 * 群组信息被修改
 */
public class ECModifyGroupMsg extends ECGroupNoticeMessage {

	private String member;
	/**
	 * Kept as an unparsed string.
	 */
	private String modifyDoc;

	public ECModifyGroupMsg(ECGroupMessageType type) {
		super(type);
	}

	public void setMember(String member) {
		this.member = member;
	}

	public void setModifyDoc(String modifyDoc) {
		this.modifyDoc = modifyDoc;
	}
}
