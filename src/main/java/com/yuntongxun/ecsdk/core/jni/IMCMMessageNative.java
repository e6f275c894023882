/*
 * Declares the native calls for sending an MCM message and setting its callback.
 */
package com.yuntongxun.ecsdk.core.jni;

public class IMCMMessageNative {

	public static native String sendMCMMessage(int type,String receiver,String message);

	public static native void setMcmMessageCallBackParams(Object callback, String account, String pwd);
}
