/*
 * Worker-thread handler for one native MCM callback. Event 1 is the completion of a request sent
 * earlier: its serial number is looked up in MessageCache, and the cached listener's type chooses
 * which task is posted to the UI thread. Event 2 is an incoming session message and goes to the
 * messenger's sessionListener. Any other event type is ignored.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.cache.MessageCache;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

final class McmEventDispatcher implements Runnable {
	final int eventType ;
	final int state ;
	final String message ;
	final int serialNumber ;
	
	final DeskMessenger owner;
	
	
	McmEventDispatcher(DeskMessenger owner , int event , int state , 
			String message , int serial) {
		this.owner = owner;
		this.eventType = event;
		this.state = state;
		this.message = message ;
		this.serialNumber = serial ;
	}

	@Override
	public final void run() {
		
		// 1: result of a sent request, 2: incoming session message
		switch (eventType) {
		case 1:
			handleOnSendMcmMessageEvent();
			break;
		
		case 2:
			handleReceiveMessageEvent();
			break;
			
		default:
			break ;
		}
	
	
	}
	/**
	 * 处理收到消息广播〈过滤〉
	 */
	private void handleReceiveMessageEvent() {
		
		// Runs on the worker thread, not the UI thread; with no listener set the message is
		// silently dropped.
		if(owner.sessionListener != null){
			owner.sessionListener.handleMessage(state, message, serialNumber);
		}
	}
	
	private void handleOnSendMcmMessageEvent() {
		// The key is built the same way DeskMessenger builds it when caching, as the decimal
		// serial number.
		MessageCache.CacheEntry obj = MessageCache.get(String
				.valueOf(serialNumber));
		
		// Hit when no entry matches or it has no listener, for example a text send made with a
		// null listener, or a start or finish call without one, which caches nothing.
		if (obj == null || obj.listener == null || obj.message == null) {
			LogUtil.e(DeskMessenger.TAG , "[handleOnSendMcmMessageEvent] error : " + state);
			return;
		}
		DeskCallback callback = obj.listener;
	
		boolean isSend = false;
		ECMessage ecMessage = obj.message;
		// Start and finish listeners are checked first, and isSend stops a listener that
		// implements several interfaces from also being handled as a send-message listener.
		if(callback instanceof ECDeskManager.OnStartConsultationListener) { 
			ECHandlerHelper.postRunnOnUI(new StartConsultationTask(owner 
					, (ECDeskManager.OnStartConsultationListener)callback , state , ecMessage));
			isSend = true ;
		}
		else if(callback instanceof ECDeskManager.OnFinishConsultationListener) {
			ECHandlerHelper.postRunnOnUI(new FinishConsultationTask(owner  
					,(ECDeskManager.OnFinishConsultationListener) callback , state , ecMessage));
			isSend = true ;
		}
		
		if(!isSend && callback instanceof ECDeskManager.OnSendDeskMessageListener) {
			// Only send-message completions update the message status: state equal to
			// REQUEST_SUCCESS gives SUCCESS, and any other value gives FAILED.
			ecMessage.setMsgStatus(state==SdkErrorCode.REQUEST_SUCCESS? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
			ECHandlerHelper.postRunnOnUI(new SendMessageCompleteTask(owner 
					, (ECDeskManager.OnSendDeskMessageListener)callback
					, state , ecMessage));
		}
	}
	
	
}
