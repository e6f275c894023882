/*
 * Connects the meeting API to a native engine. Most calls pass the engine's return string to
 * request. request parses it, and on success it stores the listener plus an extra value under the
 * serial number until the engine calls onMeetingCallback with that serial; on failure it reports
 * at once. deliver turns the reason code and JSON reply into an ECError and an id, then dispatches
 * on the UI thread by listener type. Joining and exiting use the VoIP call engine instead and keep
 * the single call id in meetingCall. Member video calls report only an immediate non-zero return,
 * through failed.
 */
package com.yuntongxun.ecsdk.core.meeting.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.view.View;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.ecsdk.core.ComponentBase;
import com.yuntongxun.ecsdk.core.CoreControlManager;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.jni.IMeetingNativeInterface;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * 会议接口：请求交给引擎，按请求号保存监听，引擎经 onMeetingCallback 回报结果（json）
 */
public class MeetingManagerImpl extends ComponentBase implements ECMeetingManager {

	private static final String TAG = LogUtil.getLogTag(MeetingManagerImpl.class);
	private static MeetingManagerImpl instance;
	/**
	 * Maps serial number to {listener, extra}; it is touched only inside synchronized(pending). An
	 * entry stays until its callback arrives or release clears the map.
	 */
	private final Map<Integer, Object[]> pending = new HashMap<Integer, Object[]>();
	private OnMeetingListener meetingListener;
	/**
	 * Call id returned by makeCall when joining; an empty or null value means no meeting call is
	 * held.
	 */
	private String meetingCall;

	private MeetingManagerImpl() {
		// Registers this object, the method name and the JNI descriptor (int, String, int, int)
		// returning void, so the engine can call onMeetingCallback. Renaming that method or
		// changing its parameters breaks the callback.
		IMeetingNativeInterface.setMeetingCallBackParams(this, "onMeetingCallback", "(ILjava/lang/String;II)V");
	}

	public static synchronized MeetingManagerImpl getInstance(CoreControlManager core) {
		if (instance == null) {
			instance = new MeetingManagerImpl();
		}
		// setSession runs on every call, so the most recent core replaces any earlier one.
		instance.setSession(core);
		return instance;
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.reset();
			// Listeners still waiting for a serial are dropped without any callback.
			instance.pending.clear();
			instance.meetingListener = null;
			instance = null;
		}
	}

	/**
	 * 请求成功时按请求号等待结果，否则立即以返回码回报失败
	 */
	private void request(String result, Object listener, Object extra) {
		RetValueResult ret = RetValueResult.parse(result);
		// A null listener means nothing is tracked or reported, although the engine request was
		// already made by the caller.
		if (listener == null) {
			return;
		}
		if (ret.isSuccess()) {
			synchronized (pending) {
				// If the engine reuses a serial that is still pending, the older listener is
				// overwritten and never called.
				pending.put(ret.getSerialNumber(), new Object[] { listener, extra });
			}
		} else {
			// Immediate failure: the engine's return value is the reason and the JSON is empty.
			deliver(listener, extra, ret.getRetValue(), "");
		}
	}

	/**
	 * 引擎回调，名字与签名在构造时登记
	 */
	public void onMeetingCallback(int type, String json, int reason, int serial) {
		Object[] entry;
		synchronized (pending) {
			// Removing the entry makes each serial deliver at most once; a repeated or unknown
			// serial is only logged.
			entry = pending.remove(serial);
		}
		if (entry == null) {
			LogUtil.d(TAG, "[onMeetingCallback] no request for serial %d, type %d", serial, type);
			return;
		}
		deliver(entry[0], entry[1], reason, json);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void deliver(final Object l, final Object extra, final int reason, final String json) {
		// Reason 0 becomes REQUEST_SUCCESS; any other code is passed through as the error code.
		final ECError error = StringUtils.buildError(reason == 0 ? SdkErrorCode.REQUEST_SUCCESS : reason);
		// parse never throws: empty or malformed JSON gives an empty object, so the opt lookups
		// below return defaults.
		final JSONObject doc = parse(json);
		// A String extra (meeting id or account) wins over the reply. Otherwise meetingNo comes
		// from the JSON; for example, create with extra null and reply {"meetingNo":"8001"} gives
		// "8001". A Boolean extra also falls back to the JSON.
		final String id = extra instanceof String ? (String) extra : doc.optString("meetingNo");
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				// The first matching instanceof wins. A listener of none of these types is
				// silently ignored.
				if (l instanceof OnCreateOrJoinMeetingListener) {
					((OnCreateOrJoinMeetingListener) l).onCreateOrJoinMeeting(error, id);
				} else if (l instanceof OnDeleteMeetingListener) {
					((OnDeleteMeetingListener) l).onMeetingDismiss(error, id);
				} else if (l instanceof OnInviteMembersJoinToMeetingListener) {
					((OnInviteMembersJoinToMeetingListener) l).onInviteMembersJoinToMeeting(error, id);
				} else if (l instanceof OnRemoveMemberFromMeetingListener) {
					((OnRemoveMemberFromMeetingListener) l).onRemoveMemberFromMeeting(error, id);
				} else if (l instanceof OnControlMicInInterPhoneListener) {
					((OnControlMicInInterPhoneListener) l).onControlMicState(error, id);
				} else if (l instanceof OnReleaseMicInInterPhoneListener) {
					((OnReleaseMicInInterPhoneListener) l).onReleaseMicState(error);
				} else if (l instanceof OnSelfVideoFrameChangedListener) {
					((OnSelfVideoFrameChangedListener) l).onSelfVideoFrameChanged(Boolean.TRUE.equals(extra), error);
				} else if (l instanceof OnListAllMeetingsListener) {
					((OnListAllMeetingsListener) l).onListAllMeetings(error, parseMeetings(doc));
				} else if (l instanceof OnQueryMeetingMembersListener) {
					((OnQueryMeetingMembersListener) l).onQueryMeetingMembers(error, parseMembers(doc, (String) extra));
				}
			}
		});
	}

	private static JSONObject parse(String json) {
		try {
			// Null or empty input is read as "{}".
			return new JSONObject(StringUtils.isEmpty(json) ? "{}" : json);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private static List<ECMeeting> parseMeetings(JSONObject doc) {
		List<ECMeeting> meetings = new ArrayList<ECMeeting>();
		JSONArray array = doc.optJSONArray("meetings");
		// A missing "meetings" array yields an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject m = array.optJSONObject(i);
			ECMeeting meeting = new ECMeeting();
			meeting.setMeetingNo(m.optString("meetingNo"));
			meeting.setMeetingName(m.optString("meetingName"));
			meeting.setCreator(m.optString("creator"));
			meeting.setKeywords(m.optString("keywords"));
			// Absent square and joined default to 0.
			meeting.setSquare(m.optInt("square"));
			meeting.setJoined(m.optInt("joined"));
			// A missing validate counts as 1 and so as true; any value other than 1 gives false.
			meeting.setValidate(m.optInt("validate", 1) == 1);
			meetings.add(meeting);
		}
		return meetings;
	}

	private static List<ECMeetingMember> parseMembers(JSONObject doc, String meetingId) {
		List<ECMeetingMember> members = new ArrayList<ECMeetingMember>();
		JSONArray array = doc.optJSONArray("members");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject m = array.optJSONObject(i);
			ECMeetingMember member = new ECMeetingMember();
			// The meeting id comes from the request's extra, not from the reply.
			member.setMeetingNo(meetingId);
			member.setNumber(m.optString("number"));
			// Type 1 maps to SPONSOR; any other value, including a missing one, maps to
			// PARTICIPANT.
			member.setType(m.optInt("type") == 1 ? ECMeetingMember.Type.SPONSOR : ECMeetingMember.Type.PARTICIPANT);
			members.add(member);
		}
		return members;
	}

	@Override
	public void setOnMeetingListener(OnMeetingListener listener) {
		meetingListener = listener;
	}

	@Override
	public void createMultiMeetingByType(ECCreateMeetingParams p, ECMeetingType type, OnCreateOrJoinMeetingListener l) {
		// Enum ordinals go to the engine, so reordering ECMeetingType or the voice-mode enum
		// changes what is sent. With a null extra, the created meeting's id is taken from
		// meetingNo in the reply.
		request(IMeetingNativeInterface.createMultimediaMeeting(type.ordinal(), StringUtils.nullAsNil(p.getMeetingName()),
				StringUtils.nullAsNil(p.getKeywords()), StringUtils.nullAsNil(p.getMeetingPwd()), p.getVoiceMod().ordinal(),
				p.getSquare(), p.isAutoClose(), p.isAutoJoin()), l, null);
	}

	/**
	 * 加入会议即呼叫会议号
	 */
	@Override
	public void joinMeetingByType(String meetingId, String meetingPwd, ECMeetingType type, OnCreateOrJoinMeetingListener l) {
		// Only MEETING_MULTI_VIDEO places a video call; every other type places a voice call.
		ECVoIPCallManager.CallType callType = type == ECMeetingType.MEETING_MULTI_VIDEO ? ECVoIPCallManager.CallType.VIDEO
				: ECVoIPCallManager.CallType.VOICE;
		// Replaces any call id held from an earlier join.
		meetingCall = IVoIPNative.makeCall(callType.ordinal(), StringUtils.nullAsNil(meetingId));
		if (l != null) {
			// Reported at once rather than through pending. Success means only that makeCall
			// returned a non-empty id, and the reported id is the meetingId argument.
			deliver(l, meetingId, StringUtils.isEmpty(meetingCall) ? SdkErrorCode.SDK_UNKNOWN_ERROR : SdkErrorCode.REQUEST_SUCCESS, "");
		}
	}

	@Override
	public boolean exitMeeting(ECMeetingType type) {
		// With no held call, nothing is released and false is returned.
		if (StringUtils.isEmpty(meetingCall)) {
			return false;
		}
		if (type == ECMeetingType.MEETING_MULTI_VIDEO) {
			// For video meetings, the video conference is released before the call.
			IMeetingNativeInterface.releaseVideoConference();
		}
		int ret = IVoIPNative.releaseCall(meetingCall, 0);
		// The id is cleared whatever releaseCall returned, so a second exit returns false.
		meetingCall = null;
		return ret == 0;
	}

	@Override
	public void listAllMultiMeetingsByType(String account, ECMeetingType type, OnListAllMeetingsListener<? extends ECMeeting> l) {
		request(IMeetingNativeInterface.queryMultiMediaMeetings(type.ordinal(), StringUtils.nullAsNil(account)), l, null);
	}

	@Override
	public void queryMeetingMembersByType(String meetingId, ECMeetingType type, OnQueryMeetingMembersListener<? extends ECMeetingMember> l) {
		// The meeting id is kept as extra so that parseMembers can stamp it on every member.
		request(IMeetingNativeInterface.queryMeetingMembers(type.ordinal(), StringUtils.nullAsNil(meetingId)), l, meetingId);
	}

	@Override
	public void deleteMultiMeetingByType(ECMeetingType type, String meetingId, OnDeleteMeetingListener l) {
		request(IMeetingNativeInterface.dismissMultiMediaMeeting(type.ordinal(), StringUtils.nullAsNil(meetingId)), l, meetingId);
	}

	@Override
	public void removeMemberFromMultiMeetingByType(ECMeetingType type, String meetingId, String account, boolean notice,
			OnRemoveMemberFromMeetingListener l) {
		// The extra is the account, so the removal callback's id is the removed account, not the
		// meeting id.
		request(IMeetingNativeInterface.deleteMemberMultiMediaMeeting(type.ordinal(), StringUtils.nullAsNil(meetingId),
				StringUtils.nullAsNil(account), notice), l, account);
	}

	@Override
	public void inviteMembersJoinToMeeting(String meetingId, String[] members, boolean invite, OnInviteMembersJoinToMeetingListener l) {
		// The two invite methods differ only in their positional flags: this one passes false and
		// true, then invite.
		request(IMeetingNativeInterface.inviteJoinMultiMediaMeeting(StringUtils.nullAsNil(meetingId), false, members, true,
				invite, ""), l, meetingId);
	}

	@Override
	public void inviteMembersJoinToVoiceMeeting(String meetingId, String[] members, boolean isPrivateCall,
			OnInviteMembersJoinToMeetingListener l) {
		// The voice variant passes true and false, then the negation of isPrivateCall.
		request(IMeetingNativeInterface.inviteJoinMultiMediaMeeting(StringUtils.nullAsNil(meetingId), true, members, false,
				!isPrivateCall, ""), l, meetingId);
	}

	@Override
	public void createInterPhoneMeeting(String[] members, OnCreateOrJoinMeetingListener l) {
		// Null extra, so the id reported on completion comes from meetingNo in the reply.
		request(IMeetingNativeInterface.createInterphoneMeeting(members), l, null);
	}

	@Override
	public void controlMicInInterPhoneMeeting(String account, OnControlMicInInterPhoneListener l) {
		// The account is the extra, so onControlMicState receives the account as its id.
		request(IMeetingNativeInterface.controlInterphoneMic(true, StringUtils.nullAsNil(account)), l, account);
	}

	@Override
	public void releaseMicInInterPhoneMeeting(String account, OnReleaseMicInInterPhoneListener l) {
		// Stored with the account, but the release callback receives only the error.
		request(IMeetingNativeInterface.controlInterphoneMic(false, StringUtils.nullAsNil(account)), l, account);
	}

	@Override
	public int resetVideoMeetingWindow(String meetingId, View videoView) {
		return IMeetingNativeInterface.resetVideoMeetingWindow(StringUtils.nullAsNil(meetingId), videoView);
	}

	@Override
	public int requestMemberVideoInVideoMeeting(String meetingId, String callId, String videoEntryId, View videoView,
			String videoResolution, int action, OnMemberVideoFrameChangedListener l) {
		HashMap<String, Object> config = new HashMap<String, Object>();
		// The resolution travels to the engine inside this config map.
		config.put("resolution", StringUtils.nullAsNil(videoResolution));
		int ret = IMeetingNativeInterface.requestMemberVideo(StringUtils.nullAsNil(videoEntryId), StringUtils.nullAsNil(meetingId),
				StringUtils.nullAsNil(callId), videoView, action, config);
		// Only a non-zero return is reported here; success produces no callback from this method.
		failed(ret, l, videoEntryId, callId);
		return ret;
	}

	@Override
	public int cancelRequestMemberVideoInVideoMeeting(String meetingId, String callId, String videoEntryId,
			OnMemberVideoFrameChangedListener l) {
		int ret = IMeetingNativeInterface.stopMemberVideo(StringUtils.nullAsNil(videoEntryId), StringUtils.nullAsNil(meetingId),
				StringUtils.nullAsNil(callId), new HashMap<String, Object>());
		failed(ret, l, videoEntryId, callId);
		return ret;
	}

	private void failed(final int ret, final OnMemberVideoFrameChangedListener l, final String requestId, final String callId) {
		// A zero return or a null listener posts nothing.
		if (ret != 0 && l != null) {
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				@Override
				public void run() {
					l.onMemberVideoFrameChangedFailed(StringUtils.buildError(ret), false, requestId, callId);
				}
			});
		}
	}

	@Override
	public void publishSelfVideoFrameInVideoMeeting(String meetingId, OnSelfVideoFrameChangedListener l) {
		// Boolean.TRUE marks publish; deliver passes it on as true to onSelfVideoFrameChanged.
		request(IMeetingNativeInterface.obtainVideo(true, StringUtils.nullAsNil(meetingId)), l, Boolean.TRUE);
	}

	@Override
	public void cancelPublishSelfVideoFrameInVideoMeeting(String meetingId, OnSelfVideoFrameChangedListener l) {
		// Boolean.FALSE marks cancel, so the listener receives false.
		request(IMeetingNativeInterface.obtainVideo(false, StringUtils.nullAsNil(meetingId)), l, Boolean.FALSE);
	}
}
