/*
 * Forwards AudioRecordManager's recording callbacks to the listeners kept on MessageManager. The
 * listeners are read at each call, so replacing or clearing them on the owner takes effect
 * immediately, and a missing listener drops the event.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.media.record.AudioRecordManager;

final class RecordingCallbackBridge implements AudioRecordManager.RecordListener {
    final MessageManager owner;

    RecordingCallbackBridge(MessageManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onRecordingComplete() {
        if (owner.stopRecordingListener != null) {
            owner.stopRecordingListener.onRecordingComplete();
        }
    }

    @Override
    public final void onRecordingAmplitude(double amplitude) {
        // Amplitude updates go to the timeout listener, not to the stop listener.
        if (owner.recordTimeoutListener != null) {
            owner.recordTimeoutListener.onRecordingAmplitude(amplitude);
        }
    }

    @Override
    public final void onRecordingTimeOut() {
        if (owner.recordTimeoutListener != null) {
            // The timeout is always reported as a fixed 60000 ms, not as a value taken from the
            // recorder.
            owner.recordTimeoutListener.onRecordingTimeOut(60000L);
        }
    }
}
