/*
 * Turns one incoming message JSON into an ECMessage in two steps: parse copies the known keys into
 * the public fields, then toECMessage builds a received, successful message from those fields.
 * parse must run first, and it reads the account from CoreControlManager.instance, so a connection
 * must already be set up. Wire msgType values sit one below the MessageType constants: 1 means
 * text, 2 voice, 3 video and 4 image. Any other value produces a plain file body. File URLs that
 * are not absolute are prefixed with ServerUrls.getBaseUrl().
 */
package com.yuntongxun.ecsdk.core;

import android.util.Base64;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.platformtools.HashUtil;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ECMessageParser {
	public static final class MessageType {
		public static final int TYPE_ONE = 0x01;
		public static final int TYPE_TEXT = 0x02;
		public static final int TYPE_VOICE = 0x03;
		public static final int TYPE_VIDEO = 0x04;
		public static final int TYPE_IMAGE = 0x05;
		public static final int TYPE_SIX = 0x06;
		public static final int TYPE_SEVEN = 0x07;
		public static final int TYPE_EIGHT = 0x08;
		public static final int TYPE_NINE = 0x09;
		public static final int TYPE_TEN = 0x0A;
		
		private static final int[] ALL_TYPES = new int[] {
			TYPE_ONE, TYPE_TEXT, TYPE_VOICE, TYPE_VIDEO, TYPE_IMAGE, 
			TYPE_SIX, TYPE_SEVEN, TYPE_EIGHT, TYPE_NINE, TYPE_TEN };
		
		protected MessageType() {
		}
	}

	public int version;

	public int msgType;

	public String msgId;

	public String crc;

	public String rawJson;

	public String content;

	public String sender;

	public String receiver;

	public String fileName;

	public String fileUrl;

	public long dateCreated;

	public int mcmEvent;

	public String picData;

	public String domain;

	public final ECMessage toECMessage() {
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		// Every type except wire 1 (TYPE_TEXT - 1) is treated as a file message, including 0 when
		// msgType was never set.
		if (this.msgType != MessageType.TYPE_TEXT - 1) {
			String path = StringUtils.formatUrl(this.fileUrl);
			if (!StringUtils.isEmpty(path) && !path.startsWith("http")) {
				path = ServerUrls.getBaseUrl() + path;
			}
			ECFileMessageBody fileBody = new ECFileMessageBody();
			if (this.msgType == MessageType.TYPE_IMAGE - 1) {
				ECImageMessageBody imageBody = new ECImageMessageBody();
				// A "_thum" suffix marks a thumbnail URL. It is kept as the thumbnail, and the
				// 5-character suffix is cut off for the full image, so "…/a.jpg_thum" becomes
				// "…/a.jpg".
				if (!StringUtils.isEmpty(path) && path.endsWith("_thum")) {
					imageBody.setThumbnailFileUrl(path);
					path = path.substring(0, path.length() - 5);
				}
				fileBody = imageBody;

			} else if (this.msgType == MessageType.TYPE_VOICE - 1) {
				fileBody = new ECVoiceMessageBody(path);
			} else if (this.msgType == MessageType.TYPE_VIDEO - 1) {
				fileBody = new ECVideoMessageBody();
			}
			fileBody.setRemoteUrl(path);
			ECMessage.Type[] allTypes = ECMessage.Type.values();
			// msgType is used as an index into ECMessage.Type.values(), so the enum's declaration
			// order has to follow the wire numbering.
			msg.setType(allTypes[StringUtils.clampIndex(allTypes.length, this.msgType)]);
			fileBody.setFileName(this.fileName);
			fileBody.setDownloaded(false);
			// path is reused to hold the file extension, which has any "_thum" marker stripped as
			// well.
			path = StringUtils.getFileExt(this.fileName);
			if (!StringUtils.isEmpty(path) && path.endsWith("_thum")) {
				path = path.replace("_thum", "");
			}
			fileBody.setFileExt(path);
			msg.setBody(fileBody);
		} else {
			msg.setBody(new ECTextMessageBody(this.content));
		}
		msg.setForm(this.sender);
		msg.setTo(this.receiver);
		// A dateCreated of zero or less (never set or not parsed) is replaced by the current time.
		msg.setMsgTime((this.dateCreated > 0) ? this.dateCreated : StringUtils.currentTime());
		msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
		msg.setDirection(ECMessage.Direction.RECEIVE);
		msg.setMsgId(this.msgId);
		// A receiver starting with "G" or "g" marks a group, which then becomes the session.
		// Otherwise the sender is the session, so a one-to-one chat is filed under the peer.
		boolean isGroupMsg = this.receiver != null && this.receiver.toUpperCase().startsWith("G");
		msg.setSessionId(isGroupMsg ? this.receiver : this.sender);
		msg.setVersion(this.version);
		msg.setUserData(this.domain);
		return msg;
	}

	public final void parse(String json)
			throws JSONException {
		// Empty input returns early and leaves every field as it was.
		if (StringUtils.isEmpty(json)){
			return;
		}

		this.rawJson = json;
		JSONObject jsonObject = new JSONObject(json);
		// Each field is assigned only when its key is present, so absent keys keep their previous
		// values if one parser object is reused.
		if (jsonObject.has("version")) {
			this.version = jsonObject.getInt("version");
		}
		if (jsonObject.has("msgType")) {
			this.msgType = jsonObject.getInt("msgType");
		}
		// version is read before this point, so the fallback id below already includes the parsed
		// version.
		if (jsonObject.has("msgId")) {
			this.msgId = jsonObject.getString("msgId");
		} else {
			// The fallback id is derived from the raw message JSON and its version.
			this.msgId = HashUtil.hash(json.getBytes()) + "_" + this.version;
		}
		if (jsonObject.has("msgContent")) {
			this.content = jsonObject.getString("msgContent");
		}
		if (jsonObject.has("msgSender")) {
			this.sender = jsonObject.getString("msgSender");
		}
		if (jsonObject.has("msgReceiver")) {
			this.receiver = jsonObject.getString("msgReceiver");
			// Requires CoreControlManager.instance and its connectParams to be non-null, otherwise
			// this throws NullPointerException.
			String localVoIP = CoreControlManager.instance.connectParams.getAccount();
			this.receiver = StringUtils.resolveReceiver(this.receiver, localVoIP);
		}
		if (jsonObject.has("msgFileName")) {
			this.fileName = jsonObject.getString("msgFileName");
		}
		if (jsonObject.has("msgFileUrl")) {
			this.fileUrl = jsonObject.getString("msgFileUrl");
		}

		if (jsonObject.has("msgDateCreated")) {
			this.dateCreated = StringUtils.parseTime(jsonObject.getString("msgDateCreated"), StringUtils.currentTime());
		}

		if (jsonObject.has("msgPicData")) {
			this.picData = jsonObject.getString("msgPicData");
		}

		if (jsonObject.has("msgDomain")) {
			this.domain = jsonObject.getString("msgDomain");
			// Base64.decode throws IllegalArgumentException on malformed input, and that exception
			// is not caught here.
			if (!StringUtils.isEmpty(this.domain)) {
				byte[] domainByte = this.domain.getBytes();
				// Decoded bytes become a String in the platform charset.
				domainByte = Base64.decode(domainByte, Base64.DEFAULT);
				this.domain = new String(domainByte);
			}
		}

		// This runs after both fileName and fileUrl are read, so the name is only taken from the
		// URL when the JSON gave none.
		if (StringUtils.isEmpty(this.fileName) && !StringUtils.isEmpty(this.fileUrl)) {
			this.fileName = StringUtils.getFileNameFromUrl(this.fileUrl);
		}

		if (jsonObject.has("msgCrc")) {
			this.crc = jsonObject.getString("msgCrc");
		}
		if (jsonObject.has("mcmEvent")) {
			this.mcmEvent = jsonObject.getInt("mcmEvent");
		}
	}
}
