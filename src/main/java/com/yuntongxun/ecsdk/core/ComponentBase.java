package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.media.record.AudioRecordManager;

public abstract class ComponentBase {

	protected CoreControlManager coreManager;
	
	protected AudioRecordManager recordManager;
	
    /**
     * Drops both the session and the callback; setSession and setCallback must be called again
     * before reuse.
     */
    public final void reset() {
        coreManager = null;
        recordManager = null;
    }

    public void setCallback(AudioRecordManager callback) {
        this.recordManager = callback;
    }

    public void setSession(CoreControlManager session) {
        coreManager = session;
    }
}
