package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.callback.listener.ECBaseListener;

/**
 * VoIP呼叫
 */
public interface ECVoIPCallManager {

    /**
     * 监听回拨请求应答
     */
    interface OnMakeCallBackListener extends ECBaseListener {
        /**
         *
         * @param error 错误码
         * @param callId
         * @param tmpPhone
         */
        void onMakeCallback(ECError error, String callId, String tmpPhone);
    }

    /**
     * 媒体更新监听
     */
    interface OnCallMediaUpdateListener {

        /**
         * 通话媒体类型切换请求
         * @param callId
         * @param type
         */
        void onSwitchCallMediaTypeRequest(String callId, CallType type);

        /**
         * 通话媒体类型切换应答
         * @param callId
         * @param type
         */
        void onSwitchCallMediaTypeResponse(String callId, CallType type);
    }

    /**
     * 监听通话状态变更
     */
    interface OnVoIPListener extends OnCallMediaUpdateListener, OnVideoRatioChangeListener{

        /**
         * VoIP 通话状态回调
         * @param call 回调VoIPCall实体
         */
        void onCallEvents(VoIPCall call);

        /**
         * dtmf收到的回调
         * @param callId
         * @param dtmf
         */
        void onDtmfReceived(String callId, char dtmf);
    }

    /**
     * 视频分辨率
     * {@link com.yuntongxun.ecsdk.ECVoIPCallManager.OnVoIPListener}
     */
    interface OnVideoRatioChangeListener {

        /**
         * 收到对端视频分辨率回调
         * @param ratio 视频分辨率
         */
        void onVideoRatioChanged(VideoRatio ratio);
    }

    /**
     * VoIP Call State
     */
     enum ECCallState {

        /** 正在呼叫 */
        ECCALL_PROCEEDING,
        /** 振铃 */
        ECCALL_ALERTING,
        /**
         * 接通
         */
        ECCALL_ANSWERED,

        ECCALL_PAUSED,
        ECCALL_PAUSED_BY_REMOTE,

        /**
         * 通话释放
         */
        ECCALL_RELEASED,


        ECCALL_FAILED ;
    }

    /**
     * Used by makeCall, by the media switch calls and by getCallType in the setup manager.
     */
    enum CallType {
        /**
         * audio call
         */
         VOICE,
        /**
         * video call
         */
        VIDEO,

         /**
          * Third media type; VoIPCall.callType documents VIDEO, VOICE and DIRECT as its values.
          */
         DIRECT;
    }

    /**
     * 切换视频模式	远程用户动作
     */
    enum SwitchMediaTypeAction {

        /**
         * 忽略切换请求
         */
        IGNORE,
        /**
         * 同意切换请求
         */
        ACCEPT;
    }

     /**
      * Fills VoIPCall.direct; getCurrentCall covers calls in either direction.
      */
     enum ECCallDirect {
        EC_OUTGOING,
        EC_INCOMING ;
    }

    /**
     * VoIP Call bean
     */
    class VoIPCall {
        /**
         * 呼叫callid区分当前某路通话
         */
        public String callId;
        /**
         * 呼叫方向 INCOMING/OUTGOING
         */
        public ECCallDirect direct;
        /**
         * 呼叫的媒体类型 (VIDEO/VOICE/DIRECT)
         */
        public CallType callType;

        /**
         * 主叫
         */
        public String caller;
        /**
         * 被叫
         */
        public String called;
        /**
         * ECCallState
         */
        public ECCallState callState;

        public int reason;
    }


    /**
     * Callback request data: each side has a number and its area code. No checks are made here.
     */
    class CallBackEntity {

        /** 主叫号码 */
        public String caller;

        /** 主叫号码归属地区号*/
        public String callerSerNum;

        /**被叫号码*/
        public String called;

        /**被叫号码归属地区号*/
        public String calledSerNum;
    }


    /**
     * 发起呼叫
     *
     * @param callType 呼叫类型
     * @param called 被叫
     */
    String makeCall(CallType callType, String called);

    /**
     * 回拨
     * @param params 回拨参数
     * @param listener 监听回拨请求应答
     */
    void makeCallBack(CallBackEntity params, OnMakeCallBackListener listener);

    /**
     * 设置通话状态监听
     * @param l 监听通话状态变化
     */
    void setOnVoIPCallListener(OnVoIPListener l);

    /**
     * 接受呼叫
     *
     * @param callId 当前通话请求的标识
     */
    void acceptCall(String callId);

    /**
     * 拒绝呼叫
     *
     * @param callId
     * @param reason 拒绝的原因
     * @see ECError
     */
    void rejectCall(String callId, int reason);

    /**
     * 释放当前通话
     */
    void releaseCall(String callId);

    /**
     * 请求切换通话方式	本地用户发起
     * @param callId
     * @param callType
     */
     void requestSwitchCallMediaType(String callId, CallType callType);

    /**
     * 响应切换通话方式 远程用户动作
     *
     * @param callId 呼叫标识
     * @param action 执行的动作
     * @see SwitchMediaTypeAction
     */
    void responseSwitchCallMediaType(String callId, SwitchMediaTypeAction action);

    /**
     * 发送DTMF信号
     *
     * @param callId
     * @param keyCode
     */
    void sendDTMF(String callId, char keyCode);

}
