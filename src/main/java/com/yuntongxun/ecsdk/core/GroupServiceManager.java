/*
 * Sends group-management requests to the native layer and routes each asynchronous reply back to
 * the listener that started it. Each request method turns null strings into empty ones and calls
 * IGroupNative. It parses the returned string into a RetValueResult. On success it stores a
 * ServiceCallback under the result's serial number in callbacks; otherwise it calls the listener
 * at once with the parsed error code. The native side later calls onGroupServiceCallback, which
 * takes the stored entry, checks the listener type for the operation code and posts a notifier
 * through ECHandlerHelper. Instances must come from create, since that registers the instance for
 * those replies.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.util.SparseArray;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.group.GroupEventAdapter;
import com.yuntongxun.ecsdk.core.group.GroupEventListener;
import com.yuntongxun.ecsdk.core.jni.IGroupNative;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.ecsdk.im.ESpeakStatus;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 群组请求处理中心
 * 内部包括请求发起到事件处理
 */
public class GroupServiceManager extends ContextHolder {
    
    /**
     * 请求结果回调缓存集合
     */
    protected final SparseArray<ServiceCallback> callbacks
                            = new SparseArray<ServiceCallback>(20);
    
    /**
     * Shared by every GroupEventAdapter built in newAdapter, so both adapter-based queries hand it
     * the same listener object.
     */
    private GroupEventListener.EventListener listenerAdapter
                                = new ListenerReleaseCallback(this);
    
    private static final String TAG = LogUtil.getLogTag(GroupServiceManager.class);

    /**
     * Passed to each GroupEventAdapter; the direct request methods and the notifiers here do not
     * use it.
     */
    private ECHandlerHelper handler;
    
    
    /**
     * Private so the only way in is create, which also registers the native reply hook; an
     * instance built any other way would never receive replies.
     */
    private GroupServiceManager(Context context, ECHandlerHelper handler) {
        super(context);
        this.handler = handler;
    }
    
    /**
     * 根据请求序列号获取请求发起时内部回调
     * @param serialNumber
     *        请求序列号
     * @return ServiceCallback
     */
    private ServiceCallback takeCallback(int serialNumber) {
        // Polls up to 11 times, with a 300 ms sleep after each miss, so it can block the calling
        // thread for about 3.3 s. The wait covers a reply that arrives before the request method
        // has stored its entry, since putCallback runs only after the native call has returned.
        for(int retries = 0; retries <= 10; retries++) {
            final boolean found = callbacks != null && callbacks.indexOfKey(serialNumber) >= 0;
            if(found) {
                break;
            }else{
                try {
                    // An interrupt is only logged; the loop keeps going and does not restore the
                    // thread's interrupt flag.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.d(TAG, "[getServiceCallback] retry: "+(retries + 1));
            }
        }
        // The entry may still be missing after all retries, for example after clearCallbacks; get
        // then returns null and every caller must handle that.
        ServiceCallback callback =  callbacks.get(serialNumber);
        if(callback != null) {
            // Removing the entry means each serial number is delivered at most once; a second
            // reply with the same number finds nothing.
            callbacks.delete(serialNumber);
            LogUtil.e(TAG, "[getServiceCallback] serialNumber :"+serialNumber 
                + " , serviceCb.listener:"+callback.listener +" , after size :"+callbacks.size());
        }else{
            LogUtil.logError(TAG, "[getServiceCallback] error:serialNumber :"+serialNumber);
        }
        return callback;
    }
    
    /**
     * 创建群组请求接口事件处理处理对象
     * @param context
     * @param handler 请求回调线程
     * @return GroupServiceManager
     */
    public static GroupServiceManager create(Context context, ECHandlerHelper handler) {
        GroupServiceManager manager = new GroupServiceManager(context, handler);
        // Registers this instance and the name of onGroupServiceCallback with the JNI signature
        // (int, String, int, int) returning void. Renaming that method or changing its parameter
        // types breaks the native lookup.
        IGroupNative.setGroupCallBackParams(manager, "onGroupServiceCallback",
                "(ILjava/lang/String;II)V");
        return manager;
    }
    
    /**
     * A fresh adapter is built for every query, so adapters hold no state across requests.
     */
    private GroupEventListener newAdapter(GroupEventListener.EventListener listener) {
        return new GroupEventAdapter(this, handler, listener);
    }

    /**
     * Stores the entry only when the native call reports success; false tells the caller to report
     * the failure itself. SparseArray.put replaces any entry already under the same serial number.
     */
    private boolean putCallback(RetValueResult result, ServiceCallback callback) {
        if(result.isSuccess()) {
            // The serial number is the key onGroupServiceCallback later receives, which is how a
            // reply finds its listener.
            callbacks.put(result.getSerialNumber(), callback);
            LogUtil.e(TAG, "[putServiceCallback] serialNumber :"+result.getSerialNumber() +" , after size :"+callbacks.size());
            return true;
        }
        return false;
    }
    
    /**
     * 清除群组请求回调内部缓存
     */
    public final void clearCallbacks() {
        // Pending listeners are dropped without notice. A late reply for a dropped serial number
        // makes takeCallback sleep through all its retries before returning null.
        if(callbacks != null) {
            callbacks.clear();
        }
    }
    
    /**
     * 获取本用户所拥有的群组列表
     * @param listener 查询结果回调接口
     */
    public final void queryOwnGroups(ECGroupManager.OnQueryOwnGroupsListener listener) {
        // Uses the adapter path, and the number 26 is passed through to GroupEventAdapter.query.
        // The raw reply comes back through operation 7, where a stored GroupEventAdapter receives
        // the json directly.
        newAdapter(listenerAdapter).query(26, null, listener);
    }
    
    /**
     * 发起创建群组请求
     * @param info 群组信息
     * @param listener 创建群组请求回调接口
     */
    public final void createGroup(ECGroup info, ECGroupManager.OnCreateGroupListener listener) {
        final String gname = StringUtils.nullAsNil(info.getName());
        // A group type of 0 is sent as 1; any other value is sent unchanged.
        final int gtype = (info.getGroupType() == 0 ? 1 : info.getGroupType());
        final String province = StringUtils.nullAsNil(info.getProvince());
        final String city = StringUtils.nullAsNil(info.getCity());
        final String declare = StringUtils.nullAsNil(info.getDeclare());
        final String domain = StringUtils.nullAsNil(info.getGroupDomain());
        // Scope and permission are sent as ordinals, so reordering those enum constants changes
        // what the native side receives. NONE is replaced first, for example Scope.NONE becomes
        // TEMP.ordinal().
        final ECGroup.Scope scope = info.getScope() == ECGroup.Scope.NONE ? ECGroup.Scope.TEMP : info.getScope();
        final ECGroup.Permission permission = info.getPermission() == ECGroup.Permission.NONE ? ECGroup.Permission.AUTO_JOIN : info.getPermission();
        // true maps to 2 and false to 1.
        final int dismissType = info.isDismiss() ? 2 : 1;
        final String result = IGroupNative.createGroup(gname, gtype, 
                province, city, scope.ordinal(), declare, permission.ordinal(), dismissType, domain);
        // With a null listener the request is still sent, but nothing is stored and the result is
        // ignored.
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            // The caller's ECGroup is stored as payload; operation 0 later writes the new group ID
            // into that same object.
            if(!putCallback(ret, new ServiceCallback(info, listener))) {
                // Runs synchronously on the caller's thread with the parsed error code and a null
                // group, before createGroup returns.
                listener.onCreateGroupComplete(StringUtils.parseInt(ret.getRetValue()), null);
            }
        }
    }
    
    /**
     * 发送更新群组基本信息请求
     * @param info 要修改的群组基本信息
     * @param listener 更新群组信息回调函数
     */
    public final void modifyGroup(ECGroup info, ECGroupManager.OnModifyGroupListener listener) {
        final String gid = StringUtils.nullAsNil(info.getGroupId());
        final String name = StringUtils.nullAsNil(info.getName());
        final String province = StringUtils.nullAsNil(info.getProvince());
        final String city = StringUtils.nullAsNil(info.getCity());
        final String declare = StringUtils.nullAsNil(info.getDeclare());
        // Unlike createGroup, a null domain is sent as the literal "CCP_NULL" rather than an empty
        // string.
        final String domain = info.getGroupDomain() == null
                                ? "CCP_NULL" : info.getGroupDomain();
        // Type, scope and permission are sent exactly as set, without the defaults that
        // createGroup applies.
        final String result = IGroupNative.modifyGroup(gid, name, info.getGroupType(),
                province, city, info.getScope().ordinal(), declare, info.getPermission().ordinal(), domain);
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            if(!putCallback(ret, new ServiceCallback(info, listener))) {
                listener.onModifyGroupComplete(StringUtils.parseInt(ret.getRetValue()), info);
            }
        }
        LogUtil.d(TAG, "[modifyGroup] info: "+info.toString() +" , result :"+result);
    }
    
    /**
     * 根据匹配条件查询公开群组
     * @param match 查询群组的匹配条件
     * @param listener 查询结果回调接口
     */
    public final void searchPublicGroups(ECGroupMatch match,
            ECGroupManager.OnSearchPublicGroupsListener listener) {
        // GROUPID maps to 1; every other search type maps to 2.
        final int search = match.getSearchType() == ECGroupMatch.SearchType.GROUPID ? 1 : 2;
        final String result = IGroupNative.searchPubliGroups(search, StringUtils.nullAsNil(match.getKeywords()));
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            // The literal null first argument resolves to the (String, DeskCallback) constructor,
            // so groupId and payload are both null; the reply arrives as operation 11.
            if(!putCallback(ret, new ServiceCallback(null, listener))) {
                listener.onSearchPublicGroupsComplete(StringUtils.parseInt(ret.getRetValue()), null);
            }
        }
        LogUtil.d(TAG, "[searchPublicGroups] match keyword: "+match.getKeywords()
                +" ,searchType:"+match.getSearchType().name()+" , result :"+result);
    }
    
    /**
     * 修改群成员相关信息
     * @param member 要修改的群成员属性
     * @param listener 修改成员属性的回调
     */
    public final void modifyMemberCard(ECGroupMember member, ECGroupManager.OnModifyMemberCardListener listener) {
        // A null member, or an empty group ID or account, never reaches the native layer.
        if(member == null || StringUtils.isNullOrNil(member.getBelong())
                || StringUtils.isNullOrNil(member.getVoipAccount())) {
            if(listener != null) {
                // The failure is posted to the UI thread 500 ms later rather than called inline.
                // Without a listener the method returns silently and nothing is logged.
                ECHandlerHelper.postDelayedRunnOnUI(new ModifyMemberCardFailNotifier(this,
                                        listener, member), 500);
                LogUtil.d(TAG, "[modifyMemberCard] error : params");
            }
            return ;
        }
        
        final String groupId = StringUtils.nullAsNil(member.getBelong());
        final String voipAccount = StringUtils.nullAsNil(member.getVoipAccount());
        final String nickname = StringUtils.nullAsNil(member.getDisplayName());
        final String tel = StringUtils.nullAsNil(member.getTel());
        final String email = StringUtils.nullAsNil(member.getEmail());
        final String remark = StringUtils.nullAsNil(member.getRemark());
        final String result = IGroupNative.modifyMemberCard(groupId,voipAccount,nickname,tel,email,remark);
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            // Stores the caller's member object, which operation 16 hands back unchanged.
            if(!putCallback(ret, new ServiceCallback(groupId, member, listener))) {
                listener.onModifyMemberCardComplete(StringUtils.parseInt(ret.getRetValue()), member);
            }
        }
        LogUtil.d(TAG, "[modifyMemberCard] groupId: "+groupId+" , result :"+result);
    }
    
    /**
     * 修改群组消息接收配置属性
     * @param option 要修改的群组消息筛选配置
     * @param listener 更新消息筛选配置接口事件
     */
    public final void setGroupMessageOption(ECGroupOption option,
            ECGroupManager.OnSetGroupMessageOptionListener listener) {
        // A null option returns without calling the listener, so the caller receives no result at
        // all.
        if(option == null) {
            return ;
        }
        final String gid = StringUtils.nullAsNil(option.getGroupId());
        // Rule and push are sent as enum ordinals, so constant order matters.
        final String result = IGroupNative.setGroupMessageRule(gid, option.getRule().ordinal(), option.getPush().ordinal());
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            if(!putCallback(ret, new ServiceCallback(gid, listener))) {
                listener.onSetGroupMessageOptionComplete(StringUtils.parseInt(ret.getRetValue()), gid);
            }
        }
        LogUtil.d(TAG, "[setGroupMessageOption] groupId: "+gid+" , result :"+result);
    }
    
    /**
     * 获取本用户所拥有的群组
     * @param listener 异步查询结果回调
     */
    public final void queryOwnGroupsPage(String borderGroupId, int pageSize, ECGroupManager.OnQueryOwnGroupsListener listener) {
        final String border = StringUtils.nullAsNil(borderGroupId);
        final String result = IGroupNative.queryOwnGroup(border, pageSize);
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            // The reply comes back as operation 7 and is parsed into a list of groups. Only the
            // start time is logged, not the native result.
            if(!putCallback(ret, new ServiceCallback(null, listener))) {
                listener.onQueryOwnGroupsComplete(StringUtils.parseInt(ret.getRetValue()), null);
            }
        }
        LogUtil.d(TAG, "[queryOwnGroups] start time :"+StringUtils.currentTime());
    }
    
    /**
     * 发起解散群组请求
     * @param groupId 解散的群组Id
     * @param listener 群组解散异步结果回调
     */
    public final void deleteGroup(String groupId, ECGroupManager.OnDeleteGroupListener listener) {
        final String gid = StringUtils.nullAsNil(groupId);
        final String result = IGroupNative.dismissGroup(gid);
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            // Stores the caller's groupId, which may be null, rather than the normalized gid;
            // operation 1 passes that stored value back.
            if(!putCallback(ret, new ServiceCallback(groupId, listener))) {
                listener.onDeleteGroupComplete(StringUtils.parseInt(ret.getRetValue()), groupId);
            }
        }
        LogUtil.d(TAG, "[deleteGroup] groupId: "+groupId+" , result :"+result);
    }
    
    /**
     * 获取群组详细资料请求
     * @param groupId 拉取资料的群组Id
     * @param listener 查询群组的事件回调接口
     */
    public final void getGroupDetail(String groupId, ECGroupManager.OnGetGroupDetailListener listener) {
        final String gid = StringUtils.nullAsNil(groupId);
        final String result = IGroupNative.queryGroupDetail(gid);
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            if(!putCallback(ret, new ServiceCallback(groupId, listener))) {
                listener.onGetGroupDetailComplete(StringUtils.parseInt(ret.getRetValue()), null);
            }
        }
        LogUtil.d(TAG, "[getGroupDetail] groupId: "+groupId +", result :"+result);
    }
    
    /**
     * 根据群帐号获取相关联的群组成员列表
     */
    public final void queryGroupMembers(String groupId, ECGroupManager.OnQueryGroupMembersListener listener) {
        // Like queryOwnGroups, this goes through a GroupEventAdapter with the number 27; the raw
        // reply reaches any stored GroupEventListener through operation 12.
        newAdapter(listenerAdapter).query(27, groupId, listener);
    }
    
    /**
     * 退出或离开群组请求
     * @param groupId 要退出的群组Id
     * @param listener 退群事件接口回调
     */
    public final void quitGroup(String groupId, ECGroupManager.OnQuitGroupListener listener) {
        final String gid = StringUtils.nullAsNil(groupId);
        final String result = IGroupNative.quitGroup(gid);
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            if(!putCallback(ret, new ServiceCallback(groupId, listener))) {
                listener.onQuitGroupComplete(StringUtils.parseInt(ret.getRetValue()), groupId);
            }
        }
        LogUtil.d(TAG, "[quitGroup] groupId: "+groupId +" , result :"+result);
    }
    
    /**
     * 应答加入群组的邀请
     * @param groupId 群组Id
     * @param confirm 应答：拒绝/同意
     * @param declare 应答描述
     * @param listener 应答事件的回调接口
     */
    public final void ackInviteJoinGroup(String groupId, ECAckType confirm,
            String declare, ECGroupManager.OnAckInviteJoinGroupRequestListener listener) {
        final String gid = StringUtils.nullAsNil(groupId);
        // declare is passed through as given, without nullAsNil, and the ack type is sent as its
        // ordinal.
        final String result = IGroupNative.replyInviteJoinGroup(gid,
                declare, confirm.ordinal());
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            if(!putCallback(ret, new ServiceCallback(groupId, listener))) {
                listener.onAckInviteJoinGroupRequestComplete(StringUtils.parseInt(ret.getRetValue()), groupId);
            }
        }
        LogUtil.d(TAG, "[ackJoinGroupRequest] groupId: "+groupId +" , result :"+result);
    }
    
    /**
     * 分段查询群组成员
     */
    public final void queryGroupMembersPage(String groupId,
            String borderMemberId, int pageSize, ECGroupManager.OnQueryGroupMembersListener listener) {
        final String vid = StringUtils.nullAsNil(borderMemberId);
        final String result = IGroupNative.queryGroupMember(
                StringUtils.nullAsNil(groupId), vid, pageSize);
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            // The stored groupId is used by operation 12 to tag every parsed member with its
            // group.
            if(!putCallback(ret, new ServiceCallback(groupId, listener))) {
                listener.onQueryGroupMembersComplete(StringUtils.parseInt(ret.getRetValue()), null);
            }
        }
        LogUtil.d(TAG, "[queryGroupMembers] groupId: "+groupId +" , result :"+result);
    }
    
    /**
     * 删除群组成员
     */
    public final void deleteGroupMembers(String groupId,
            String member, ECGroupManager.OnDeleteGroupMembersListener listener) {
        final String delMember = StringUtils.nullAsNil(member);
        final String result = IGroupNative.deleteGroupMember(StringUtils.nullAsNil(groupId), delMember);
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            // payload is the caller's member string; operation 14 casts it back to String without
            // a type check.
            if(!putCallback(ret, new ServiceCallback(groupId, member, listener))) {
                listener.onDeleteGroupMembersComplete(StringUtils.parseInt(ret.getRetValue()), groupId, member);
            }
        }
        LogUtil.d(TAG, "[deleteGroupMembers] groupId: "+groupId +" ,members: "+delMember+" , result :"+result);
    }
    
    /**
     * 申请加入群
     */
    public final void joinGroup(String groupId,
            String declare, ECGroupManager.OnJoinGroupListener listener) {
        final String gid = StringUtils.nullAsNil(groupId);
        final String verify = StringUtils.nullAsNil(declare);
        final String result = IGroupNative.joinGroup(gid, verify);
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            if(!putCallback(ret, new ServiceCallback(groupId, listener))) {
                // On failure this listener receives null instead of the group ID, unlike quitGroup
                // and deleteGroup.
                listener.onJoinGroupComplete(StringUtils.parseInt(ret.getRetValue()), null);
            }
        }
        LogUtil.d(TAG, "[joinGroup] groupId: "+groupId +" , declare :"+declare+" , result :"+result);
    }
    
    /**
     * 获取指定成员VOIP帐号查询成员名片信息
     * @param voipAccount 要查询的名片信息的成员VoIP帐号
     * @param groupId 要查询群成员关联的Id
     * @param listener 查询成员名片信息回调
     */
    public final void queryMemberCard(String voipAccount, String groupId,
            ECGroupManager.OnQueryMemberCardListener listener) {
        final String gid = StringUtils.nullAsNil(groupId);
        final String member = StringUtils.nullAsNil(voipAccount);
        final String result = IGroupNative.queryGroupMemberCard(gid, member);
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            // payload here is the normalized account, so it is never null.
            if(!putCallback(ret, new ServiceCallback(groupId, member, listener))) {
                // Builds a placeholder member carrying only the group and account, so a failed
                // lookup still tells the listener which card was requested.
                final ECGroupMember m = new ECGroupMember();
                m.setBelong(groupId);
                m.setVoipAccount(member);
                listener.onQueryMemberCardComplete(StringUtils.parseInt(ret.getRetValue()), m);
            }
        }
        LogUtil.d(TAG, "[queryMemberCard] groupId: "+gid+" ,member: "+member+" , result :"+result);
    }
    
    /**
     * 回复其他人加入群请求
     * @param groupId 响应的群组的id
     * @param member  申请加入的群成员信息
     * @param confirm 应答：拒绝/同意
     * @param listener 响应事件回调函数
     */
    public final void ackJoinGroupRequest(String groupId,
            String member, ECAckType confirm, ECGroupManager.OnAckJoinGroupRequestListener listener) {
        final String result = IGroupNative.replyRequestJoinGroup(StringUtils.nullAsNil(groupId),
                StringUtils.nullAsNil(member), confirm.ordinal());
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            // If member is null the stored payload is null, and operation 4's instanceof String
            // check then fails. The entry is consumed without notifying the listener.
            if(!putCallback(ret, new ServiceCallback(groupId, member, listener))) {
                listener.onAckJoinGroupRequestComplete(StringUtils.parseInt(ret.getRetValue()), groupId, member);
            }
        }
        LogUtil.d(TAG, "[ackJoinGroupRequest] groupId: "+groupId+" ,member: "+member+" , result :"+result);
    }
    
    /**
     * 设置群成员禁言状态
     */
    public final void forbidMemberSpeakStatus(String groupId,
            String voipAccount, ESpeakStatus status,
            ECGroupManager.OnForbidMemberSpeakStatusListener listener) {
        // The status is sent as its getOperation() value, not its ordinal.
        final String result = IGroupNative.forbidMemberSpeak(StringUtils.nullAsNil(groupId),
                StringUtils.nullAsNil(voipAccount), status.getOperation());
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            if(!putCallback(ret, new ServiceCallback(groupId, voipAccount, listener))) {
                listener.onForbidMemberSpeakStatusComplete(StringUtils.parseInt(ret.getRetValue()), groupId, voipAccount);
            }
        }
        LogUtil.d(TAG, "[forbidMemberSpeakStatus] groupId: "+groupId
                +" ,member: "+voipAccount+" ,SpeakStatus:"+status.getOperation()+" , result :"+result);
    }
    
    /**
     * 邀请其他人加入群
     * @param groupId 邀请加入群的id
     * @param declare  邀请消息
     * @param member  被邀请加入的成员列表
     * @param confirm 邀请方式，为空时按 FORCE_PULL 处理
     * @param listener 响应事件回调函数
     */
    public final void inviteJoinGroup(String groupId,
            String declare, String[] member, ECGroupManager.InvitationMode confirm,
            ECGroupManager.OnInviteJoinGroupListener listener) {
        // The joined string is used only in the log line; the native call receives the array
        // itself.
        final String invitees = StringUtils.join(member, ",");
        final String inviteInfo = StringUtils.nullAsNil(declare);
        // A null mode is treated as FORCE_PULL before the flag is computed, and the log line shows
        // FORCE_PULL as well.
        if(confirm == null) {
            confirm = ECGroupManager.InvitationMode.FORCE_PULL;
        }
        // The count of InvitationMode constants and the 1-based position of the chosen mode go to
        // StringUtils.toFlag. Adding or reordering modes therefore changes the flag sent.
        final int flag = StringUtils.toFlag(ECGroupManager.InvitationMode.values().length, confirm.ordinal() + 1);
        final String result = IGroupNative.inviteJoinGroup(StringUtils.nullAsNil(groupId),
                inviteInfo, member, flag);
        if(listener != null) {
            RetValueResult ret = RetValueResult.parse(result);
            // The member array is the payload; operation 5 casts it back to String[] for the
            // notifier.
            if(!putCallback(ret, new ServiceCallback(groupId, member, listener))) {
                listener.onInviteJoinGroupComplete(StringUtils.parseInt(ret.getRetValue()), groupId, member);
            }
        }
        LogUtil.d(TAG, "[inviteJoinGroup] groupId: "+groupId +" ,members: "+invitees+" ,declared: "+inviteInfo+" ,confirm: "+confirm+" , result :"+result);
    }
    
    /**
     * Entry point the native layer calls through the hook registered in create. operation selects
     * the request kind and json carries the reply body. reason is passed on to notifiers as the
     * status code, and serialNumber matches the one returned when the request was sent.
     * takeCallback may sleep here for up to about 3.3 s.
     */
    public void onGroupServiceCallback(int operation, String json, int reason, int serialNumber) {
        LogUtil.d(TAG, "[onGroupServiceCallback] event:"+operation
                +" ,state:"+reason+" ,serialNumber:"+serialNumber +" , message:"+json);
        // Each handled case takes the entry before checking its type, so a mismatched listener
        // still removes it. Codes not listed, such as 13, reach default and leave any stored entry
        // in place.
        switch (operation) {
        case 0:{
            final ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.payload instanceof ECGroup)
                    && (cb.listener instanceof ECGroupManager.OnCreateGroupListener)) {
                ECGroup info = (ECGroup) cb.payload;
                ECGroupManager.OnCreateGroupListener listener = (ECGroupManager.OnCreateGroupListener) cb.listener;
                // For operation 0 the json string is used directly as the new group ID and written
                // into the caller's ECGroup.
                info.setGroupId(json);
                CreateGroupNotifier notifier = new CreateGroupNotifier(this, listener, reason, info);
                // Listeners are never called on this thread in this case; the notifier is posted
                // through ECHandlerHelper.postRunnOnUI.
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            break;
        case 1:{
            final ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnDeleteGroupListener)) {
                String groupId = cb.groupId;
                ECGroupManager.OnDeleteGroupListener listener = (ECGroupManager.OnDeleteGroupListener) cb.listener;
                DeleteGroupNotifier notifier = new DeleteGroupNotifier(this, listener, reason, groupId);
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            break;
        case 2: {
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnQuitGroupListener)) {
                String groupId = cb.groupId;
                ECGroupManager.OnQuitGroupListener listener = (ECGroupManager.OnQuitGroupListener) cb.listener;
                QuitGroupNotifier notifier = new QuitGroupNotifier(this, listener, reason, groupId);
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            break;

        case 3:{
            final ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnJoinGroupListener)) {
                String groupId = cb.groupId;
                ECGroupManager.OnJoinGroupListener listener = (ECGroupManager.OnJoinGroupListener) cb.listener;
                JoinGroupNotifier notifier = new JoinGroupNotifier(this, listener, reason, groupId);
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            break;
        case 4: {
            ServiceCallback cb = takeCallback(serialNumber);
            // Both the String payload and the listener type must match; otherwise the reply is
            // dropped after the entry has been removed.
            if(cb != null && (cb.payload instanceof String)
                    && (cb.listener instanceof ECGroupManager.OnAckJoinGroupRequestListener)) {
                String groupId = cb.groupId;
                String member = (String) cb.payload;
                ECGroupManager.OnAckJoinGroupRequestListener listener = (ECGroupManager.OnAckJoinGroupRequestListener) cb.listener;
                ECHandlerHelper.postRunnOnUI(new AckJoinGroupNotifier(this, listener, reason, groupId, member));
            }
        }
        break;
        case 5: {
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnInviteJoinGroupListener)) {
                ECGroupManager.OnInviteJoinGroupListener listener = (ECGroupManager.OnInviteJoinGroupListener) cb.listener;
                String groupId = cb.groupId;
                // The cast assumes the payload was stored by inviteJoinGroup as a String array.
                String[] members = (String[]) cb.payload;
                InviteJoinGroupNotifier notifier =
                        new InviteJoinGroupNotifier(this, listener, reason, groupId, members);
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            break;
        case 6: {
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnAckInviteJoinGroupRequestListener)) {
                ECGroupManager.OnAckInviteJoinGroupRequestListener listener = (ECGroupManager.OnAckInviteJoinGroupRequestListener) cb.listener;
                String groupId = cb.groupId;
                ECHandlerHelper.postRunnOnUI(new AckInviteJoinNotifier(this, listener, reason, groupId));
            }
        }
            break;
        // Operation 7 serves the adapter path from queryOwnGroups and the paged path from
        // queryOwnGroupsPage.
        case 7:{
            final ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null) {
                if(cb.listener instanceof GroupEventListener) {
                    // Only a GroupEventAdapter is handed the raw json, on this thread and without
                    // a UI post. Any other GroupEventListener is consumed and gets nothing.
                    if(cb.listener instanceof GroupEventAdapter) {
                        GroupEventListener adapter = (GroupEventListener) cb.listener;
                        adapter.onOwnGroupsResult(reason, json);
                    }
                }else if(cb.listener instanceof ECGroupManager.OnQueryOwnGroupsListener) {
                    ECGroupManager.OnQueryOwnGroupsListener listener = (ECGroupManager.OnQueryOwnGroupsListener) cb.listener;
                    List<ECGroup> groups = GroupJsonParser.parseGroups(json);
                    OwnGroupsQueryNotifier notifier =
                            new OwnGroupsQueryNotifier(this, listener, reason, groups);
                    ECHandlerHelper.postRunnOnUI(notifier);
                }
            }
        }
        
            break;
        case 8: {
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnGetGroupDetailListener)) {
                ECGroupManager.OnGetGroupDetailListener listener = (ECGroupManager.OnGetGroupDetailListener) cb.listener;
                try {
                    ECGroup info = GroupJsonParser.parseGroup(json);
                    if(info != null) {
                        // The parsed group gets its ID from the stored request rather than from
                        // the json; a null parse result skips this and is still posted.
                        info.setGroupId(cb.groupId);
                    }
                    GroupDetailNotifier notifier = new GroupDetailNotifier(this, listener, reason, info);
                    ECHandlerHelper.postRunnOnUI(notifier);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    GroupDetailFailNotifier notifier =
                            new GroupDetailFailNotifier(this, listener, reason);
                    ECHandlerHelper.postRunnOnUI(notifier);
                }
            }
        }
            break;
        case 9: {
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.payload instanceof ECGroup)
                    && (cb.listener instanceof ECGroupManager.OnModifyGroupListener)) {
                ECGroup info = (ECGroup) cb.payload;
                ECGroupManager.OnModifyGroupListener listener = (ECGroupManager.OnModifyGroupListener) cb.listener;
                ModifyGroupNotifier notifier =
                        new ModifyGroupNotifier(this, listener, reason, info);
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            break;
            
        case 10:{
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnGetAllPublicGroupsListener)) {
                ECGroupManager.OnGetAllPublicGroupsListener listener = (ECGroupManager.OnGetAllPublicGroupsListener) cb.listener;
                List<ECGroup> groups = GroupJsonParser.parseGroups(json);
                PublicGroupsNotifier notifier = new PublicGroupsNotifier(this, listener, reason, groups);
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            break;
            
        case 11: {
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnSearchPublicGroupsListener)) {
                List<ECGroup> groups = GroupJsonParser.parseGroups(json);
                ECGroupManager.OnSearchPublicGroupsListener listener = (ECGroupManager.OnSearchPublicGroupsListener) cb.listener;
                SearchPublicGroupsNotifier notifier =
                        new SearchPublicGroupsNotifier(this, listener, reason, groups);
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            break;
            
        case 12: {
            
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null) {
                String groupId = cb.groupId;
                if(cb.listener instanceof GroupEventListener) {
                    final GroupEventListener listener = (GroupEventListener) cb.listener;
                    // Unlike operation 7, any GroupEventListener receives the raw json here, not
                    // just a GroupEventAdapter.
                    listener.onGroupMembersResult(reason, groupId, json);
                }else if(cb.listener instanceof ECGroupManager.OnQueryGroupMembersListener){
                    List<ECGroupMember> members = GroupJsonParser.parseGroupMembers(groupId, json);
                    ECGroupManager.OnQueryGroupMembersListener listener = (ECGroupManager.OnQueryGroupMembersListener) cb.listener;
                    BatchMembersNotifier notifier =
                            new BatchMembersNotifier(this, listener, reason, members);
                    ECHandlerHelper.postRunnOnUI(notifier);
                }
            }
        }
        
            break;
            
        case 14:{
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnDeleteGroupMembersListener)) {
                ECGroupManager.OnDeleteGroupMembersListener listener = (ECGroupManager.OnDeleteGroupMembersListener) cb.listener;
                String groupId = cb.groupId;
                // An unchecked cast; a payload stored by deleteGroupMembers is the member string
                // or null.
                String member = (String) cb.payload;
                DeleteGroupMembersNotifier notifier =
                        new DeleteGroupMembersNotifier(this, listener, reason, groupId, member);
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            
            break;
            
        case 15: {
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnQueryMemberCardListener)) {
                ECGroupManager.OnQueryMemberCardListener listener = (ECGroupManager.OnQueryMemberCardListener) cb.listener;
                try {
                    // Only operations 8 and 15 catch JSONException; the other parse calls in this
                    // switch have no catch.
                    ECGroupMember info = GroupJsonParser.parseGroupMember(json);
                    MemberCardNotifier notifier =
                            new MemberCardNotifier(this, listener, reason, info);
                    ECHandlerHelper.postRunnOnUI(notifier);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MemberCardFailNotifier notifier =
                            new MemberCardFailNotifier(this, listener, reason);
                    ECHandlerHelper.postRunnOnUI(notifier);
                }
            }
        }
            break;
            
        case 16:{
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnModifyMemberCardListener)) {
                ECGroupManager.OnModifyMemberCardListener listener = (ECGroupManager.OnModifyMemberCardListener) cb.listener;
                // Returns the member object the caller passed to modifyMemberCard, not data parsed
                // from the reply.
                ECGroupMember info = (ECGroupMember) cb.payload;
                ModifyMemberCardNotifier notifier =
                        new ModifyMemberCardNotifier(this, listener, reason, info);
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            break;
            
        case 17: {
            ServiceCallback cb = takeCallback(serialNumber);
            // A null member from forbidMemberSpeakStatus fails the instanceof String check, so
            // that reply is consumed silently.
            if(cb != null && (cb.payload instanceof String)
                    && (cb.listener instanceof ECGroupManager.OnForbidMemberSpeakStatusListener)) {
                String groupId = cb.groupId;
                String member = (String) cb.payload;
                ECGroupManager.OnForbidMemberSpeakStatusListener listener = (ECGroupManager.OnForbidMemberSpeakStatusListener) cb.listener;
                ForbidSpeakNotifier notifier =
                        new ForbidSpeakNotifier(this, listener, reason, groupId, member);
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            break;
            
        case 18: {
            ServiceCallback cb = takeCallback(serialNumber);
            if(cb != null && (cb.listener instanceof ECGroupManager.OnSetGroupMessageOptionListener)) {
                ECGroupManager.OnSetGroupMessageOptionListener listener = (ECGroupManager.OnSetGroupMessageOptionListener) cb.listener;
                String groupId = cb.groupId;
                MessageOptionNotifier notifier =
                        new MessageOptionNotifier(this, listener, reason, groupId);
                ECHandlerHelper.postRunnOnUI(notifier);
            }
        }
            break;
        // Unknown operation codes are ignored, and their stored entries stay in callbacks.
        default:
            break;
        }
    }
    
    /**
     * Holds what a reply needs to reach its caller: the group ID, an operation-specific payload
     * and the listener. The payload can be an ECGroup, an ECGroupMember, a member String or a
     * String array. The fields are package-private and read directly by onGroupServiceCallback.
     */
    public final static class ServiceCallback {
        
        /**
         * When the first argument is the literal null, Java picks the more specific (String,
         * DeskCallback) overload instead of this one, as in searchPublicGroups.
         */
        public ServiceCallback(Object payload, DeskCallback listener) {
            this(null, payload, listener);
        }
        
        /**
         * 构造一个群组请求回调对象
         * @param groupId 群组Id
         * @param listener 回调接口对象
         */
        public ServiceCallback(String groupId, DeskCallback listener) {
            this(groupId, null, listener);
        }
        
        /**
         * 构造一个请求回调对象
         * @param groupId 群组Id
         * @param payload 传送内容
         * @param listener 回调接口对象
         */
        public ServiceCallback(String groupId, Object payload, DeskCallback listener) {
            this.groupId = groupId;
            this.payload = payload;
            this.listener = listener;
        }
        
        /**
         * May be null for requests that are not tied to a group, such as the owned-groups page
         * query.
         */
        String groupId;
        Object payload;
        DeskCallback listener;
    }
}
