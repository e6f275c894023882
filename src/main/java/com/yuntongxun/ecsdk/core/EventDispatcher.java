package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.ecsdk.core.base.support.PushMessage;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.filter.MessageFilter;
import com.yuntongxun.ecsdk.core.filter.PushFilter;
import com.yuntongxun.ecsdk.core.version.VersionInfo;
import com.yuntongxun.ecsdk.core.client.ClientInfo;
import com.yuntongxun.ecsdk.core.config.ConfigValues;
import com.yuntongxun.ecsdk.core.jni.Connector;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.ECLBSManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * Receives native events through eventCallBack and routes them to the listener, the message filter
 * or tasks posted to the UI thread.
 */
public class EventDispatcher extends ContextHolder {

    public static interface EventListener {

        boolean onRegisterResult(final Connector connector);

        void onRegisterError(int paramInt);

        void onReceiveMessage(String paramString, int serialNumber);
        
        void onReconnect();
        
        void onMessage(int paramInt1, String serialNo, String paramString,
                int paramInt2);
        
        void onDeviceStatus(final int serialNo, final int status, final int type);
    }

    static final String tag = LogUtil.getLogTag(EventDispatcher.class);

    private EventListener eventListener;

    ECChatManager.OnGetPersonInfoListener personInfoGetListener;
    ECChatManager.OnSetPersonInfoListener personInfoSetListener;
    
    private MessageFilter filter;

    private EventDispatcher(Context context, EventListener eventListener) {
        super(context);
        this.eventListener = eventListener;
        filter = new PushFilter(context);
        
    }
    

    /**
     * Registers the new instance with the native layer so that eventCallBack can be invoked on it.
     */
    public static EventDispatcher create(Context paramContext,
            EventListener paramEventListener) {
        EventDispatcher localEventDispatcher = new EventDispatcher(
                paramContext, paramEventListener);
        // the native layer calls back into eventCallBack by this name and signature
        NativeInterface.setCallBackParams(localEventDispatcher, "eventCallBack",
                "(ILjava/lang/String;II)Ljava/lang/Object;");
        return localEventDispatcher;
    }

    /**
     * Hands the event to onMessage with the serial number as a string; listener exceptions are
     * logged and not passed back to the native caller.
     */
    private void dispatchEvent(int paramInt1, String paramString, int paramInt2,int serialNumber) {
        if (eventListener != null) {
            try {
                eventListener.onMessage(paramInt1, String.valueOf(serialNumber), paramString, paramInt2);
            } catch (Exception e) {
                LogUtil.e(tag, e, "get an Exception");
            }
        }
    }

    public final MessageFilter getFilter() {
        return filter;
    }

    public final void setChatReceiveListener(final OnChatReceiveListener messageTask) {
        filter.setChatReceiveListener( messageTask);
    }
    
    /**
     * After release, events that need the listener are dropped. Events 0 and 29 create a new
     * filter if none exists.
     */
    public final void release() {
        eventListener = null;
        
        if (filter != null) {
            filter.release();
        }
        filter = null;
        
        if (lbsManager != null) {
            lbsManager.stop();
        }
        lbsManager = null;
    }
    
    ECLBSManager lbsManager;
    
    /**
     * Called from native code with the signature registered in create: event type, message, state,
     * serial number. Only event 29 returns a value; all others return null.
     */
    public Object eventCallBack(int paramInt1, String paramString, int paramInt2, int paramInt3) {
        // str is never null. The cases that read paramString get it exactly as passed.
        String str = StringUtils.nullToEmpty(paramString);
        LogUtil.d(tag, "[eventCallBack]  event: " + paramInt1 + ", id: " + ", message: " + str + ", state: " + paramInt2
                + " ,serialNumber: " + paramInt3);

        switch (paramInt1) {
            // Registration result. State 200 means success; any other state is passed to
            // onRegisterError as the error code.
            case 1:{
                if(eventListener == null) {
                    LogUtil.e(tag, "notify ui register result error , callback null");
                    break;
                }
                Connector connector = Connector.fromJson(paramString);

                if (paramInt2 == SdkErrorCode.REQUEST_SUCCESS) {
                    boolean infos = eventListener.onRegisterResult(connector);
                    // Location reporting and the filter versions are set up only when the listener
                    // accepts the connector.
                    if (infos) {
                        // The location manager is created on the UI thread; see LbsInitTask.
                        ECHandlerHelper.postRunnOnUI( new LbsInitTask(this) );
                        
                        
                        int version = connector.version;
                        int historyVer = connector.historyVersion;
                        LogUtil.d(tag , "[setVersion] version: " + version +" ,historyVer: " + historyVer );
                        if (filter != null) {
                            filter.setVersion(version, historyVer);
                        } else {
                            LogUtil.d(tag , "[setVersion] error mVersionFilter null");
                        }
                        break;
                    }
                } else {
                    eventListener.onRegisterError(paramInt2);
                }
                break;
            }
            case 7: {
                try {
                    dispatchEvent(paramInt1, str, paramInt2,paramInt3);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, "eventCallBack post error " + e.getMessage());
                } 
                break;
            }
            case 19: {
                try {
                    if(eventListener != null) {
                        eventListener.onReconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, "eventCallBack post error " + e.getMessage());
                }
                break;
            }
            case  20 :
            case  28 : {
                try {
                    // For these two events, a state of 0 is passed to the listener as 200.
                    if ( paramInt2 == 0) {
                        paramInt2 = SdkErrorCode.REQUEST_SUCCESS;
                    }
                    dispatchEvent(paramInt1, str, paramInt2 , paramInt3);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, "eventCallBack post error " + e.getMessage());
                }
                break;
            }
            // A missing filter is recreated here, so push messages are still handled after
            // release.
            case 0: {
                if (filter == null) {
                    LogUtil.e(tag, "create IFilter for Push Message");
                    filter = new PushFilter(context);
                } 
                filter.handlePushMessage(paramInt2, paramString , paramInt3);
                break;
            }
            case 21: {
                try {
                    filter.handleNotify(paramInt2, str);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, "eventCallBack post error " + e.getMessage());
                }
                break;
            }
            // Nothing is posted without a set listener. str holds the serial number that
            // SetPersonInfoTask parses as an integer.
            case 22: {
                try {
                    if (personInfoSetListener != null) {
                        ECHandlerHelper.postRunnOnUI( new SetPersonInfoTask( this , paramInt2, str) );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, "eventCallBack post error " + e.getMessage());
                }
                break;
            }
            // Posted even without a listener; GetPersonInfoTask checks for one when it runs.
            case 23: {
                try {
                    PersonInfo personInfo = ImMessageHelper.parsePersonInfo(str);
                    ECHandlerHelper.postRunnOnUI( new GetPersonInfoTask(this, paramInt2, personInfo) );
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, "eventCallBack post error " + e.getMessage());
                }
                break;
            }
            // The serial number comes from the fourth argument; status and type come from the
            // parsed message.
            case 25: {
                try {
                    PushMessage message = new PushMessage().parse(str);
                    if(eventListener != null) {
                        eventListener.onDeviceStatus(paramInt3 , message.status , message.type );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, "eventCallBack post error " + e.getMessage());
                }
                break;
            }
            // Log settings from the message go into config keys 10 to 13, and applyTraceFlag then
            // applies them. If parsing fails, the config is left unchanged.
            case 26: {
                VersionInfo vi = null;
                try {
                    vi = VersionInfo.parse(str);
                    ConfigValues config = ClientInfo.getConfig();
                    config.set(11, vi.debugMode);
                    config.set(12, vi.logLevel);
                    config.set(10, vi.uploadLevel);
                    config.set(13, vi.engineLog);

                    CoreControlManager.applyTraceFlag();

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, "eventCallBack post error " + e.getMessage());
                }
                break;
            }
            case 27: {
                try {
                    if(eventListener != null) {
                        eventListener.onReceiveMessage(str , paramInt3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, "eventCallBack post error " + e.getMessage());
                }
                break;
            }
            // This is the only event whose result reaches the native caller.
            case 29: {
                if (filter == null) {
                    LogUtil.e(tag, "create IFilter for Report Message Version");
                    filter = new PushFilter(context);
                } 
                return filter.getReportVersion( );
            }
            default:
                break;
        }

        return null;
    }

}
