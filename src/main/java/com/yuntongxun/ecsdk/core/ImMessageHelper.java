/*
 * Turns pushed JSON into SDK objects and routes them to a chat listener. parseMessage fills an
 * ECMessageParser. dispatchMessage then picks a path by msgType: plain messages are posted through
 * postRunnOnUI as a DispatchTask, and group notices go to handleGroupNotice. handleGroupNotice
 * reads the message's domain JSON, maps auditType to one notice subclass and posts a
 * GroupNoticeTask. parseOfflineMessage and parsePersonInfo are standalone parsers that return null
 * on empty input. Both tasks fall back to showNotification when the listener is null.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.offline.OfflineMsgFactory;
import com.yuntongxun.ecsdk.core.config.ConfigManager;
import com.yuntongxun.ecsdk.im.group.ECDismissGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECProposerMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyInviteGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyJoinGroupMsg;
import com.yuntongxun.ecsdk.platformtools.ClientStateHelper;
import com.yuntongxun.ecsdk.platformtools.ContextHolder;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImMessageHelper {
	private static final String TAG = LogUtil.tagOf(ImMessageHelper.class);

	/**
	 * 把推送上来的消息体解析成 ECMessageParser
	 * 
	 * @param json
	 * @return 解析结果，json 为空时返回 null
	 */
	public static ECMessageParser parseMessage(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}

		ECMessageParser parser = new ECMessageParser();
		// A JSONException is only logged, and the parser is still returned with whatever fields
		// were set before the failure. So non-empty but malformed JSON gives a non-null result.
		try {
			parser.parse(json);
		} catch (JSONException e) {
			LogUtil.error(TAG, e, "get JSONException");
		}

		return parser;
	}

	public static void dispatchMessage(ECMessageParser message,
			OnChatReceiveListener l) {
		// msgType is compared with the MessageType constants minus one. The range check runs
		// first, then the equality check for TYPE_TEN - 1. A value matching neither is dropped
		// with no callback and no notification. message must be non-null.
		if (message.msgType >= ECMessageParser.MessageType.TYPE_TEXT - 1
				&& message.msgType <= ECMessageParser.MessageType.TYPE_SEVEN - 1) {
			/**
			 * 普通消息
			 */
			ECHandlerHelper.postRunnOnUI(new DispatchTask(message, l));
		} else if (message.msgType == ECMessageParser.MessageType.TYPE_TEN - 1) {
			/**
			 * 群组通知消息
			 */
			handleGroupNotice(message, l);
		}
	}

	/**
	 * 解析离线消息
	 * 
	 * @param resp
	 *            离线消息json
	 */
	public static OfflineMessage parseOfflineMessage(String resp) {
		// Yields an OfflineMessage only when resp is non-empty JSON that has a version key and
		// OfflineMsgFactory.create returns non-null for that version. Its content keeps the whole
		// raw string and its type is set to 1. Any other case, including a non-integer version
		// that throws, returns null.
		if (!StringUtils.isEmpty(resp)) {
			try {
				JSONObject msgDoc = new JSONObject(resp);
				if (msgDoc.has("version")) {
					OfflineMessage offline = OfflineMsgFactory.create(msgDoc
							.getInt("version"));
					if (offline != null) {
						offline.content = resp;
						offline.type = 1;
						return offline;
					}
				}
			} catch (JSONException e) {
				LogUtil.error(TAG, e, "handleOffineMsg :: get JSONException");
			}
		}
		return null;
	}

	public static void handleGroupNotice(ECMessageParser parser,
			OnChatReceiveListener l) {
		GroupNoticeInfo noticeInfo = new GroupNoticeInfo();
		final String resp = parser.domain;
		try {
			// Each key is read only if present, so absent keys leave GroupNoticeInfo's own
			// defaults in place.
			JSONObject msgDoc = new JSONObject(resp);
			if (msgDoc.has("admin")) {
				noticeInfo.admin = msgDoc.getString("admin");
			}

			if (msgDoc.has("auditType")) {
				// If auditType ends up as -1 it matches no switch case, so the notice is silently
				// dropped.
				noticeInfo.auditType = StringUtils.toInt(
						msgDoc.getString("auditType"), -1);
			}

			if (msgDoc.has("confirm")) {
				noticeInfo.confirm = StringUtils.toInt(msgDoc.getString("confirm"),
						1);
			}

			if (msgDoc.has("declared")) {
				noticeInfo.declared = msgDoc.getString("declared");
			}

			if (msgDoc.has("groupId")) {
				noticeInfo.groupId = msgDoc.getString("groupId");
			}

			if (msgDoc.has("groupName")) {
				noticeInfo.groupName = msgDoc.getString("groupName");
			}

			if (msgDoc.has("member")) {
				noticeInfo.member = msgDoc.getString("member");
			}

			if (msgDoc.has("nickName")) {
				noticeInfo.nickName = msgDoc.getString("nickName");
			}
			if (msgDoc.has("ext")) {
				noticeInfo.ext = msgDoc.getString("ext");
			}

		} catch (JSONException e) {
			// A parse failure is printed and processing continues, keeping the fields already read
			// and still copying the message-level fields below.
			e.printStackTrace();
		}

		noticeInfo.messageId = parser.msgId;
		noticeInfo.sender = parser.sender;
		// A dateCreated of zero or less is replaced by the current time. For example, 0 becomes
		// StringUtils.currentTime().
		noticeInfo.dateCreated = (parser.dateCreated > 0 ? parser.dateCreated
				: StringUtils.currentTime());
		noticeInfo.version = parser.version;

		ECGroupNoticeMessage noticeMessage = null;

		// Only cases 1 to 8 and 10 build a notice. Value 9 and any other value leave noticeMessage
		// null, so nothing is posted and no notification is shown.
		switch (noticeInfo.auditType) {
		case 1:
			/**
			 * 用户申请加入
			 */
			ECProposerMsg proposerMsg = new ECProposerMsg(
					ECGroupNoticeMessage.ECGroupMessageType.PROPOSE);
			proposerMsg.setProposer(noticeInfo.member);
			proposerMsg.setNickName(noticeInfo.nickName);
			proposerMsg.setDeclared(noticeInfo.declared);
			noticeMessage = proposerMsg;
			break;
		case 2:
			/**
			 * 邀请加入群组
			 */
			ECInviterMsg inviterMsg = new ECInviterMsg(ECGroupNoticeMessage.ECGroupMessageType.INVITE);
			// For invites the notice's member field is stored as the admin. The member is taken
			// from the session's getString(2) value, but only when both ConfigManager and its
			// session exist; otherwise it stays unset.
			inviterMsg.setAdmin(noticeInfo.member);
			if (ConfigManager.getInstance() != null
					&& ConfigManager.getInstance().getSession() != null) {
				inviterMsg.setMember(ConfigManager.getInstance()
						.getSession().getString(2));
			}
			inviterMsg.setNickName(noticeInfo.nickName);
			inviterMsg.setConfirm(noticeInfo.confirm);
			inviterMsg.setDeclared(noticeInfo.declared);
			noticeMessage = inviterMsg;
			break;
		case 3:
			/**
			 * 用户加入
			 */
			ECJoinGroupMsg joinMsg = new ECJoinGroupMsg(ECGroupNoticeMessage.ECGroupMessageType.JOIN);
			joinMsg.setMember(noticeInfo.member);
			joinMsg.setNickName(noticeInfo.nickName);
			joinMsg.setDeclared(noticeInfo.declared);
			noticeMessage = joinMsg;
			break;
		case 4:
			/**
			 * 解散群组
			 */
			ECDismissGroupMsg dismissGroupMsg = new ECDismissGroupMsg(
					ECGroupNoticeMessage.ECGroupMessageType.DISMISS);
			// The notice's member is stored as the admin here, and the setter is setNickname with
			// a lowercase n.
			dismissGroupMsg.setAdmin(noticeInfo.member);
			dismissGroupMsg.setNickname(noticeInfo.nickName);
			noticeMessage = dismissGroupMsg;
			break;
		case 5:
			/**
			 * 用户退群
			 */
			ECQuitGroupMsg quitMsg = new ECQuitGroupMsg(ECGroupNoticeMessage.ECGroupMessageType.QUIT);
			quitMsg.setMember(noticeInfo.member);
			quitMsg.setNickName(noticeInfo.nickName);
			noticeMessage = quitMsg;
			break;
		case 6:
			/**
			 * 移除群成员
			 */
			ECRemoveMemberMsg removeMemberMsg = new ECRemoveMemberMsg(
					ECGroupNoticeMessage.ECGroupMessageType.REMOVE_MEMBER);
			removeMemberMsg.setMember(noticeInfo.member);
			removeMemberMsg.setNickName(noticeInfo.nickName);
			noticeMessage = removeMemberMsg;
			break;
		case 7:
			/**
			 * 回复加入群组申请
			 */
			ECReplyJoinGroupMsg replyGroupMsg = new ECReplyJoinGroupMsg(
					ECGroupNoticeMessage.ECGroupMessageType.REPLY_JOIN);
			replyGroupMsg.setMember(noticeInfo.member);
			replyGroupMsg.setNickName(noticeInfo.nickName);
			replyGroupMsg.setConfirm(noticeInfo.confirm);
			replyGroupMsg.setAdmin(noticeInfo.admin);
			noticeMessage = replyGroupMsg;
			break;
		case 8:
			/**
			 * 回复群组邀请
			 */
			ECReplyInviteGroupMsg replyInviteMsg = new ECReplyInviteGroupMsg(
					ECGroupNoticeMessage.ECGroupMessageType.REPLY_INVITE);
			replyInviteMsg.setMember(noticeInfo.member);
			replyInviteMsg.setNickName(noticeInfo.nickName);
			replyInviteMsg.setConfirm(noticeInfo.confirm);
			noticeMessage = replyInviteMsg;
			break;
		case 10:
			/**
			 * 修改群组信息
			 */
			ECModifyGroupMsg modifyGroupMsg = new ECModifyGroupMsg(
					ECGroupNoticeMessage.ECGroupMessageType.MODIFY_GROUP);
			modifyGroupMsg.setMember(noticeInfo.member);
			// Only the member and the raw ext string are passed on; nickName is not used for this
			// type.
			modifyGroupMsg.setModifyDoc(noticeInfo.ext);
			noticeMessage = modifyGroupMsg;
			break;
		default:
			break;
		}

		// These shared fields are set after the switch so that every subclass gets them. Posting
		// happens inside this check, so only recognised auditTypes reach the listener.
		if (noticeMessage != null) {
			noticeMessage.setSender(noticeInfo.sender);
			noticeMessage.setGroupId(noticeInfo.groupId);
			noticeMessage.setGroupName(noticeInfo.groupName);
			noticeMessage.setDateCreated(noticeInfo.dateCreated);
			ECHandlerHelper.postRunnOnUI(new GroupNoticeTask(l, parser,
					noticeMessage));

		}
	}

	/**
	 * Shows a notification through ClientStateHelper, using the context held by ContextHolder.
	 */
	static void showNotification(String content, String sender, int msgType) {
		ClientStateHelper.getInstance().showNotification(
				ContextHolder.getContext(), content, sender, msgType);
	}

	public static PersonInfo parsePersonInfo(final String json) {
		if (!StringUtils.isEmpty(json)) {
			try {
				PersonInfo personInfo = new PersonInfo();
				JSONObject doc = new JSONObject(json);

				if (doc.has("version")) {
					personInfo.setVersion(doc.getInt("version"));
				}

				if (doc.has("sex")) {
					int sex = doc.getInt("sex");
					// The normalised value is treated as 1-based: after normalising, one is
					// subtracted to index Sex.values(). A normalised value of 1 picks the first
					// Sex constant, and 2 picks the second.
					sex = StringUtils
							.normalizeIndex(PersonInfo.Sex.values().length, sex);
					personInfo.setSex(PersonInfo.Sex.values()[(sex - 1)]);
				}

				if (doc.has("nickname")) {
					personInfo.setNickName(doc.getString("nickname"));
				}

				if (doc.has("birth")) {
					personInfo.setBirth(doc.getString("birth"));
				}

				if (doc.has("sign")) {
					personInfo.setSign(doc.getString("sign"));
				}

				// The return sits inside the try. A JSONException, such as a non-numeric version
				// or sex, discards every field already set and ends in null.
				return personInfo;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.error(TAG, e , "get JSONException");
			}
		}
		return null;
	}

}
