/*
 * Declares asynchronous chat operations: downloading media and thumbnails, sending messages,
 * reading and writing person info, and starting or stopping voice recording and playback. Each
 * operation reports back through its own nested listener, whose completion method receives an
 * ECError alongside the result. The send and download listeners also inherit onProgress, and
 * several listeners extend DeskCallback, so implementers must cover those inherited methods too.
 * Voice recording spans two calls, startVoiceRecording and stopVoiceRecording, each taking its own
 * listener.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.DeskCallback;
import com.yuntongxun.ecsdk.exception.ECRecordException;

public abstract interface ECChatManager
{
  public abstract void downloadMediaMessage(ECMessage message, OnDownloadMessageListener listener);
  
  public abstract void downloadThumbnailMessage(ECMessage message, OnDownloadMessageListener listener);
  
  public abstract void getPersonInfo(OnGetPersonInfoListener listener);
  
  public abstract void getPersonInfo(String account, OnGetPersonInfoListener listener);
  
  /**
   * Returns a String at once, while the outcome arrives later through onSendMessageComplete; the
   * same listener also receives onProgress calls.
   */
  public abstract String sendMessage(ECMessage message, OnSendMessageListener listener);
  
  public abstract void setPersonInfo(PersonInfo info, OnSetPersonInfoListener listener);
  
  public abstract void setPersonInfo(String nickName, PersonInfo.Sex sex, String birth, OnSetPersonInfoListener listener);
  
  /**
   * Can fail at the call itself with ECRecordException, not only through the listener's amplitude
   * and timeout callbacks.
   */
  public abstract void startVoiceRecording(ECMessage message, OnRecordTimeoutListener listener) throws ECRecordException;
  
  public abstract void stopPlayVoiceMessage();
  
  public abstract void stopVoiceRecording(OnStopVoiceRecordingListener listener);
  
  public static abstract interface OnDownloadMessageListener extends ECChatManager.OnProgressNotifyListener, DeskCallback
  {
    public abstract void onDownloadMessageComplete(ECError error, ECMessage message);
  }
  
  public static abstract interface OnGetPersonInfoListener {
  	/**
  	 * 获取个人信息回调
  	 */
    public abstract void onGetPersonInfoComplete(ECError error, PersonInfo info);
  }
  
  public static abstract interface OnProgressNotifyListener
  {
    public abstract void onProgress(String id, int total, int progress);
  }
  
  /**
   * Inherits the amplitude and timeout callbacks, so an implementation handles recording events as
   * well as send completion.
   */
  public static abstract interface OnRealTimeMessageListener extends ECChatManager.OnRecordTimeoutListener
  {
    public abstract void onSendRealTimeMessageComplete(ECError error, ECMessage message);
  }
  
  public static abstract interface OnRecordTimeoutListener extends DeskCallback
  {
    public abstract void onRecordingAmplitude(double amplitude);
    
    public abstract void onRecordingTimeOut(long duration);
  }
  
  public static abstract interface OnSendMessageListener
    extends ECChatManager.OnProgressNotifyListener, DeskCallback
  {
    public abstract void onSendMessageComplete(ECError error, ECMessage message);
  }
  
  public static abstract interface OnSetPersonInfoListener {
  	/**
  	 * 设置个人信息回调
  	 */
    public abstract void onSetPersonInfoComplete(ECError error, int uploadPhotoProgress);
  }
  
  public static abstract interface OnStopVoiceRecordingListener
  {
    public abstract void onRecordingComplete();
  }
}
