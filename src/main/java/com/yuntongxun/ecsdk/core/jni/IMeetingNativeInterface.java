package com.yuntongxun.ecsdk.core.jni;

import android.view.View;

import java.util.HashMap;

/**
 * JNI bindings; int results are return codes produced by the native library, and names and
 * parameter order must match its symbols.
 */
public class IMeetingNativeInterface {

	/**
	 * 请求创建多媒体会话
	 * @param type 会话类型 1 普通会话 2 对讲会话
	 * @param title 会话名称
	 * @param account 创建者accountNumber
	 * @param meetingPass 会话密码
	 * @param inviteMode 邀请方式
	 * @param voice 是否开启声音
	 * @param video 是否开启视频
	 * @return
	 */
	public static native String createMultimediaMeeting(int type,String title, String account, String meetingPass, int inviteMode, int flag, boolean voice, boolean video);
	
	/**
	 * 创建对讲会话
	 * @param members 对讲成员列表
	 * @return
	 */
	public static native String createInterphoneMeeting(String[] members);
	
	/**
	 * 查询当前已加入的多媒体会话
	 * @param type 会话类型 1 普通会话 2 对讲会话
	 * @param numbers 会话id
	 * @return
	 */
	public static native String queryMultiMediaMeetings(int type,String numbers);
	
	/**
	 * 请求解散多媒体会话
	 * @param type 会话类型
	 * @param numbers 会话id
	 * @return
	 */
	public static native String dismissMultiMediaMeeting(int type,String numbers);
	
	/**
	 * 查询会话成员
	 * @param type 会话类型
	 * @param numbers 会话id
	 * @return
	 */
	public static native String queryMeetingMembers(int type,String numbers);
	
	/**
	 * 邀请入会
	 * @param numbers 会话id
	 * @param voice 是否开启声音
	 * @param members 入会成员
	 * @param video 是否开启视频
	 * @param notice 是否立即邀请
	 * @param declare 邀请入会声明
	 * @return
	 */
	public static native String inviteJoinMultiMediaMeeting(String numbers,boolean voice, String[] members,boolean video, boolean notice,String declare);
	
	/**
	 * 删除入会成员
	 * @param type 会话类型
	 * @param numbers 会话的id
	 * @param members 删除入会成员
	 * @param notice 是否立即删除
	 * @return
	 */
	public static native String deleteMemberMultiMediaMeeting(int type,String numbers, String members, boolean notice);
	
	/**
	 * 设置对讲开关状态
	 * @param disPlay 是否开启对讲
	 * @param numbers 会话id
	 * @return
	 */
	public static native String controlInterphoneMic(boolean disPlay,String numbers);
	
	/************************************会议对讲************************************/
	/**
	 * 
	 * @param callback
	 * @param account
	 * @param extra
	 * <p>参数extra 默认为<code>null</code><br>
	 * 一般项目不用配置，当需要强定向到指定服务器时这里请传递会议地址</p>
	 */
	public native static void setMeetingCallBackParams(Object callback, String account, String extra);

	public native static String obtainVideo(boolean exists, String path);

	public native static int setVideoMeetingAddr(String servAddr);
	public native static int setVideoConferenceLocalNamePrefix(String macPrefix);
	/**
	 * The View is handed to native code for rendering, so it must be a live view when this is
	 * called.
	 */
	public native static int resetVideoMeetingWindow(String reserve, View surface);
	
	/**
	 * Keys and value types in config are read by native code; any key added here must be one the
	 * library expects.
	 */
	public native static int requestMemberVideo(String VideoMemberAccont,String BroadcastAccont,String declared,View renderView,int renderType,HashMap<String, Object> config);
	public native static int stopMemberVideo(String VideoMemberAccont,String BroadcastAccont,String declared,HashMap<String, Object> config);
	/**
	 * Releases the native video conference resources set up by the calls above.
	 */
	public native static int releaseVideoConference();
}
