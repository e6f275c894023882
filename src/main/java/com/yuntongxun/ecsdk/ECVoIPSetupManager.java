package com.yuntongxun.ecsdk;

import android.view.SurfaceView;

/**
 * VoIP 配置接口<br/>
 *     包含通话音频模式设置，通话声音模式设置，设置通话信息等
 */
public interface ECVoIPSetupManager {
    /**************************************************************/
    /* 音频方面设置**/
    /**************************************************************/

    enum AudioType {
        /**
         * Each type is paired with the AudioMode constants of the same prefix.
         */
        AUDIO_AGC,
        AUDIO_EC,
        AUDIO_NS,

    }

    /**
     * One enum for all three components. The prefix, AGC_, EC_ or NS_, shows which AudioType a
     * mode belongs to; the Unchanged modes keep the current settings.
     */
    enum AudioMode {
        /**
         * Keeps the AGC unchanged, i.e. maintains the state and settings for the AGC
         */
        AGC_Unchanged,
        /** Default setting for AGC */
        AGC_Default,
        /** Adaptive mode intended for situations in which an analog volume control is available, and where the microphone level is adjusted by the user. */
        AGC_AdaptiveAnalog,
        /** Adaptive mode intended for situations in which only a digital volume control is available */
        AGC_AdaptiveDigital,
        /** Fixed mode which enables only the digital part of the AGC component. Will provide a fixed digital gain */
        AGC_FixedDigital,

        /** Keeps the EC unchanged, i.e. maintains the state and settings for the EC
        */
        EC_Unchanged,
        /** Default EC mode
         * */
        EC_Default,
        /** Conferencing default (e.g. aggressive AEC and NS). */
        EC_Conference,
        /** Adaptive EC mode */
        EC_Aec,
        /** EC mode intended for headset use in quiet environments,
         * and in situations where "classic" EC can do a good job, e.g. speaker-phone modes */
        EC_Aecm,

        /** Keeps the NS unchanged, i.e. maintains the state and settings for the NS
         * */
        NS_Unchanged,
        /** Selector for default mode (low suppression). */
        NS_Default,
        /** Conferencing default mode (e.g. high suppression)
         * */
        NS_Conference,
        /** Lowest suppression */
        NS_LowSuppression,
        /** Moderate suppression */
        NS_ModerateSuppression,
        /** High suppression
         * */
        NS_HighSuppression,
        /** Highest suppression
         * */
        NS_VeryHighSuppression,


    }

    /**
     * 开关音频设置<br>
     *
     * @param type {@link AudioType#AUDIO_AGC}/{@link AudioType#AUDIO_NS}
     * @param enable true to enable, false to disable
     * @param mode  {@link AudioMode}
     * @return ret   0:Success  !0:failure
     * @see  AudioType
     */
    int setAudioConfigEnabled(AudioType type , boolean enable, AudioMode mode);

    /**
     * 获取音频设置是否开启
     *
     * @param type {@link AudioType#AUDIO_AGC}/{@link AudioType#AUDIO_NS}
     * @return true if enabled
     * @see  AudioType
     */
     boolean getAudioConfig(AudioType type);

    /**
     * 获取音频设置模式
     *
     * @param type {@link AudioType#AUDIO_AGC}/{@link AudioType#AUDIO_NS}
     * @return 当前模式
     *
     * @see AudioType
     */
     AudioMode getAudioConfigMode(AudioType type);

    /**
     * enabled  speakerphone
     * @param enable  true  android.media.AudioManager#setSpeakerphoneOn(boolean)
     */
    int enableLoudSpeaker(boolean enable);

    /**
     * get the status of the speakerphone
     * @return  {@code true}, if enabled
     */
    boolean getLoudSpeakerStatus();


    /**
     * mic mute
     * @param mute true to mute
     */
    int setMute(boolean mute);

    /**
     * get mic mute status
     */
    boolean getMuteStatus();

    /**************************************************************/
    /* video method*/
    /**************************************************************/

    /**
     *  设置视频通话本地和远端画面
     * @param localVideo
     *      local video review
     * @param remoteVideo
     *      remote video review
     */
    void setVideoView(SurfaceView localVideo, SurfaceView remoteVideo);

    /**
     * set video call bit rates
     * @param bitRates
     */
    void setVideoBitRates(int bitRates);

    /**
     * get current call type
     * @param callId
     * @return {@link com.yuntongxun.ecsdk.ECVoIPCallManager.CallType}
     */
    ECVoIPCallManager.CallType getCallType(String callId);

    /**
     * The index passed to selectCamera refers to an entry in this array.
     */
    CameraInfo[] getCameraInfos();

    /**
     * ROTATE_AUTO follows the screen orientation; the other constants fix the rotation regardless
     * of it.
     */
    public enum Rotate {
        /**
         * Auto adjust the rotation of the video data according to the
         * current screen orientation of the device.
         */
        ROTATE_AUTO,

        /**
         * Do not rotate the video data according to the
         * current screen orientation of the device
         */
        ROTATE_0,

        /**
         * Fixed rotation angles in degrees.
         */
        ROTATE_90,

        ROTATE_180,

        ROTATE_270
    }
     /**
     * 根据参数选择摄像头
     * {@link #getCameraInfos()}
     * @param index   摄像头索引
     * @param width  视频宽度
     * @param height 视频高度
     */
    void selectCamera(int index, int width, int height, Rotate rotate, boolean autofocus);

    /***************************************************************************************************/
    /* Audio-engine config                                                                             */
    /***************************************************************************************************/
    enum Codec{
        /**
         * Mixes audio and video codecs: VP8 and H264 are video, the rest audio.
         */
        Codec_iLBC,
        Codec_G729,
        Codec_PCMU,
        Codec_PCMA,
        Codec_VP8,
        Codec_H264,
        /**
         * The same SILK codec at 8, 12 and 16 kHz sample rates.
         */
        Codec_SILK8K,
        Codec_SILK12K,
        Codec_SILK16K,
    }

    /**
     * Enabled  audio-engine support codec algorithm
     * @param codec
     * @param enabled true|false
     */
   void setCodecEnabled(Codec codec, boolean enabled);

    /*
     is codec support enabled
     */
   boolean getCodecEnabled(Codec codec);


    /***************************************************************************************************/
    /******************************************* Audio-effects Config **********************************/
    /***************************************************************************************************/
    /**
     * 设置通话用户信息
     */
    void setVoIPCallUserInfo(VoIPCallUserInfo userInfo);


    /**
     * If enabled, the incoming call tone will be played.
     */
    void setIncomingSoundEnabled(boolean enable);

    /**
     * Counterpart of setIncomingSoundEnabled.
     */
    boolean isIncomingSoundEnabled();

    /**
     * If enabled, the outgoing call tone will be played.
     */
    void setOutgoingSoundEnabled(boolean enable);

    /**
     * Counterpart of setOutgoingSoundEnabled.
     */
    boolean isOutgoingSoundEnabled();

    /**
     * if enabled, the VoIP disconnect tone will be played.
     */
    void setDisconnectSoundEnabled(boolean enable);



    /**
     * Counterpart of setDisconnectSoundEnabled.
     */
    boolean isDisconnectSoundEnabled();

    /**
     * @param  enable
     *      - Secure Real-time Transport Protocol
     * @param  mode
     *      sRtp standard|user
     * @param  keyLen
     *      key length */
    int  setSrtpEnabled(boolean enable, SrtpMode mode, int keyLen, String key);

    /**
     * SRTP key mode
     */
    enum SrtpMode {
        /**
         * Passed to setSrtpEnabled together with the key and its length.
         */
        USER,
        STANDARD
    }

    /**
     * get call basic statistics
     * @param callId  call id
     * @param meeting is attendee in multiParty-Meeting
     *
     * @return CallStatisticsInfo
     */
    CallStatisticsInfo getCallStatistics(String callId, boolean meeting);

    /**
     * Network counters for one call, selected by call ID.
     */
    NetworkStatistic getNetworkStatistic(String callId);

    /**
     * 当前通话ID 包括主动呼叫|被动呼叫
     * @see com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallDirect
     */
    String getCurrentCall();

}
