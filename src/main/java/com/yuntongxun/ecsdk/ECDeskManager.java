/*
 * Customer-desk operations, each answered through a listener that receives an ECError.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.DeskCallback;

public abstract interface ECDeskManager
{
  public abstract void finishConsultation(String consultId, OnFinishConsultationListener listener);
  
  public abstract void sendtoDeskMessage(ECMessage message, OnSendDeskMessageListener listener);
  
  /**
   * Takes a single accounts String; its completion reports a consultId, the same kind of id
   * finishConsultation takes.
   */
  public abstract void startConsultation(String accounts, OnStartConsultationListener listener);
  
  public static abstract interface OnFinishConsultationListener extends DeskCallback
  {
    
	public abstract void onFinishConsultation(ECError error, String consultId);
  }
  
  /**
   * Adds no methods, so desk sends get the chat send listener's progress and completion callbacks.
   */
  public static abstract interface OnSendDeskMessageListener extends ECChatManager.OnSendMessageListener {}
  
  public static abstract interface OnStartConsultationListener extends DeskCallback
  {
    public abstract void onStartConsultation(ECError error, String consultId);
  }
}
