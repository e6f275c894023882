package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.base.support.AudioRecordManager;

public abstract class ComponentBase {

	protected CoreControlManager reset;
	
	protected AudioRecordManager callback;
	
    /**
     * Drops both the session and the callback; setSession and setCallback must be called again
     * before reuse.
     */
    public final void reset() {
        reset = null;
        callback = null;
    }

    public void setCallback(AudioRecordManager callback) {
        this.callback = callback;
    }

    public void setSession(CoreControlManager session) {
        reset = session;
    }
}
