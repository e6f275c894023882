/*
 * Collects the numeric status codes the SDK reports, grouped by range. The 1700xx codes are
 * client-side errors, 52xxxx covers token and authentication, 175xxx covers calls, the 56xxxx to
 * 59xxxx codes cover groups and speaking limits, and 100 and 200 mark connecting and success. Some
 * names share a value: REMOUNT_CALL_BUSY and REMOTE_CALL_DECLINED are both 175603, NON_GROUPMEMBER
 * and NON_GROUP_MEMBER are both 560072, and CONNECTING and the deprecated CONNECTTING are both
 * 100. Comparing a code against these names therefore cannot tell the aliases apart, and a switch
 * cannot list two aliases as separate case labels, because duplicate constant labels do not
 * compile.
 */
package com.yuntongxun.ecsdk;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated, and its
 * members are only read statically.
 */
public final class SdkErrorCode {
    /**
     * Callers reference the constants directly. Because they are compile-time constants, their
     * values are inlined into the calling code.
     */
    private SdkErrorCode() {
    }

    /***
     * 客户端:没有初始化
     */
    public static final int SDK_NOT_INIT = 170000;
    /***
     * 客户端:消息内容长度超过限制
     */
    public static final int SDK_TEXT_LENGTH_LIMIT = 170001;
    /***
     * 客户端:buffer或file参数为空
     */
    public static final int PARAMETER_EMPTY = 170002;
    /***
     * 客户端:请求接口前，需保证SDK已登录成功
     */
    public static final int SDK_NOT_LOGIN = 170003;
    /***
     * 客户端:发消息失败
     */
    public static final int SENDMSG_FAILED = 170004;
    /***
     * 客户端:当前已经在录音了
     */
    public static final int SDK_IS_RECORDING = 170005;
    /***
     * 客户端:录音超时
     */
    public static final int RECORD_TIMEOUT = 170006;
    /***
     * 客户端:录音已经停止，请勿再停止
     */
    public static final int RECORD_STOPED = 170007;
    /***
     * 客户端:录音时长太短，播放不明显
     */
    public static final int RECORD_TIME_TOO_SHORT = 170008;

    /**
     * 客户端:未知错误
     */
    public static final int SDK_UNKNOWN_ERROR = 170009;

    /**
     * 客户端:文件不存在
     */
    public static final int FILE_NOT_EXIST = 170011;
    /***
     * 类型错误
     */
    public static final int TYPES_WRONG = 170012;
    /***
     * 接口访问错误
     */
    public static final int SDK_INTERFACE_ACCESS_ERROR = 170013;
    
    /**
     * Sdk版本不支持
     */
    public static final int REMOUTE_SDK_UNSUPPORT = 170014;
    /**
     * 拨打视频参数为空
     */
    public static final int NO_CALLID = 170015;
    /** 提示语一段时间未获取到  返回*/
    public static final int SDK_NO_CONFIGFILE = 170016;
    
    /**
     * 发送信息超过每秒限制
     */
    public static final int SDK_CALL_FREQUENTLY= 170020;

    /**
     * APPTOKEN参数为空
     */
    public static final int APPTOKEN_EMPTY = 520005;

    /***
     * MD5_TOKEN参数为空
     */
    public static final int MD5_TOKEN_EMPTY = 520003;

    /***
     * TIMESTEMP参数为空
     */
    public static final int TIMESTAMP_EMPTY = 520004;

    /**
     * 时间戳已失效
     */
    public static final int MD5_TOKEN_TIME_INVALID = 520007;

    /**
     * MD5_TOKEN无效
     */
    public static final int MD5_TOKEN_INVALID = 520008;

    /**
     * 账号或密码错误
     */
    public static final int TOKEN_AUTH_FAILED = 520016;

    /***
     * 对方忙（被叫方不方便接听，如果选择了拒绝接听功能，提示对方忙）
     */
    public static final int REMOUNT_CALL_BUSY = 175603;

    /**
     * 客户端:对方忙
     */
    public static final int SDK_CALL_BUSY = 170486;

    /**
     * 被叫方暂不方便接听，原因不明
     */
    public static final int TEMPORARILY_NOT_AVAILABLE = 175480;

    /**
     * 对方离线或无响应
     */
    public static final int NO_RESPONSE = 175001;

    /***
     * 被对方踢下线
     */
    public static final int SDK_KICKED_OFF = 175004;

    /***
     * 您呼叫的用户忙
     */
    public static final int REMOTE_CALL_BUSY = 175486;
    /***
     * 呼叫超时 无人接听
     */
    public static final int CALL_TIMEOUT = 175408;
    /***
     * 但如呼叫后对方未登录或离线 或被叫端收到通知有呼叫消息
     */
    public static final int REMOTE_OFFLINE = 175404;
    /***
     * 连接中
     */
    public static final int CONNECTING = 100;

    /**
     * 连接中
     * 
     * @deprecated {@link #CONNECTING}
     */
    public static final int CONNECTTING = 100;
    /***
     * 通用成功码
     */
    public static final int REQUEST_SUCCESS = 200;

    /***
     * 被叫当前不在会话界面
     */
    public static final int CALL_MISSED = 175409;
    /***
     * 没有成员操作权限
     */
    public static final int NON_GROUPMEMBER = 560072;

    /**
     * 被叫拒接
     */
	public static final int REMOTE_CALL_DECLINED = 175603;
	
	/***
	 * 禁言限制发送文本
	 */
	public static final int SPEAK_LIMIT_TEXT = 580010;
	
	/***
	 * 群组不存在
	 */
	public static final int GROUP_NON_EXISTENT = 590010;
	
	/***
	 * 不是群组成员
	 */
	public static final int NON_GROUP_MEMBER =  560072;
	
	/***
	 * 禁言限制发送请求
	 */
	public static final int SPEAK_LIMIT_FILE = 560073;

	/**
	 * 成员已经存在
	 */
	public static final int MEMBER_ALREADY_EXIST = 590017;
	
	/**
	 * 连接服务器发生异常
	 */
	public static final int CONNECTOR_SERVER_EXCEPTION = 559999;
	
	/**
	 * 权限认证服务发生异常
	 */
	public static final int AUTH_SERVER_EXCEPTION = 529999;
	
	
	/**
	 * Has no description here. Its value sits in the same 1754xx block as CALL_TIMEOUT (175408)
	 * and CALL_MISSED (175409).
	 */
	public static final int SDK_GONE = 175410;
	
}
