/*
 * Exposes the desk consultation API as one process-wide instance. Each call is forwarded to the
 * DeskMessenger of the CoreControlManager the instance was last bound to. getInstance() rebinds
 * the session on every call, and release() resets and drops the instance. Calls made while no
 * manager is bound are ignored, and their listener is never called.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.log.LogUtil;

public class DeskServiceImpl extends ComponentBase implements ECDeskManager {
    public static final String TAG = LogUtil.getLogTag(DeskServiceImpl.class);

    private static DeskServiceImpl instance = null;

    private DeskServiceImpl() {
    }

    /**
     * Passing a different manager rebinds the shared instance to it; a null manager throws before
     * any state changes.
     */
    protected static DeskServiceImpl getInstance(CoreControlManager manager) {
        if (null == manager) {
            throw new IllegalArgumentException("create Meeting interface error , mCoreManager null");
        }
        synchronized (DeskServiceImpl.class) {
            if (instance == null) {
                instance = new DeskServiceImpl();
            }
            instance.setSession(manager);
            return instance;
        }
    }

    /**
     * After this, the next getInstance() builds a fresh instance.
     */
    public static void release() {
        LogUtil.debug(TAG, "[release] ECDeskServiceImpl instance destroy.");
        synchronized (DeskServiceImpl.class) {
            if (null != instance) {
                instance.reset();
                instance = null;
            }
        }
    }

    @Override
    public void finishConsultation(String phone, OnFinishConsultationListener listener) {
        // coreManager is set through setSession; when it is null the request is dropped.
        if(null != coreManager) {
            coreManager.getDeskMessenger().finishConsultation(phone, listener);
        }
    }


    @Override
    public void sendtoDeskMessage(ECMessage messages, OnSendDeskMessageListener listener) {
        if(null != coreManager) {
            coreManager.getDeskMessenger().sendDeskMessage(messages, listener);
        }
    }

    @Override
    public void startConsultation(String phone, OnStartConsultationListener listener) {
        if(null != coreManager) {
            coreManager.getDeskMessenger().startConsultation(phone, listener);
        }
    }
}
