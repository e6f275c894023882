/*
 * Sends customer-desk requests to the native MCM layer: text messages, file, image or voice
 * messages, and start or end consultation. Each accepted native send returns a serial number. The
 * message and its listener are cached in MessageCache under that number as a decimal string. When
 * the native layer later calls onMCMMessageServiceCallback, McmEventDispatcher is posted to a
 * worker thread, finds the cache entry and notifies the listener on the UI thread. Sends that fail
 * at once are reported instead through the *FailedTask runnables, posted to the UI thread after
 * 500 ms.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.ecsdk.core.request.builder.MessageRequestFactory;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.filter.MessageFilter;
import com.yuntongxun.ecsdk.core.cache.MessageCache;
import com.yuntongxun.ecsdk.core.client.ClientInfo;
import com.yuntongxun.ecsdk.core.jni.IMCMMessageNative;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import java.util.UUID;

public class DeskMessenger extends ContextHolder{
	
	/**
	 * Read by McmEventDispatcher for incoming session messages; while it is null those messages
	 * are dropped.
	 */
	MessageFilter sessionListener ;
	
	static final String TAG = LogUtil.getTag(DeskMessenger.class);
	/**
	 * Used both to post failure tasks to the UI thread and to move native callbacks onto a worker
	 * thread.
	 */
	private ECHandlerHelper handlerHelper;
	
	private DeskMessenger(Context ctx, ECHandlerHelper handler) {
		super(ctx);
		handlerHelper = handler;
	}
	
	public static DeskMessenger newInstance (Context ctx , ECHandlerHelper handler ) {
		DeskMessenger dm = new DeskMessenger(ctx, handler) ;
		// The method name and JNI descriptor must match onMCMMessageServiceCallback(int, String,
		// int, int) exactly, or the native layer cannot call back; renaming or changing that
		// method's parameters breaks delivery.
		IMCMMessageNative.setMcmMessageCallBackParams(dm , "onMCMMessageServiceCallback" , "(ILjava/lang/String;II)V");
		return dm ;
	}
	
	/**
	 * The payload goes through StringUtils.encode, and the enum's code (not its ordinal) is sent.
	 * The native reply string is handed to RetValueResult.parse, so a malformed reply yields
	 * retValue -1 and counts as a failure.
	 */
	private static RetValueResult sendMcmMessage(DeskEventType eventId , String dstId,  String userData)
	{	
		String message = StringUtils.encode(userData);
		String result = IMCMMessageNative.sendMCMMessage(eventId.getCode(), dstId, message);
		LogUtil.d(TAG , "[sendMCMMessage] to: %s , message %s , result :%s" , dstId , message , result);
		return RetValueResult.parse(result);
	}
	
	/**
	 * Returns null only when the message or its receiver is null. Otherwise it returns a message
	 * ID even on failure, and reports the failure later through the listener.
	 */
	public final String sendDeskMessage(ECMessage message,
			ECDeskManager.OnSendDeskMessageListener l) {
		if (message == null || message.getTo() == null) {
			LogUtil.e(TAG , "[sendtoDeskMessage] message null or receiver empty.");
			return null;
		}
		
		ECMessage.Type type = message.getType();
		int retCode = SdkErrorCode.REQUEST_SUCCESS ;
		// A provisional ID from a local id, so the caller gets an ID even when the send fails; on
		// success it is replaced by one built from the native serial number.
		message.setMsgId(MessageRequestFactory.buildMsgId(String.valueOf(StringUtils.generateLocalId())));
		message.setMsgStatus(ECMessage.MessageStatus.SENDING);
		message.setDirection(ECMessage.Direction.SEND);
		message.setForm(ClientInfo.getUserId());
		message.setMsgTime(StringUtils.currentTime());
		message.setSessionId(message.getTo());
		if (type == ECMessage.Type.TXT) {
			if( !(message.getBody() instanceof ECTextMessageBody) ){
				// A TXT message with another body type throws here rather than reporting through
				// the listener.
				throw new IllegalArgumentException("ECMessage hsn't ECTextMessageBody .");
			}
			ECTextMessageBody body = (ECTextMessageBody)message.getBody();
			// Null or whitespace-only text, e.g. "   ", fails with 170012 without calling the
			// native layer.
			if(body.getMessage()==null || body.getMessage().trim().length()==0){
				retCode = 170012;
			} else {
				RetValueResult ret = sendMcmMessage(DeskEventType.UserEvt_SendMSG, message.getTo(), body.getMessage());
				if(ret.isSuccess()){
					// This key must equal String.valueOf(serialNumber) as McmEventDispatcher
					// builds it, or the completion is never matched.
					String cacheId = String.valueOf(ret.getSerialNumber());
					message.setMsgStatus(ECMessage.MessageStatus.SENDING);
					message.setMsgId(MessageRequestFactory.buildMsgId(cacheId));
					// 缓存
					MessageCache.put(cacheId, new MessageCache.CacheEntry(message  , l));
				}else{
					retCode = ret.getRetValue();
				}
			}
		} else if (type == ECMessage.Type.FILE || type == ECMessage.Type.IMAGE || type == ECMessage.Type.VOICE) {
			// The cast assumes these three types always carry an ECFileMessageBody; any other body
			// throws ClassCastException.
			ECFileMessageBody fileBody = (ECFileMessageBody)message.getBody();
			RetValueResult fret = MessageRequestFactory.sendFile(UUID
					.randomUUID().toString(), 
					fileBody.getLocalUrl(), message.getTo(), "", type.ordinal() , MessageRequestFactory.SendChannel.MCM);
			if(fret.isSuccess()){
				String cacheId = String.valueOf(fret.getSerialNumber());
				message.setMsgStatus(ECMessage.MessageStatus.SENDING);
				message.setMsgId(MessageRequestFactory.buildMsgId(cacheId));
				// 缓存
				MessageCache.put(cacheId,  new MessageCache.CacheEntry(message , l));
			}else{
				retCode = fret.getRetValue();
			}
		} else {
			// Any type other than TXT, FILE, IMAGE or VOICE fails with 170012 through the
			// listener.
			LogUtil.e(TAG , "[sendMessage]handle unknown message type. " + message.getType());
			retCode = 170012;
		}
		// On failure the message is marked FAILED and the listener runs on the UI thread 500 ms
		// later, after this method has already returned the ID; the listener may be null, which
		// SendMessageFailedTask tolerates.
		if (retCode != SdkErrorCode.REQUEST_SUCCESS) {
			message.setMsgStatus(ECMessage.MessageStatus.FAILED);
			handlerHelper.postDelayedRunnOnUI(new SendMessageFailedTask(this , l , retCode , message), 500);
		}
		return message.getMsgId();
	}

	public final void setSessionListener(MessageFilter l ) {
		sessionListener = l ;
	}
	
	/**
	 * With a null listener the native result is ignored entirely and nothing is cached, so a later
	 * completion for this serial number is logged and dropped.
	 */
	public final void finishConsultation(String agent ,
			ECDeskManager.OnFinishConsultationListener l  ) {
		LogUtil.d(TAG , "[finishConsultation] agent :"+agent);
		// A throwaway message whose only role is to carry the agent in its To field, which
		// FinishConsultationTask reads back.
		ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
		message.setTo(agent);
		RetValueResult ret = sendMcmMessage(DeskEventType.UserEvt_EndAsk , agent, "");
		if( l!=null ){
			if (!ret.isSuccess()) {
				int retCode = ret.getRetValue();
				handlerHelper.postDelayedRunnOnUI(new FinishConsultationFailedTask(this , l , retCode  , agent), 500);
			}else{
				MessageCache.put(String.valueOf(ret.getSerialNumber()), new MessageCache.CacheEntry(message , l));
			}
		}
	}
	
	/**
	 * Mirrors finishConsultation with the start event; the cached message carries the agent for
	 * StartConsultationTask.
	 */
	public final void startConsultation(String agent ,
			ECDeskManager.OnStartConsultationListener l  ) {
		LogUtil.d(TAG , "[startConsultation] agent :"+agent);
		ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
		message.setTo(agent);
		RetValueResult ret = sendMcmMessage(DeskEventType.UserEvt_StartAsk , agent, "");
		if( l!=null ){
			if (!ret.isSuccess()) {
				int retCode = ret.getRetValue();
				handlerHelper.postDelayedRunnOnUI(new StartConsultationFailedTask(this , l , retCode  , agent), 500);
			}else{
				 MessageCache.put(String.valueOf(ret.getSerialNumber()), new MessageCache.CacheEntry(message , l));
			}
		}
	}
	/**
	 * Called from native code. It only logs and posts McmEventDispatcher through postRunnOnThead,
	 * so cache lookups and listener dispatch run off the native calling thread.
	 */
	public void onMCMMessageServiceCallback(final int eventType , final String message , final int state ,final int serialNumber){
		LogUtil.d(TAG, "[onMCMMessageServiceCallback] event:" + eventType +" ,state:"+state+" ,serialNumber:"+serialNumber+" , message:"+message);
		handlerHelper.postRunnOnThead(new McmEventDispatcher(this, eventType, state, message, serialNumber));
	}
	
	/**
	 * Only the numeric codes reach the native layer, so constants can be reordered safely but
	 * their numbers must not change.
	 */
	public static enum DeskEventType{
		/** user 向agent 发起咨询请求 或者 消息  */
		UserEvt_StartAsk		(1),
		/** user 向agent 发起结束请求  */
		UserEvt_EndAsk			(2),
		/** user 向agent 发送文本消息  */
		UserEvt_SendMSG			(3),
		/**  user向agent 发送电子邮件  */
		UserEvt_SendMail  		(4),
		/** user向agent发送微信消息 */
		UserEvt_SendWXMsg  		(5),
		/** user 向 agentserver 获取坐席列表  */
		UserEvt_GetAGList  		(6),
		/** agentserver 向user响应坐席列表  */
		UserEvt_RespAGList  	(7),
		UserEvt_IRCN  			(8),
		
		AgentEvt_KFStateOpt  		(51),
		AgentEvt_KFStateResp  		(52),
		AgentEvt_SendMCM  			(53),
		AgentEvt_EndUserSession  	(54),
		AgentEvt_TransKF  			(55),
		AgentEvt_TransKFResp  		(56),
		AgentEvt_EnterCallService  	(57),
		AgentEvt_EnterCallSerResp  	(58),
		
		AgentNoty_NewUserAsk  		(59),
		AgentNoty_UserEndAsk  		(60),
		UserAgentSess_MessageNotify  		(61),
		
		;
		/**
		 * The initializer is always overwritten by the constructor.
		 */
		private int code = 1;
		private DeskEventType(int c) {
			code = c ;
		}
		public final int getCode() {
			return code;
		}
	}
}
