/*
 * Declares asynchronous group operations: creating, changing, deleting, joining and quitting
 * groups, inviting and removing members, answering join requests and invitations, member cards,
 * speaking status, searching and listing groups, and message options. Each call takes its own
 * nested listener, every one of which extends DeskCallback and receives an ECError with the
 * result. Several completions echo identifiers back rather than full objects. Member and own-group
 * listings have overloads that page with a border id and page size, and invitations come in an int
 * form and an InvitationMode form.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.DeskCallback;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.ecsdk.im.ESpeakStatus;

import java.util.List;

public abstract interface ECGroupManager
{
  /**
   * The reason travels with the acknowledgement, but the completion echoes back only the groupId.
   */
  public abstract void ackInviteJoinGroupRequest(String groupId, ECAckType ackType, String reason, OnAckInviteJoinGroupRequestListener listener);
  
  /**
   * Takes groupId before account, while queryMemberCard takes account first.
   * All are Strings, so a swap compiles without warning.
   */
  public abstract void ackJoinGroupRequest(String groupId, String account, ECAckType ackType, OnAckJoinGroupRequestListener listener);
  
  /**
   * Completion delivers an ECGroup object rather than just an id.
   */
  public abstract void createGroup(ECGroup group, OnCreateGroupListener listener);
  
  public abstract void deleteGroup(String groupId, OnDeleteGroupListener listener);
  
  /**
   * The callback returns groupId first, then the member.
   */
  public abstract void deleteGroupMember(String groupId, String member, OnDeleteGroupMembersListener listener);
  
  /**
   * Completion reports the groupId and the affected member, named who there.
   */
  public abstract void forbidMemberSpeakStatus(String groupId, String member, ESpeakStatus speakStatus, OnForbidMemberSpeakStatusListener listener);
  
  public abstract void getGroupDetail(String groupId, OnGetGroupDetailListener listener);
  
  /**
   * Confirmation is given as an int here; the next overload takes InvitationMode instead, and both
   * report through the same listener.
   */
  public abstract void inviteJoinGroup(String groupId, String declare, String[] members, int needConfirm, OnInviteJoinGroupListener listener);
  
  public abstract void inviteJoinGroup(String groupId, String declare, String[] members, InvitationMode inviteMode, OnInviteJoinGroupListener listener);
  
  /**
   * The reason goes with the join request; completion echoes only the groupId.
   */
  public abstract void joinGroup(String groupId, String reason, OnJoinGroupListener listener);
  
  public abstract void modifyGroup(ECGroup group, OnModifyGroupListener listener);
  
  /**
   * Takes the whole ECGroupMember and completion hands one back, unlike queryMemberCard, which is
   * addressed by account and groupId.
   */
  public abstract void modifyMemberCard(ECGroupMember member, OnModifyMemberCardListener listener);
  
  public abstract void queryGroupMembers(String groupId, OnQueryGroupMembersListener listener);
  
  /**
   * borderMemberId and pageSize page through members; the two-argument overload takes neither.
   */
  public abstract void queryGroupMembers(String groupId, String borderMemberId, int pageSize, OnQueryGroupMembersListener listener);
  
  public abstract void queryMemberCard(String account, String groupId, OnQueryMemberCardListener listener);
  
  /**
   * borderGroupId and pageSize page the own-group listing; the listener-only overload takes
   * neither.
   */
  public abstract void queryOwnGroups(String borderGroupId, int pageSize, OnQueryOwnGroupsListener listener);
  
  public abstract void queryOwnGroups(OnQueryOwnGroupsListener listener);
  
  public abstract void quitGroup(String groupId, OnQuitGroupListener listener);
  
  /**
   * Search criteria go in an ECGroupMatch and matches come back as a List of ECGroup.
   */
  public abstract void searchPublicGroups(ECGroupMatch groupMatch, OnSearchPublicGroupsListener listener);
  
  /**
   * Completion reports only a groupId, not the option that was applied.
   */
  public abstract void setGroupMessageOption(ECGroupOption option, OnSetGroupMessageOptionListener listener);
  
  public static abstract interface OnAckInviteJoinGroupRequestListener extends DeskCallback
  {
    public abstract void onAckInviteJoinGroupRequestComplete(ECError error, String groupId);
  }
  
  public static abstract interface OnAckJoinGroupRequestListener extends DeskCallback
  {
    /**
     * Completion returns the groupId and a member, where the request itself names the person
     * account.
     */
    public abstract void onAckJoinGroupRequestComplete(ECError error, String groupId, String member);
  }
  
  public static abstract interface OnCreateGroupListener extends DeskCallback
  {
    public abstract void onCreateGroupComplete(ECError error, ECGroup group);
  }
  
  public static abstract interface OnDeleteGroupListener extends DeskCallback
  {
    public abstract void onDeleteGroupComplete(ECError error, String groupId);
  }
  
  public static abstract interface OnDeleteGroupMembersListener extends DeskCallback
  {
    /**
     * Despite the plural listener name, completion reports one member as a single String.
     */
    public abstract void onDeleteGroupMembersComplete(ECError error, String groupId, String member);
  }
  
  public static abstract interface OnForbidMemberSpeakStatusListener extends DeskCallback
  {
    public abstract void onForbidMemberSpeakStatusComplete(ECError error, String groupId, String who);
  }
  
  public static abstract interface OnGetAllPublicGroupsListener extends DeskCallback
  {
    public abstract void onGetAllPublicGroupsComplete(ECError error, List<ECGroup> groups);
  }
  
  public static abstract interface OnGetGroupDetailListener extends DeskCallback
  {
    public abstract void onGetGroupDetailComplete(ECError error, ECGroup group);
  }
  
  public static abstract interface OnInviteJoinGroupListener extends DeskCallback
  {
    /**
     * Completion returns the group id and the invited members array as given.
     */
    public abstract void onInviteJoinGroupComplete(ECError error, String groupId, String[] members);
  }
  
  public static abstract interface OnJoinGroupListener extends DeskCallback
  {
    public abstract void onJoinGroupComplete(ECError error, String groupId);
  }
  
  public static abstract interface OnModifyGroupListener extends DeskCallback
  {
    public abstract void onModifyGroupComplete(ECError error, ECGroup group);
  }
  
  public static abstract interface OnModifyMemberCardListener extends DeskCallback
  {
    public abstract void onModifyMemberCardComplete(ECError error, ECGroupMember member);
  }
  
  public static abstract interface OnQueryGroupMembersListener extends DeskCallback
  {
    /**
     * The list parameter is named member though it carries every returned ECGroupMember.
     */
    public abstract void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> member);
  }
  
  public static abstract interface OnQueryMemberCardListener extends DeskCallback
  {
    public abstract void onQueryMemberCardComplete(ECError error, ECGroupMember member);
  }
  
  public static abstract interface OnQueryOwnGroupsListener extends DeskCallback
  {
    public abstract void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups);
  }
  
  public static abstract interface OnQuitGroupListener extends DeskCallback
  {
    public abstract void onQuitGroupComplete(ECError error, String groupId);
  }
  
  public static abstract interface OnSearchPublicGroupsListener extends DeskCallback
  {
    public abstract void onSearchPublicGroupsComplete(ECError error, List<ECGroup> groups);
  }
  
  public static abstract interface OnSetGroupMessageOptionListener extends DeskCallback
  {
    public abstract void onSetGroupMessageOptionComplete(ECError error, String groupId);
  }
  
  /**
   * Typed alternative to the int needConfirm argument of inviteJoinGroup.
   */
  public static enum InvitationMode
  {
    FORCE_PULL,
    NEED_CONFIRM;

    private InvitationMode() {}
  }
}
