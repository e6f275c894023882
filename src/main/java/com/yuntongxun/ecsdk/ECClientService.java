/*
 * Android service that starts the SDK runtime and hands its managers to callers through a Binder
 * subclass whose getters return them directly. onCreate prepares the main-looper handler and
 * ContextHolder, loads the native library, then builds and initializes ClientServiceImpl, whose
 * managers the binder getters return; onDestroy tears it down. onStartCommand keeps only the
 * newest start request alive, and restartProcess stops the awaker and bumper alarms before killing
 * the process.
 */
package com.yuntongxun.ecsdk;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.yuntongxun.ecsdk.booter.CCPReceivers;
import com.yuntongxun.ecsdk.core.ClientServiceImpl;
import com.yuntongxun.ecsdk.core.CoreControlManager;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.media.record.AudioRecordManager;
import com.yuntongxun.ecsdk.core.media.engine.MediaManager;
import com.yuntongxun.ecsdk.platformtools.BumperIntervalProvider;
import com.yuntongxun.ecsdk.platformtools.ContextHolder;
import com.yuntongxun.ecsdk.platformtools.MainHandler;

public class ECClientService extends Service
{
  /**
   * Id for the foreground notification, used only below API 18.
   */
  public static final int NOTIFICATION_NOTIFY_ID = -1314;
  public static final String TAG = "ECSDK.ECClientService";
  private ClientServiceImpl serviceImpl;
  private ECServiceBinder binder;
  /**
   * Start id of the most recent non-null start request; -1 until one arrives.
   */
  private int lastStartId = -1;
  /**
   * Maps BumperIntervalProvider prepare and cancel onto starting and stopping the AlarmReceiver
   * bumper, always with the application context.
   */
  private final BumperIntervalProvider.Listener lifecycleListener = new BumperIntervalProvider.Listener()
  {
    public void cancel()
    {
      CCPReceivers.AlarmReceiver.stopBumper(ECClientService.this.getApplicationContext());
    }
    
    public void prepare()
    {
      CCPReceivers.AlarmReceiver.startBumper(ECClientService.this.getApplicationContext());
    }
  };
  
  public ECClientService()
  {
    this.binder = new ECServiceBinder();
  }
  
  public static void restartNotify()
  {
  }
  
  public IBinder onBind(Intent intent)
  {
    LogUtil.d(TAG, "[onBind] threadID:" + Thread.currentThread());
    return this.binder;
  }
  
  public void onCreate()
  {
    LogUtil.d(TAG, "[onCreate] threadID:" + Thread.currentThread());
    super.onCreate();
    try
    {
      // Foreground with an empty Notification is only tried below API 18, and any exception is
      // swallowed so creation carries on.
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
        startForeground(NOTIFICATION_NOTIFY_ID, new Notification());
      }
    }
    catch (Exception ignored)
    {
    }
    
    new MainHandler(Looper.getMainLooper());
    // ContextHolder is filled before the native library loads and before ClientServiceImpl is
    // created and initialized.
    ContextHolder.setContext(getApplicationContext());
    ContextHolder.setPackageName(getApplicationContext().getPackageName());
    
    NativeInterface.loadLibrary();
    this.serviceImpl = new ClientServiceImpl();
    // serviceImpl is non-null only from here until onDestroy; every binder getter except
    // getAudioRecordManager dereferences it.
    this.serviceImpl.initialize(this);
  }
  
  public void onDestroy()
  {
    LogUtil.d(TAG, "[onDestroy] threadID:" + Thread.currentThread());
    super.onDestroy();
    try
    {
      // Mirrors the API check in onCreate, so stopForeground only runs where startForeground was
      // tried.
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
        stopForeground(true);
      }
    }
    catch (Exception ignored)
    {
    }
    
    this.serviceImpl.destroy();
    this.serviceImpl = null;
  }
  
  public void onRebind(Intent intent)
  {
    LogUtil.d(TAG, "[onRebind] threadID:" + Thread.currentThread());
    super.onRebind(intent);
  }
  
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    int result = 0;
    LogUtil.d(TAG, "[onStartCommand] threadID:" + Thread.currentThread());
    // A null intent falls back to the base class's return value and leaves lastStartId untouched.
    if (intent == null) {
      result = super.onStartCommand(intent, flags, startId);
    }
    else
    {
      LogUtil.d(TAG, "[onStartCommand] onStart action=" + (intent.getAction() == null ? "" : intent.getAction()) + ", flags=" + flags + ", startId=" + startId);
      // Each newer start stops the previous one, so only the latest start id keeps the service
      // started; e.g. starts 3 then 4 call stopSelfResult(3) while handling 4.
      if (this.lastStartId != -1) {
        stopSelfResult(this.lastStartId);
      }
      this.lastStartId = startId;
      // Asks the system to restart the service and redeliver the last intent if the process is
      // killed before it stops.
      result = START_REDELIVER_INTENT;
    }
    return result;
  }
  
  public boolean onUnbind(Intent intent)
  {
    LogUtil.d(TAG, "[onUnbind] threadID:" + Thread.currentThread());
    return super.onUnbind(intent);
  }
  
  public void restartProcess()
  {
    LogUtil.d(TAG, "restartProcess");
    LogUtil.i(TAG, "[COMPLETE EXIT]");
    try
    {
      // Both alarms are stopped before killProcess; an exception thrown before killProcess is
      // swallowed and the process keeps running.
      CCPReceivers.AlarmReceiver.stopAwaker(getApplicationContext());
      CCPReceivers.AlarmReceiver.stopBumper(getApplicationContext());
      android.os.Process.killProcess(android.os.Process.myPid());
    }
    catch (Exception ignored)
    {
    }
  }
  
  public String toString()
  {
    return super.toString();
  }
  
  /**
   * Returned from onBind so a bound caller can read the service's managers directly through these
   * getters.
   */
  public class ECServiceBinder extends Binder
  {
    public ECServiceBinder()
    {
    }
    
    /**
     * Singleton lookup that does not touch serviceImpl, so it still works after onDestroy.
     */
    public AudioRecordManager getAudioRecordManager()
    {
      return AudioRecordManager.getInstance();
    }
    
    public CoreControlManager getCoreControlManager()
    {
      return ECClientService.this.serviceImpl.getCoreControlManager();
    }
    
    public ECChatManager getECChatManager()
    {
      return ECClientService.this.serviceImpl.getMessageManager();
    }
    
    public ECDeskManager getECDeskManager()
    {
      return ECClientService.this.serviceImpl.getDeskManager();
    }
    
    /**
     * Same getMessageManager call as getECChatManager, so the message manager implements both the
     * chat and group interfaces.
     */
    public ECGroupManager getECGroupManager()
    {
      return ECClientService.this.serviceImpl.getMessageManager();
    }
    
    public ECVoIPCallManager getECVoIPCallManager()
    {
      return ECClientService.this.serviceImpl.getVoIPCallManager();
    }
    
    public ECVoIPSetupManager getECVoIPSetupManager()
    {
      return ECClientService.this.serviceImpl.getVoIPSetupManager();
    }
    
    /**
     * Exposes the exception ClientServiceImpl holds from initialization, so callers can check
     * whether initialize failed.
     */
    public Exception getError()
    {
      return ECClientService.this.serviceImpl.getInitException();
    }
    
    public MediaManager getMediaManager()
    {
      return ECClientService.this.serviceImpl.getMediaManager();
    }
    
    public ECMeetingManager getMeetingManager() {
			return ECClientService.this.serviceImpl.getMeetingManager();
		}
    
  }
}
