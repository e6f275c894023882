package com.yuntongxun.ecsdk.core.jni;

/**
 * JNI bindings into the library loaded by NativeInterface.loadLibrary; every call throws
 * UnsatisfiedLinkError until it is loaded. The package, class and method names are part of the
 * native lookup, so renaming or moving them breaks linking. The native side reads arguments by
 * position, so parameter order and types must stay in step with the library.
 */
public class IGroupNative {

	/**
	 * 请求创建一个群组
	 * @param title 群组名称
	 * @param type 群组类型 1 开放群 2 私有群
	 * @param owner 群主(用户必须存在)
	 * @param announcement 群组公告
	 * @param permission 加入权限
	 * @param clientType 兼容方式
	 * @param maxmemcount 最大群成员数量
	 * @param isDiscuss 是否为讨论组 0 不是 1 是
	 * @param extra 群组扩展信息
	 * @return
	 */
	public static native String createGroup(String title, int type, String owner, String announcement,int permission, String clientType, int maxmemcount,int isDiscuss,String extra);
	
	/**
	 * 查询当前用户已加入群组
	 * @param owner
	 * @param pageSize 每页大小
	 * @return
	 */
	public static native String queryOwnGroup(String owner,int pageSize);
	
	/**
	 * 请求查询群组信息
	 * @param groupId 群组标识
	 * @return
	 */
	public static native String queryGroupDetail(String groupId);
	
	/**
	 * 查询群组成员
	 * @param groupId 群组标识
	 * @param version 群组版本
	 * @return
	 */
	public static native String queryGroupMember(String groupId,String version,int start);
	
	
	/**
	 * 请求退出群组
	 * @param groupId 群组标识
	 * @return
	 */
	public static native String quitGroup(String groupId);

	/**
	 * 请求删除群组
	 * @param groupId 群组标识
	 * @return
	 */
	public static native String dismissGroup(String groupId);

	/**
	 * 修改群组信息
	 * @param groupId 群组标识
	 * @param title 群组名称
	 * @param type 群组类型 1 开放群 2 私有群
	 * @param announcement 群组公告
	 * @param clientType 兼容方式
	 * @param maxmember 最大群成员数量
	 * @param extra 群组扩展信息
	 * @param permission 加入权限
	 * @param markinfo 自定义修改信息
	 * @return
	 */
	public static native String modifyGroup(String groupId,String title,int type,String announcement,String clientType,int maxmember,String extra,int permission,String markinfo);
	
	/**
	 * 请求加入群组
	 * @param groupId 群组标识
	 * @param declared 群声明
	 * @return
	 */
	public static native String joinGroup(String groupId,String declared);
	
	/**
	 * 同意或者拒绝群组加群申请
	 * @param groupID 群组标识
	 * @param member 用户标识
	 * @param confirm 是否同意加入 1 同意 2 拒绝
	 * @return
	 */
	public static native String replyInviteJoinGroup(String groupID,String member,int confirm);
	
	/**
	 * 请求邀请加入群
	 * @param groupId 群组标识
	 * @param declared 群声明
	 * @param members 成员accountNumber
	 * @param confirm 是否需要唯一成员同意后加入 1 需要 2 不需要
	 * @return
	 */
	public static native String inviteJoinGroup(String groupId,String declared,String[] members,int confirm);
	
	/**
	 * 拒绝同意加群申请
	 * @param groupId 群组标识
	 * @param member 用户标识
	 * @param confirm 是否同意加入 1 同意 2 拒绝
	 * @return
	 */
	public static native String replyRequestJoinGroup(String groupId,String member,int confirm);
	
	/**
	 * 删除群中人
	 * @param groupId 群组标识
	 * @param members 用户标识
	 * @return
	 */
	public static native String deleteGroupMember(String groupId,String members);
	
	/**
	 * 修改用户名片
	 * @param groupId 群组标识
	 * @param acc 用户标识
	 * @param tel 电话
	 * @param mail 邮箱
	 * @param remark 备注
	 * @return
	 */
	public static native String modifyMemberCard(String groupId,String acc,String tel,String mail,String remark,String extra);

	/**
	 * 查询群组中成员名片
	 * @param groupId 群组标识
	 * @param member 用户标识
	 * @return
	 */
	public native static String queryGroupMemberCard(String groupId ,String member);	

	//公有群
	public native static String getPublicGroups(String city,String type,int start);
	/**
	 * This name is bound to a native symbol; keep it exactly as spelled.
	 */
	public native static String searchPubliGroups(int count,String key);
	
	//可拓展
    public native static String setGroupMessageRule(String groupId,int level ,int type);
    public native static String forbidMemberSpeak(String groupId,String member,int time);

	/**
	 * Passes the native layer the object it calls back on for group results, along with the
	 * account and password.
	 */
	public static native void setGroupCallBackParams(Object callback, String account, String pwd);
}
