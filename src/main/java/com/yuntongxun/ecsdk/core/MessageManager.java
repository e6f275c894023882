/*
 * Implements the chat and group APIs as one shared instance. sendMessage and downloadFile hand
 * requests to MessageRequestFactory and, when accepted, park the message and listener in
 * MessageCache under the request serial number. reportMessageStatus later finds that entry and
 * posts the matching listener callback to the UI thread. Rejected requests are reported by a task
 * posted 500 ms later. Group calls check their arguments and the core manager, then forward to the
 * group service. Voice recording start and stop share one lock and drive the record manager.
 * Person info calls store their listener on the event dispatcher before calling the native layer.
 */
package com.yuntongxun.ecsdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessage.Direction;
import com.yuntongxun.ecsdk.ECMessage.MessageStatus;
import com.yuntongxun.ecsdk.ECMessage.Type;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.ecsdk.core.cache.MessageCache;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.media.record.AudioRecordManager;
import com.yuntongxun.ecsdk.core.request.builder.MessageRequestFactory;
import com.yuntongxun.ecsdk.core.client.ClientInfo;
import com.yuntongxun.ecsdk.exception.ECRecordException;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.ESpeakStatus;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.StorageUtils;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import java.util.UUID;

public class MessageManager extends ComponentBase implements ECChatManager, ECGroupManager {

    public static final String TAG = LogUtil.getLogTag(MessageManager.class) ;
    /**
     * Single shared instance; volatile so that the unlocked first read in getInstance sees a fully
     * built object published by another thread.
     */
    private static volatile MessageManager instance = null;

    /**
     * Timeout callback supplied to the latest startVoiceRecording call; each start replaces the
     * one before.
     */
    OnRecordTimeoutListener recordTimeoutListener;
    /**
     * Monitor held by both startVoiceRecording and stopVoiceRecording, so a start and a stop on
     * the record manager do not overlap.
     */
    Object lock = new Object();

    /**
     * Listener from the latest stopVoiceRecording call; each call replaces it before the recorder
     * is asked to stop.
     */
    OnStopVoiceRecordingListener stopRecordingListener;

    /**
     * Bridge handed to the record manager in setCallback, so that recorder events reach this
     * instance.
     */
    private AudioRecordManager.RecordListener recordListener = new RecordingCallbackBridge(this);

    /**
     * Bound to the main looper, so its messages are handled on the UI thread; reportMessageStatus
     * both cancels and schedules its code-2 messages.
     */
    private Handler handler = new MessageKeyCleanupHandler(this,
            Looper.getMainLooper());


	private MessageManager() {
	}

    /**
     * Lazily creates the instance with double-checked locking, then rebinds it to the given core
     * manager on every call, so the most recent caller's session is the one in use. A null core
     * manager fails fast, before any instance is made.
     */
    protected static MessageManager getInstance(CoreControlManager coreControlManager){
        if(coreControlManager == null) {
            throw new IllegalArgumentException("create Message interface error , mCoreManager null");
        }
        MessageManager manager = instance;
        if(manager == null) {
            synchronized (MessageManager.class) {
                manager = instance;
                if(manager == null) {
                    manager = new MessageManager();
                    instance = manager;
                }
            }
        }
        manager.setSession(coreControlManager);
        return manager;
    }

    /**
     * Synchronized on the class, the same monitor used when creating the instance, so release and
     * creation cannot interleave. It resets the instance and clears MessageCache. It then drops
     * the reference so the next getInstance builds a fresh one.
     */
    public static synchronized void release() {
        if(instance != null) {
            LogUtil.debug(TAG, "[release] ECMessageManager instance destroy.");
            instance.reset();
            MessageCache.clear();
            instance = null;
        }
    }

    @Override
    public final void setCallback(final AudioRecordManager callback) {
        super.setCallback(callback);
        // The bridge is attached only after the base class has taken the callback; if no record
        // manager is present afterwards, no listener is registered.
        if(this.recordManager != null) {
            this.recordManager.setOnRecordListener(recordListener);
        }
    }


    @Override
    public String sendMessage(ECMessage msg,
                              OnSendMessageListener listener) {
        // A null message or a missing receiver throws instead of going through the listener.
        if(msg == null || msg.getTo() == null) {
            LogUtil.error(TAG, "[sendMessage]send ECMessage is " + msg);
            throw new IllegalArgumentException("ECMessage is null or msg receiver null");
        }

        int ret = SdkErrorCode.REQUEST_SUCCESS ;
        Type type = msg.getType();
        // Provisional id from the local sequence counter. A successful hand-off replaces it with a
        // request-based id, and it is the id returned when the request is rejected.
        msg.setMsgId(MessageRequestFactory.createMsgId(String.valueOf(StringUtils.nextMsgSeq())));
        msg.setMsgStatus(MessageStatus.SENDING);
        msg.setDirection(Direction.SEND);
        msg.setForm(ClientInfo.getUserAccount());
        msg.setMsgTime(StringUtils.currentTime());
        // For outgoing messages the session is keyed by the receiver.
        msg.setSessionId(msg.getTo());
        if(type == Type.TXT) {
            if(!(msg.getBody() instanceof ECTextMessageBody)) {
                throw new IllegalArgumentException("ECMessage be without ECTextMessageBody .");
            }
            ECTextMessageBody body = (ECTextMessageBody) msg.getBody();
            // Blank text fails without being sent; for example "   " trims to length 0.
            if(body == null || body.getMessage() == null || body.getMessage().trim().length() == 0) {
                ret = 170012;
            } else if(body.getMessage().length() > 2048) {
                ret = SdkErrorCode.SDK_TEXT_LENGTH_LIMIT;
            } else {
                String content = body.getMessage();
                boolean flag = false;
                if(!StringUtils.isNullOrEmpty(content)) {
                    flag = content.startsWith("enableDebug://");
                }
                if(flag) {
                    CoreControlManager.setTraceFlag(flag ? StringUtils.toBoolean(content.toString().substring(14)) : false);
                }

                // Null user data is sent as an empty string for text messages, while the media
                // path below passes it through unchanged.
                RetValueResult result = MessageRequestFactory.sendTextMessage(msg.getTo(), body.getMessage(), msg.getUserData() == null ? "" : msg.getUserData());
                if(result.isSuccess()) {
                    // The request serial number is the key reportMessageStatus looks up later. The
                    // message id is therefore rebuilt from it, and the message and listener are
                    // cached until the report arrives.
                    String requestId = String.valueOf(result.getSerialNumber());
                    msg.setMsgStatus(MessageStatus.SENDING);
                    msg.setMsgId(MessageRequestFactory.createMsgId(requestId));
                    MessageCache.put(requestId, new MessageCache.CacheEntry(msg, listener));
                } else {
                    ret = result.getRetValue();
                }

            }
        } else if(type == Type.FILE ||
                type == Type.IMAGE ||
                type == Type.VOICE ||
                type == Type.VIDEO) {
            // The four media types share one path: the local file is sent under a fresh random id,
            // with the Type enum's ordinal as the media kind. Reordering Type would change the
            // value the request carries.
            ECFileMessageBody body = (ECFileMessageBody) msg.getBody();

            RetValueResult result = MessageRequestFactory.sendMediaMessage(UUID.randomUUID().toString(), body.getLocalUrl(), msg.getTo(), msg.getUserData(), type.ordinal());
            if(result.isSuccess()) {
                String requestId = String.valueOf(result.getSerialNumber());
                msg.setMsgStatus(MessageStatus.SENDING);
                msg.setMsgId(MessageRequestFactory.createMsgId(requestId));
                MessageCache.put(requestId, new MessageCache.CacheEntry(msg, listener));
            } else {
                ret = result.getRetValue();
            }
        } else {
            // Any other type is treated as a failure and goes through the delayed failure callback
            // below.
            LogUtil.error(TAG, "[sendMessage]handle unknown message type. " + msg.getType());
            ret = 170012;
        }

        // Every rejected path ends here. The status becomes FAILED, and the listener is told 500
        // ms later on the UI thread, after this method has already returned the id.
        if(ret != SdkErrorCode.REQUEST_SUCCESS) {
            msg.setMsgStatus(MessageStatus.FAILED);
            ECHandlerHelper.postDelayedRunnOnUI(new SendMessageRunnable(this, listener, ret, msg), 500L);
        }

        // Returns the request-based id on success and the provisional one on failure.
        return msg.getMsgId() ;
    }

    @Override
    public void queryOwnGroups(OnQueryOwnGroupsListener listener) {
        // Group calls follow one pattern: check the arguments, then the core manager. Either
        // failure is reported synchronously through the listener, which is called unconditionally
        // and so must be non-null, and nothing is forwarded.
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onQueryOwnGroupsComplete(StringUtils.buildError(170012), null);
            return ;
        }
        coreManager.getGroupService().queryOwnGroups(listener);
    }

    @Override
    public void queryOwnGroups(String borderGroupId , int pageSize, OnQueryOwnGroupsListener listener) {
        // Paging needs a border group id; an empty one is rejected before the core manager is
        // checked.
        if(StringUtils.isNullOrEmpty(borderGroupId)){
            LogUtil.error(TAG, "query groups by page error , params borderGroupId %s"  ,  borderGroupId );
            listener.onQueryOwnGroupsComplete(StringUtils.buildError(170012), null);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onQueryOwnGroupsComplete(StringUtils.buildError(170012), null);
            return ;
        }
        coreManager.getGroupService().queryOwnGroupsPage(borderGroupId, pageSize, listener);
    }

    @Override
    public void queryGroupMembers(String groupId, OnQueryGroupMembersListener listener) {
        if(StringUtils.isNullOrEmpty(groupId)) {
            LogUtil.error(TAG, "query group members error , params groupId %s" , groupId );
            listener.onQueryGroupMembersComplete(StringUtils.buildError(170012), null);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onQueryGroupMembersComplete(StringUtils.buildError(170012), null);
            return ;
        }
        coreManager.getGroupService().queryGroupMembers(groupId, listener);
    }

    @Override
    public void queryGroupMembers(String groupId, String borderMemberId, int pageSize,
    							  OnQueryGroupMembersListener listener) {
        if(StringUtils.isNullOrEmpty(groupId)){
            LogUtil.error(TAG, "query group members by page error , params groupId %s" , groupId );
            listener.onQueryGroupMembersComplete(StringUtils.buildError(170012), null);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onQueryGroupMembersComplete(StringUtils.buildError(170012), null);
            return ;
        }
        coreManager.getGroupService().queryGroupMembersPage(groupId, borderMemberId,pageSize, listener);
    }

    @Override
    public void getGroupDetail(String groupId, OnGetGroupDetailListener listener) {
        if(StringUtils.isNullOrEmpty(groupId)){
            LogUtil.error(TAG, "obtain group detail error , params groupId null"  );
            listener.onGetGroupDetailComplete(StringUtils.buildError(170012), null);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            // Unlike the argument check above, a missing core manager is reported here as a
            // not-ready error.
            listener.onGetGroupDetailComplete(StringUtils.buildNotReadyError(), null);
            return ;
        }
        coreManager.getGroupService().getGroupDetail(groupId, listener);
    }

    @Override
    public void modifyGroup(ECGroup eCGroup, OnModifyGroupListener listener) {
        if(eCGroup == null){
            LogUtil.error(TAG, "modify group error params null" );
            // The null group is handed back to the listener as received.
            listener.onModifyGroupComplete(StringUtils.buildError(170012), eCGroup);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onModifyGroupComplete(StringUtils.buildNotReadyError(), eCGroup);
            return ;
        }
        coreManager.getGroupService().modifyGroup(eCGroup, listener);
    }

    @Override
    public void deleteGroup(String groupId, OnDeleteGroupListener listener) {
        if(StringUtils.isNullOrEmpty(groupId)){
            LogUtil.error(TAG, "delete group error params , groupId null"  );
            listener.onDeleteGroupComplete(StringUtils.buildError(170012), groupId);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onDeleteGroupComplete(StringUtils.buildNotReadyError(), groupId);
            return ;
        }
        coreManager.getGroupService().deleteGroup(groupId, listener);
    }

    @Override
    public void forbidMemberSpeakStatus(String groupId, String member ,ESpeakStatus eSpeakStatus ,
    				OnForbidMemberSpeakStatusListener listener) {
        if(StringUtils.isNullOrEmpty(groupId) || StringUtils.isNullOrEmpty(member) ||
                eSpeakStatus == null){
            LogUtil.error(TAG, "forbid group member speak error , params groupId %s ,member %s , ESpeakStatus %s " , groupId , member ,eSpeakStatus);
            listener.onForbidMemberSpeakStatusComplete(StringUtils.buildError(170012), groupId ,member);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onForbidMemberSpeakStatusComplete(StringUtils.buildError(170012), groupId ,member);
            return ;
        }
        coreManager.getGroupService().forbidMemberSpeakStatus(groupId, member , eSpeakStatus , listener);
    }

    @Override
    public void queryMemberCard(String member, String groupId,
    							OnQueryMemberCardListener listener) {
        if(StringUtils.isNullOrEmpty(member) || StringUtils.isNullOrEmpty(groupId)){
            LogUtil.error(TAG, "query group member card error , params member %s , groupId %s" , member , groupId );
            listener.onQueryMemberCardComplete(StringUtils.buildError(170012), null );
            return ;
        }

        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onQueryMemberCardComplete(StringUtils.buildError(170012), null );
            return ;
        }
        coreManager.getGroupService().queryMemberCard(member, groupId, listener);
    }

    @Override
    public void modifyMemberCard(ECGroupMember eCGroupMember,
                            OnModifyMemberCardListener listener) {
        if(eCGroupMember == null){
            LogUtil.error(TAG, "modify group member card error , params ECGroupMember null" );
            listener.onModifyMemberCardComplete(StringUtils.buildError(170012), null);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            // Here the member is passed back, whereas the argument check above passes null.
            listener.onModifyMemberCardComplete(StringUtils.buildError(170012), eCGroupMember);
            return;
        }
        coreManager.getGroupService().modifyMemberCard(eCGroupMember, listener);
    }

    @Override
    public void createGroup(ECGroup eCGroup, OnCreateGroupListener listener) {
        if(eCGroup == null){
            LogUtil.error(TAG, "create group error params null" );
            listener.onCreateGroupComplete(StringUtils.buildError(170012), eCGroup);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            // On a missing core manager the listener receives null rather than the group it was
            // given.
            listener.onCreateGroupComplete(StringUtils.buildNotReadyError(), null);
            return ;
        }
        coreManager.getGroupService().createGroup(eCGroup, listener);
    }

    @Override
    public void searchPublicGroups(ECGroupMatch eCGroupMatch , OnSearchPublicGroupsListener listener){
        if(eCGroupMatch == null){
            LogUtil.error(TAG, "search group error , params ECGroupMatch null" );
            listener.onSearchPublicGroupsComplete(StringUtils.buildError(170012), null);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onSearchPublicGroupsComplete(StringUtils.buildNotReadyError(), null);
            return ;
        }
        coreManager.getGroupService().searchPublicGroups(eCGroupMatch, listener);
    }

    @Override
    public void inviteJoinGroup(String groupId, String oprName , String[] member, int mode ,
                                OnInviteJoinGroupListener listener) {
        // mode 1 pulls members in directly, any other value asks them to confirm
        inviteJoinGroup(groupId, oprName, member,
                mode == 1 ? InvitationMode.FORCE_PULL : InvitationMode.NEED_CONFIRM, listener);
    }

    @Override
    public void inviteJoinGroup(String groupId, String oprName , String[] member, InvitationMode invitationMode ,
                                OnInviteJoinGroupListener listener) {
        // An empty member array is rejected just like an empty group id; oprName is not checked.
        if(StringUtils.isNullOrEmpty(groupId) || StringUtils.isEmptyArray(member)){
            LogUtil.error(TAG, "invite member join group error , params groupId %s , members %s " , groupId , member );
            listener.onInviteJoinGroupComplete(StringUtils.buildError(170012), groupId, member);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onInviteJoinGroupComplete(StringUtils.buildError(170012), groupId, member);
            return ;
        }
        coreManager.getGroupService().inviteJoinGroup(groupId, oprName, member , invitationMode, listener);
    }

    @Override
    public void joinGroup(String groupId, String declare, OnJoinGroupListener listener) {
        if(StringUtils.isNullOrEmpty(groupId)) {
            LogUtil.error(TAG, "join group detail error , params groupId null"  );
            listener.onJoinGroupComplete(StringUtils.buildError(170012), groupId);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onJoinGroupComplete(StringUtils.buildNotReadyError(), groupId);
            return ;
        }
        coreManager.getGroupService().joinGroup(groupId, declare, listener);
    }

    @Override
    public void ackJoinGroupRequest(String groupId, String member, ECAckType ackType,
    				OnAckJoinGroupRequestListener listener) {
        if(StringUtils.isNullOrEmpty(groupId) || StringUtils.isNullOrEmpty(member) ||
                ackType == null){
            LogUtil.error(TAG, "ask join group request error , params groupId %s ,member %s , ECAckType %s " , groupId , member ,ackType);
            listener.onAckJoinGroupRequestComplete(StringUtils.buildError(170012), groupId ,member);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onAckJoinGroupRequestComplete(StringUtils.buildError(170012), groupId ,member);
            return ;
        }
        coreManager.getGroupService().ackJoinGroupRequest(groupId, member, ackType, listener);
    }

    @Override
    public void ackInviteJoinGroupRequest(String groupId, ECAckType ackType,
    					String invite, OnAckInviteJoinGroupRequestListener listener) {
        if(StringUtils.isNullOrEmpty(groupId) || StringUtils.isNullOrEmpty(invite) ||
                ackType == null){
            LogUtil.error(TAG, "ask invite group request error , params groupId %s ,invite %s , ECAckType %s " , groupId , invite ,ackType);
            listener.onAckInviteJoinGroupRequestComplete(StringUtils.buildError(170012), groupId);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onAckInviteJoinGroupRequestComplete(StringUtils.buildError(170012), groupId);
            return ;
        }
        coreManager.getGroupService().ackInviteJoinGroup(groupId, ackType, invite, listener);
    }

    @Override
    public void quitGroup(String groupId, OnQuitGroupListener listener) {
        if(StringUtils.isNullOrEmpty(groupId)){
            LogUtil.error(TAG, "quit group error , params groupId %s " ,  groupId );
            listener.onQuitGroupComplete(StringUtils.buildError(170012), groupId);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onQuitGroupComplete(StringUtils.buildError(170012), groupId);
            return ;
        }
        coreManager.getGroupService().quitGroup(groupId, listener);
    }

    @Override
    public void deleteGroupMember(String groupId, String member,
    			OnDeleteGroupMembersListener listener) {
        if(StringUtils.isNullOrEmpty(groupId) || StringUtils.isNullOrEmpty(member)){
            LogUtil.error(TAG, "del group member error , params groupId %s , member %s " , groupId , member );
            listener.onDeleteGroupMembersComplete(StringUtils.buildError(170012), groupId, member);
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onDeleteGroupMembersComplete(StringUtils.buildError(170012), groupId, member);
            return ;
        }
        coreManager.getGroupService().deleteGroupMembers(groupId, member, listener);
    }

    @Override
    public void setGroupMessageOption(ECGroupOption eCGroupOption , OnSetGroupMessageOptionListener listener) {
        // Fails on a null option or one without a group id; when the option itself is null, the
        // listener gets an empty group id.
        if(eCGroupOption == null || StringUtils.isNullOrEmpty(eCGroupOption.getGroupId())){
            LogUtil.error(TAG, "set group msg option error , params ECGroupOption %s " , eCGroupOption);
            listener.onSetGroupMessageOptionComplete(StringUtils.buildError(170012), eCGroupOption != null ?
                    eCGroupOption.getGroupId() :"");
            return ;
        }
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onSetGroupMessageOptionComplete(StringUtils.buildError(170012), eCGroupOption.getGroupId());
            return ;
        }
        // NONE values are never forwarded. An unset rule becomes NORMAL and an unset push setting
        // becomes PUSH, written into the caller's own option object before the service sees it.
        if(eCGroupOption.getRule() == ECGroupOption.Rule.NONE) {
            eCGroupOption.setRule(ECGroupOption.Rule.NORMAL);
        }
        if(eCGroupOption.getPush() == ECGroupOption.ApplePush.NONE) {
            eCGroupOption.setPush(ECGroupOption.ApplePush.PUSH);
        }
        coreManager.getGroupService().setGroupMessageOption(eCGroupOption, listener);
    }

    @Override
    public void startVoiceRecording(ECMessage message , OnRecordTimeoutListener timeoutListener) throws ECRecordException {
        synchronized (lock) {
            // Disk space is checked first and throws when short. A missing record manager is only
            // logged, and the call then returns normally without recording.
            boolean hasDiskSpace = StorageUtils.hasEnoughSpace();
            if(!hasDiskSpace) {
                LogUtil.error(TAG, "[startVoiceRecording] ERROR start voice recoding error: The SDcard not enough disk space available for the print file. Delete some files.");
                throw new ECRecordException("The SDcard not enough disk space available for the print file. Delete some files.");
            }

            if(recordManager == null) {
                LogUtil.error(TAG, "[startVoiceRecording] start voice recoding error , RecordManager uninitialized.");
            } else {
                // The id is overwritten before the body type check, so the caller's message loses
                // its previous id even when that check then throws. It is built from a fixed
                // string rather than the sequence counter.
                message.setMsgId(MessageRequestFactory.createMsgId("startVoiceRecording"));
                ECMessageBody body = message.getBody();
                if(!(body instanceof ECVoiceMessageBody)) {
                    LogUtil.error(TAG, "[startVoiceRecording] ERROR : The ECMessage's body not ECVoiceMessageBody .");
                    throw new ECRecordException("The ECMessage's body not ECVoiceMessageBody.");
                }
                ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) body;
                // Stored before recording starts, so it is already in place for any timeout.
                this.recordTimeoutListener = timeoutListener ;

                recordManager.startRecording(message.getMsgId(), voiceBody.getLocalUrl());
                LogUtil.error(TAG, "[startVoiceRecording] current in process of voice recoding , msgId : "+ message.getMsgId() + "." );

            }
        }
    }

    @Override
    public void stopVoiceRecording(OnStopVoiceRecordingListener listener) {

        // Assigned outside the lock and before stopRecording, so the listener is replaced even
        // when no record manager exists.
        this.stopRecordingListener = listener ;
        synchronized (lock) {
            LogUtil.info(TAG, "[stopRealTimeMessage] prepare stop voice recoding.");
            if(recordManager ==null) {
                LogUtil.error(TAG, "[stopRealTimeMessage] ERROR: stop voice recoding error , RecordManager uninitialized.");
            } else {
                recordManager.stopRecording();
                LogUtil.info(TAG, "[stopRealTimeMessage] voice recoding stoped.");
            }
        }
    }

    @Override
    public void stopPlayVoiceMessage() {
    }

    @Override
    public void downloadMediaMessage(final ECMessage msg ,
                                     final OnDownloadMessageListener listener) {
        // A null message or a non-file body is ignored silently; the listener is not called.
        if(msg != null && msg.getBody() instanceof ECFileMessageBody) {
            downloadFile(msg, false, listener);
        }
    }

    @Override
    public void downloadThumbnailMessage(ECMessage msg,
    								OnDownloadMessageListener listener) {
        if(msg != null && msg.getBody() instanceof ECFileMessageBody) {
            downloadFile(msg, true, listener);
        }
    }

    @Override
    public void getPersonInfo(OnGetPersonInfoListener listener) {
        // Uses the account from the connect params, falling back to an empty account when the core
        // manager or its params are missing.
        getPersonInfo(coreManager != null && coreManager.getConnectParams() != null?coreManager.getConnectParams().getUserAccount() : "", listener);
    }

    @Override
    public void getPersonInfo(String userAccount, OnGetPersonInfoListener listener) {
        LogUtil.debug(TAG, "[getPersonInfo] mCoreManager :" + coreManager);
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onGetPersonInfoComplete(StringUtils.buildNotReadyError(), null);
            return ;
        }
        // The dispatcher holds a single listener slot, so a second call made before the first
        // answer arrives replaces the first listener. On the success path this method never calls
        // the listener itself.
        coreManager.getEventDispatcher().personInfoGetListener = listener ;

        NativeInterface.getPersonInfo(StringUtils.nullToEmpty(userAccount));
    }

    @Override
    public void setPersonInfo(PersonInfo personInfo, OnSetPersonInfoListener listener) {
        if(coreManager == null) {
            LogUtil.error(TAG, "SDK interface access error ,CoreManager null");
            listener.onSetPersonInfoComplete(StringUtils.buildNotReadyError(), -1);
            return ;
        }

        coreManager.getEventDispatcher().personInfoSetListener = listener ;
        // Null text fields are sent as empty strings, and a null sex is sent as MALE.
        final String nickname = StringUtils.nullToEmpty(personInfo.getNickName());
        final String birth = StringUtils.nullToEmpty(personInfo.getBirth());
        final String sign = StringUtils.nullToEmpty(personInfo.getSign());
        PersonInfo.Sex mSex = personInfo.getSex() ;
        if (mSex == null) {
            mSex = PersonInfo.Sex.MALE;
        }
        // The native layer receives the sex as its ordinal plus one, so the first Sex constant is
        // sent as 1 and the second as 2.
        String ret = NativeInterface.setPersonInfo(nickname, mSex.ordinal() + 1, birth, sign);
        RetValueResult result = RetValueResult.parse(ret);
        // Only an immediate failure is reported here, with -1; a successful return does not call
        // the listener.
        if(!result.isSuccess()) {
            listener.onSetPersonInfoComplete(StringUtils.buildError(result.getRetValue()), -1);
        }
    }

    @Override
    public void setPersonInfo(String nickname, PersonInfo.Sex sex, String birth,
                              OnSetPersonInfoListener listener) {
        // Builds a PersonInfo with no signature and delegates; the null sex default is applied
        // here as well as in the delegate.
        PersonInfo personInfo = new PersonInfo();
        personInfo.setBirth(birth);
        personInfo.setNickName(nickname);
        if (sex == null) {
            sex = PersonInfo.Sex.MALE;
        }
        personInfo.setSex(sex);
        setPersonInfo(personInfo, listener);
    }

    /**
     * app download file
     */
    private boolean downloadFile(final ECMessage msg, boolean thumbnail,
                                 final ECChatManager.OnDownloadMessageListener listener) {
        boolean isDownload = false;
        if(msg != null && msg.getBody() instanceof ECFileMessageBody) {
            ECFileMessageBody fileMessageBody = (ECFileMessageBody) msg.getBody();
            String remoteUrl = null ;
            // Only an IMAGE with an image body downloads its thumbnail URL when a thumbnail is
            // asked for. A thumbnail request for other media types falls through to the full
            // remote URL. Non-media types return false with no callback.
            if (msg.getType() == Type.IMAGE
                    && msg.getBody() instanceof ECImageMessageBody
                    && thumbnail) {
                remoteUrl = ((ECImageMessageBody) msg.getBody())
                        .getThumbnailFileUrl();
            } else if (msg.getType() == Type.FILE
                    || msg.getType() == Type.IMAGE
                    || msg.getType() == Type.VOICE
                    || msg.getType() == Type.VIDEO) {
                remoteUrl = fileMessageBody.getRemoteUrl();
            } else {
                return false;
            }

            // Runs under a fresh random id with the type ordinal as the media kind. On success the
            // entry is cached under the request serial, so reportMessageStatus can route the
            // completion back to this listener.
            RetValueResult result = MessageRequestFactory.downloadFile(remoteUrl, UUID.randomUUID().toString(), fileMessageBody.getLocalUrl() , msg.getType().ordinal());
            if(result.isSuccess()) {
                String requestId = String.valueOf(result.getSerialNumber());
                MessageCache.put(requestId, new MessageCache.CacheEntry(msg, listener));
                isDownload = true ;
            } else {
                // A refused download marks the message FAILED and reports the returned code 500 ms
                // later on the UI thread.
                msg.setMsgStatus(MessageStatus.FAILED);
                int ret = result.getRetValue() ;
                ECHandlerHelper.postDelayedRunnOnUI(new DownloadMessageCompleteTask(this, listener, ret, msg), 500L);
            }
        }

        // True only when the download request was accepted.
        return isDownload;
    }

    /**
     * Completion entry point for a pending send or download, keyed by the request serial number
     * used as the MessageCache key.
     */
    public final void reportMessageStatus(int commandValue ,
                                          String requestId ,
                                          String errorCode, int status) {
        LogUtil.debug(TAG, "[onMessageReport] receive message report that msgId :" + requestId + " , status : " + status + " , msg : " + errorCode);
        // Cancels every pending code-2 message, including ones scheduled for earlier request ids,
        // before this report is handled.
        handler.removeMessages(2);
        MessageCache.CacheEntry entry = MessageCache.get(String.valueOf(requestId));
        DeskCallback listener = entry != null ? entry.listener : null ;
        // A download completion is recognised by its listener type together with command value 28.
        // The status is passed through unchanged, and the cache entry is removed at once.
        if(listener instanceof OnDownloadMessageListener && commandValue == 28) {
            LogUtil.debug(TAG, "[onMessageReport] download file report .");
            if(entry != null && entry.listener != null && entry.listener instanceof OnDownloadMessageListener) {
                ECMessage msg = entry.message ;
                ECHandlerHelper.postRunnOnUI(new DownloadMessageCompleteNotifier(this, (OnDownloadMessageListener)entry.listener, status, msg));
            }
            MessageCache.remove(String.valueOf(requestId));
        } else {
            // A report with no cached message or listener is only logged.
            if(entry != null && entry.message != null && null != listener) {
                ECMessage msg = entry.message ;
                // Only REQUEST_SUCCESS counts as delivered; any other status marks the message
                // FAILED.
                MessageStatus msgStatus = status == SdkErrorCode.REQUEST_SUCCESS ? MessageStatus.SUCCESS : MessageStatus.FAILED ;
                msg.setMsgStatus(msgStatus);

                ECHandlerHelper.postRunnOnUI(new ChatSendCompleteTask(this, listener, status, msg));
                // Unlike downloads, the send entry is not removed here. Instead, a code-2 message
                // carrying the request id is scheduled on the main-thread handler 10 seconds
                // later.
                Message msgData = handler.obtainMessage(2) ;
                msgData.obj = requestId ;
                handler.sendMessageDelayed(msgData, 10000L);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
