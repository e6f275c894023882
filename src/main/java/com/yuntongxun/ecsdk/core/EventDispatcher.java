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

        void onRegisterError(int error);

        void onLvsAddress(String ip, int port);
        
        void onDisconnected();
        
        void onMessage(int command, String requestId, String message,
                int status);
        
        void onTransferProgress(final int serialNo, final int totalByte, final int progressByte);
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
    public static EventDispatcher create(Context context,
            EventListener listener) {
        EventDispatcher dispatcher = new EventDispatcher(
                context, listener);
        // the native layer calls back into eventCallBack by this name and signature
        NativeInterface.setCallBackParams(dispatcher, "eventCallBack",
                "(ILjava/lang/String;II)Ljava/lang/Object;");
        return dispatcher;
    }

    /**
     * Hands the event to onMessage with the serial number as a string; listener exceptions are
     * logged and not passed back to the native caller.
     */
    private void dispatchEvent(int event, String message, int state,int serialNumber) {
        if (eventListener != null) {
            try {
                eventListener.onMessage(event, String.valueOf(serialNumber), message, state);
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
    public Object eventCallBack(int event, String message, int state, int serialNumber) {
        // str is never null. The cases that read message get it exactly as passed.
        String str = StringUtils.nullToEmpty(message);
        LogUtil.d(tag, "[eventCallBack]  event: " + event + ", id: " + ", message: " + str + ", state: " + state
                + " ,serialNumber: " + serialNumber);

        switch (event) {
            // Registration result. State 200 means success; any other state is passed to
            // onRegisterError as the error code.
            case 1:{
                if(eventListener == null) {
                    LogUtil.e(tag, "notify ui register result error , callback null");
                    break;
                }
                Connector connector = Connector.fromJson(message);

                if (state == SdkErrorCode.REQUEST_SUCCESS) {
                    boolean accepted = eventListener.onRegisterResult(connector);
                    // Location reporting and the filter versions are set up only when the listener
                    // accepts the connector.
                    if (accepted) {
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
                    eventListener.onRegisterError(state);
                }
                break;
            }
            case 7: {
                try {
                    dispatchEvent(event, str, state,serialNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, "eventCallBack post error " + e.getMessage());
                } 
                break;
            }
            case 19: {
                try {
                    if(eventListener != null) {
                        eventListener.onDisconnected();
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
                    if ( state == 0) {
                        state = SdkErrorCode.REQUEST_SUCCESS;
                    }
                    dispatchEvent(event, str, state , serialNumber);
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
                filter.handlePushMessage(state, message , serialNumber);
                break;
            }
            case 21: {
                try {
                    filter.handleNotify(state, str);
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
                        ECHandlerHelper.postRunnOnUI( new SetPersonInfoTask( this , state, str) );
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
                    ECHandlerHelper.postRunnOnUI( new GetPersonInfoTask(this, state, personInfo) );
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
                    PushMessage pushMessage = new PushMessage().parse(str);
                    if(eventListener != null) {
                        eventListener.onTransferProgress(serialNumber , pushMessage.status , pushMessage.type );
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
                        eventListener.onLvsAddress(str , serialNumber);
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
