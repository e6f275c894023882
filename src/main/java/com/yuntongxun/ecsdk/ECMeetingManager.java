package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.yuntongxun.ecsdk.core.callback.listener.ECBaseListener;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import java.util.List;

/**
 * 多人会议管理接口
 */
public interface ECMeetingManager {

    /**
     * 多人会议当前类型
     */
    enum ECMeetingType {
        /**
         * Selects which kind of meeting the ByType methods act on.
         */
        MEETING_MULTI_VOICE,
        MEETING_MULTI_VIDEO,
        MEETING_INTERCOM
    }

    /**
     * 会议控麦回调
     */
    interface OnControlMicInInterPhoneListener extends ECBaseListener {

        /**
         * 控麦结果
         * @param error 错误码
         * @param account 成员ID
         */
        void onControlMicState(ECError error, String account);
    }

    /**
     * 释放当前声音控制权
     */
    interface OnReleaseMicInInterPhoneListener extends ECBaseListener {
        /**
         * @param error 错误码
         */
        void onReleaseMicState(ECError error);
    }

    /**
     * 查询会议成员列表接口
     * @param meetingId 会议ID
     * @param meetingType 会议类型
     * @param listener
     */
    public void queryMeetingMembersByType(String meetingId, ECMeetingType meetingType, OnQueryMeetingMembersListener<? extends ECMeetingMember> listener);

    /**
     * T lets a caller receive a specific member subtype; the query method accepts any subtype
     * through a wildcard.
     */
    interface OnQueryMeetingMembersListener<T extends ECMeetingMember> extends ECBaseListener {
        /**
         * 会议成员列表
         * @param error 错误码
         * @param members 会议成员列表
         */
        void onQueryMeetingMembers(ECError error, List<T> members);
    }

    interface OnRemoveMemberFromMeetingListener extends ECBaseListener {
        /**
         * 移除会议成员结果
         * @param error 错误信息
         * @param account
         */
        void onRemoveMemberFromMeeting(ECError error, String account);
    }

    /**
     * 在会议中删除成员
     * @param type 会议类型
     * @param meetingId 会议ID
     * @param account 成员ID
     * @param autoClose
     * @param listener 监听
     */
    public void removeMemberFromMultiMeetingByType(ECMeetingType type, String meetingId, String account, boolean autoClose, OnRemoveMemberFromMeetingListener listener);

    /**
     * Same pattern as the member query: the listener's T fixes the meeting subtype in the list.
     */
    interface OnListAllMeetingsListener<T extends ECMeeting> extends ECBaseListener {
        /**
         * 获取会议列表
         * @param error 错误码
         * @param meetings 会议列表
         */
        void onListAllMeetings(ECError error, List<T> meetings);
    }

    /**
     * 获取会议列表
     * @param account
     * @param meetingType 会议类型
     * @param listener 返回会议列表
     */
    public void listAllMultiMeetingsByType(String account, ECMeetingType meetingType, OnListAllMeetingsListener<? extends ECMeeting> listener);

    public void setOnMeetingListener(OnMeetingListener listener);

    /**
     * Result of deleteMultiMeetingByType, carrying the meeting ID.
     */
    interface OnDeleteMeetingListener extends ECBaseListener {
        /**
         * 会议解散回调
         * @param error 错误码
         * @param meetingId 会议ID
         */
        void onMeetingDismiss(ECError error, String meetingId);
    }

    /**
     * 删除当前会议
     * @param meetingType 会议类型
     * @param meetingId 会议ID
     * @param listener 回调事件
     */
    public void deleteMultiMeetingByType(ECMeetingType meetingType, String meetingId, OnDeleteMeetingListener listener);

    /**
     * Used by both invite calls, the general one and the voice one.
     */
    interface OnInviteMembersJoinToMeetingListener extends ECBaseListener {

        /**
         * 邀请成员加入会议结果
         * @param error 错误码
         * @param meetingId 会议ID
         */
        void onInviteMembersJoinToMeeting(ECError error, String meetingId);
    }

    /**
     * 邀请成员加入到会议中
     *
     * @param meetingId 会议ID
     * @param members 被邀请成员
     * @param invite
     * @param listener 回调事件
     */
    public void inviteMembersJoinToMeeting(String meetingId, String[] members, boolean invite, OnInviteMembersJoinToMeetingListener listener);

    /**
     * 邀请他人加入语音会议
     * @param meetingId 会议ID
     * @param members 被邀请成员
     * @param isPrivateCall
     * @param listener 回调事件
     */
    public void inviteMembersJoinToVoiceMeeting(String meetingId, String[] members, boolean isPrivateCall, OnInviteMembersJoinToMeetingListener listener);

    /**
     * 设置视频会议窗口
     * @param meetingId 会议ID
     * @param videoView {@link View} 视频窗口
     */
    public int resetVideoMeetingWindow(String meetingId, View videoView);

    /**
     * 请求会议成员视频
     * @param meetingId meetingId
     * @param callId video-call callId
     * @param videoEntryId video-call videoEntryId
     * @param videoView videoSurface
     * @param videoResolution videoResolution
     * @param action action
     * @param l callback listener
     */
    public int requestMemberVideoInVideoMeeting(String meetingId, String callId, String videoEntryId, View videoView, String videoResolution, int action, OnMemberVideoFrameChangedListener l);

    /**
     * Reports only failures; both the request and the cancel call take it.
     */
    interface OnMemberVideoFrameChangedListener extends ECBaseListener {
        /**
         * @param error request error
         * @param isSelfVideo 是否是自己的视频
         * @param requestId request id
         * @param callId call id
         */
        void onMemberVideoFrameChangedFailed(ECError error, boolean isSelfVideo, String requestId, String callId);
    }

    /**
     * 取消请求会议成员视频
     * @param meetingId meetingId
     * @param callId callId
     * @param videoEntryId videoEntryId
     * @param l call back
     * @see OnMemberVideoFrameChangedListener
     */
    public int cancelRequestMemberVideoInVideoMeeting(String meetingId, String callId, String videoEntryId, OnMemberVideoFrameChangedListener l);

    /**
     * Used by both publish and cancel; isPublish tells which state the change was towards.
     */
    interface OnSelfVideoFrameChangedListener extends ECBaseListener {

        /**
         * @param isPublish true:change to publish state, false:change to unpublish state
         * @param error error
         */
        void onSelfVideoFrameChanged(boolean isPublish, ECError error);
    }

    /**
     * 开始向会议中的成员发布本地视频
     * @param meetingId 会议ID
     * @param listener 本地视频帧数据变更事件监听
     */
    public void publishSelfVideoFrameInVideoMeeting(String meetingId, OnSelfVideoFrameChangedListener listener);

    /**
     * 停止向会议中的成员发布本地视频
     * @param meetingId 会议ID
     * @param listener 本地帧数据变更事件监听
     */
    public void cancelPublishSelfVideoFrameInVideoMeeting(String meetingId, OnSelfVideoFrameChangedListener listener);

    /**
     * Shared by create and join, so the callback reports the meeting ID in both cases.
     */
    interface OnCreateOrJoinMeetingListener extends ECBaseListener {
        void onCreateOrJoinMeeting(ECError error, String meetingId);
    }

    /**
     * 创建对讲会议
     * @param members 邀请成员
     * @param listener
     */
    public void createInterPhoneMeeting(String[] members, OnCreateOrJoinMeetingListener listener);

    /**
     * 对讲会议控麦
     * @param account 成员ID
     * @param listener
     */
    public void controlMicInInterPhoneMeeting(String account, OnControlMicInInterPhoneListener listener);

    /**
     * 对讲会议放麦
     * @param account 成员ID
     * @param listener
     */
    public void releaseMicInInterPhoneMeeting(String account, OnReleaseMicInInterPhoneListener listener);

    /**
     * 创建多人会议
     * @param meetingParams 会议相关参数
     * @param meetingType 会议类型
     * @param meetingListener 创建|加入会议回调
     */
    public void createMultiMeetingByType(ECCreateMeetingParams meetingParams, ECMeetingType meetingType, OnCreateOrJoinMeetingListener meetingListener);

    /**
     * 加入会议
     * @param meetingId 会议ID
     * @param meetingPwd 会议密码
     * @param meetingType 会议类型
     * @param listener 创建|加入会议回调
     */
    public void joinMeetingByType(String meetingId, String meetingPwd, ECMeetingType meetingType, OnCreateOrJoinMeetingListener listener);

    /**
     * 退出会议
     * @param meetingType 会议类型
     */
    public boolean exitMeeting(ECMeetingType meetingType);

    /**
     * Meeting creation settings. Builder fills in defaults; the bare constructor leaves the
     * strings and voiceMod null and every flag false.
     */
    class ECCreateMeetingParams implements Parcelable {

        /**
         * 会议名称
         */
        private String meetingName;

        /**
         * 会议人数上限
         */
        private int square;

        /**
         * 会议关键字
         */
        private String keywords;

        /**
         * 会议密码
         */
        private String meetingPwd;

        /**
         * 是否自动关闭会议
         */
        private boolean autoClose;

        /**
         * 是否自动删除会议
         */
        private boolean autoDelete;
        /**
         * 自动加入
         */
        private boolean autoJoin;

        /**
         * 会议音频模式
         */
        private ToneMode voiceMod;

        public String getKeywords() {
            return keywords;
        }

        public int getSquare() {
            return square;
        }

        public String getMeetingPwd() {
            return meetingPwd;
        }

        public ToneMode getVoiceMod() {
            // Lazily replaces a null mode with ALL and stores it, so later reads see ALL too.
            if(voiceMod == null) {
                voiceMod = ToneMode.ALL;
            }
            return voiceMod;
        }

        public boolean isAutoClose() {
            return autoClose;
        }

        public boolean isAutoDelete() {
            return autoDelete;
        }

        public boolean isAutoJoin() {
            return autoJoin;
        }

        public String getMeetingName() {
            return meetingName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor exactly: name, square, keywords,
            // password, autoClose, mode, autoDelete, autoJoin.
            dest.writeString(meetingName);
            dest.writeInt(square);
            dest.writeString(keywords);
            dest.writeString(meetingPwd);
            StringUtils.writeBoolean(dest, autoClose);
            // The mode travels as its ordinal, e.g. ALL as 1, so reading it back depends on
            // ToneMode keeping its order.
            dest.writeInt(getVoiceMod().ordinal());
            StringUtils.writeBoolean(dest, autoDelete);
            StringUtils.writeBoolean(dest, autoJoin);
        }

        /**
         * Constants are parceled by ordinal; add new ones at the end and do not reorder.
         */
        public enum ToneMode {
            ONLY_BACKGROUND,
            ALL,
            NONE
        }

        public ECCreateMeetingParams() {}

        private ECCreateMeetingParams(Parcel source) {
            meetingName = source.readString();
            square = source.readInt();
            keywords = source.readString();
            meetingPwd = source.readString();
            // Booleans are read back as a single byte, any non-zero value meaning true.
            autoClose = source.readByte() != 0;
            // An ordinal outside 0..2 throws ArrayIndexOutOfBoundsException.
            voiceMod = ToneMode.values()[source.readInt()];
            autoDelete = source.readByte() != 0;
            autoJoin = source.readByte() != 0;
        }

        public static final Creator<ECCreateMeetingParams> CREATOR = new Creator<ECCreateMeetingParams>() {
            @Override
            public ECCreateMeetingParams createFromParcel(Parcel source) {
                return new ECCreateMeetingParams(source);
            }

            @Override
            public ECCreateMeetingParams[] newArray(int size) {
                return new ECCreateMeetingParams[size];
            }
        };

        @Override
        public String toString() {
            return "ECCreateMeetingParams{" +
                    "meetingName='" + meetingName + '\'' +
                    ", square=" + square +
                    ", keywords='" + keywords + '\'' +
                    ", meetingPwd='" + meetingPwd + '\'' +
                    ", isAutoClose=" + autoClose +
                    ", voiceMod=" + voiceMod +
                    ", isAutoDelete=" + autoDelete +
                    ", isAutoJoin=" + autoJoin +
                    '}';
        }

        /**
         * Defaults: empty keywords and password, up to 8 members, tone mode ALL, and auto close,
         * delete and join all on. The meeting name stays null until set.
         */
        public static class Builder {
            private final ECCreateMeetingParams params;
            public Builder() {
                params = new ECCreateMeetingParams();
                // 默认关键字为空
                params.keywords = "";
                // 默认人数上限
                params.square = 8;
                // 默认密码为空
                params.meetingPwd = "";
                // 默认语音全开
                params.voiceMod = ECCreateMeetingParams.ToneMode.ALL;
                // 自动关闭会议
                params.autoClose = true;
                // 自动删除会议
                params.autoDelete = true;
                // 自动进入会议
                params.autoJoin = true;
            }

            /**
             * Returns the same instance every time; setters called after create still change the
             * returned object.
             */
            public ECCreateMeetingParams create(){
                return params;
            }

            public Builder setIsAutoClose(boolean isAutoClose) {
                params.autoClose = isAutoClose;
                return this;
            }

            public Builder setIsAutoDelete(boolean isAutoDelete) {
                params.autoDelete = isAutoDelete;
                return this;
            }

            public Builder setIsAutoJoin(boolean isAutoJoin) {
                params.autoJoin = isAutoJoin;
                return this;
            }

            public Builder setKeywords(String keywords) {
                params.keywords = keywords;
                return this;
            }

            public Builder setMeetingName(String meetingName) {
                params.meetingName = meetingName;
                return this;
            }

            public Builder setMeetingPwd(String meetingPwd) {
                params.meetingPwd = meetingPwd;
                return this;
            }

            /**
             * No range check is made on the member limit.
             */
            public Builder setSquare(int square) {
                params.square = square;
                return this;
            }

            /**
             * null is accepted; getVoiceMod then reports ALL.
             */
            public Builder setVoiceMod(ToneMode voiceMod) {
                params.voiceMod = voiceMod;
                return this;
            }
        }

    }

}
