/*
 * Fetches the full list of the user's groups, or of one group's members, by requesting PAGE_SIZE
 * pages from the GroupServiceManager until a short page arrives. Each page is added to an internal
 * list, and the next request starts after the last item's id and is posted to the handler's
 * thread. When the list is complete or a page fails, the result goes to the caller's listener on
 * the UI thread and the owner is told through EventListener.onRelease. The lists are never
 * cleared, so one adapter serves one query.
 */
package com.yuntongxun.ecsdk.core.group;

import java.util.ArrayList;
import java.util.List;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.ecsdk.core.DeskCallback;
import com.yuntongxun.ecsdk.core.GroupJsonParser;
import com.yuntongxun.ecsdk.core.GroupServiceManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * 逐页查询直到不足一页，再把整张表交给调用者的监听
 */
public class GroupEventAdapter implements GroupEventListener, ECGroupManager.OnQueryOwnGroupsListener,
		ECGroupManager.OnQueryGroupMembersListener {

	static final int PAGE_SIZE = 50;
	private final GroupServiceManager manager;
	private final ECHandlerHelper handler;
	private final EventListener eventListener;
	private DeskCallback userListener;
	private String groupId;
	private final List<ECGroup> groups = new ArrayList<ECGroup>();
	private final List<ECGroupMember> members = new ArrayList<ECGroupMember>();

	public GroupEventAdapter(GroupServiceManager manager, ECHandlerHelper handler, EventListener eventListener) {
		this.manager = manager;
		this.handler = handler;
		this.eventListener = eventListener;
	}

	/**
	 * Only ops 26 and 27 start a query; any other op stores the listener and does nothing.
	 */
	@Override
	public void query(int op, String groupId, DeskCallback userListener) {
		this.userListener = userListener;
		this.groupId = groupId;
		if (op == 26) {
			manager.queryOwnGroupsPage("", PAGE_SIZE, this);
		} else if (op == 27) {
			manager.queryGroupMembersPage(groupId, "", PAGE_SIZE, this);
		}
	}

	@Override
	public void onOwnGroupsResult(int reason, String json) {
		final List<ECGroup> page = GroupJsonParser.parseGroups(json);
		// A failed page or unparsable JSON ends the query, with the error built from reason. On
		// failure the caller gets null rather than the pages already gathered.
		if (reason == SdkErrorCode.REQUEST_SUCCESS && page != null) {
			groups.addAll(page);
			// A full page means more may follow. For 120 groups the pages hold 50, 50 and 20, and
			// the short third page completes the list with all 120. With exactly 100, a third
			// request is still made, and its short or empty result completes the list.
			if (page.size() >= PAGE_SIZE) {
				// The last group's id is the cursor that the next page starts after.
				final String border = page.get(page.size() - 1).getGroupId();
				handler.postRunnOnThead(new Runnable() {
					@Override
					public void run() {
						manager.queryOwnGroupsPage(border, PAGE_SIZE, GroupEventAdapter.this);
					}
				});
				return;
			}
		}
		onQueryOwnGroupsComplete(StringUtils.toError(reason), reason == SdkErrorCode.REQUEST_SUCCESS ? groups : null);
	}

	@Override
	public void onGroupMembersResult(int reason, String groupId, String json) {
		final List<ECGroupMember> page = GroupJsonParser.parseGroupMembers(groupId, json);
		if (reason == SdkErrorCode.REQUEST_SUCCESS && page != null) {
			members.addAll(page);
			if (page.size() >= PAGE_SIZE) {
				// Member pages move on by the last member's VoIP account. The next request uses
				// the group id stored by query.
				final String border = page.get(page.size() - 1).getVoipAccount();
				handler.postRunnOnThead(new Runnable() {
					@Override
					public void run() {
						manager.queryGroupMembersPage(GroupEventAdapter.this.groupId, border, PAGE_SIZE, GroupEventAdapter.this);
					}
				});
				return;
			}
		}
		onQueryGroupMembersComplete(StringUtils.toError(reason), reason == SdkErrorCode.REQUEST_SUCCESS ? members : null);
	}

	@Override
	public void onQueryOwnGroupsComplete(final ECError error, final List<ECGroup> result) {
		final DeskCallback l = userListener;
		// A listener of the wrong type receives nothing, but the adapter still reports its
		// release.
		if (l instanceof ECGroupManager.OnQueryOwnGroupsListener) {
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				@Override
				public void run() {
					((ECGroupManager.OnQueryOwnGroupsListener) l).onQueryOwnGroupsComplete(error, result);
				}
			});
		}
		// Lets the owner drop this adapter once its single result is out.
		eventListener.onRelease(this);
	}

	@Override
	public void onQueryGroupMembersComplete(final ECError error, final List<ECGroupMember> result) {
		final DeskCallback l = userListener;
		if (l instanceof ECGroupManager.OnQueryGroupMembersListener) {
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				@Override
				public void run() {
					((ECGroupManager.OnQueryGroupMembersListener) l).onQueryGroupMembersComplete(error, result);
				}
			});
		}
		eventListener.onRelease(this);
	}

	@Override
	public void release() {
		// Clears the user listener, so a result that finishes later is not delivered.
		userListener = null;
	}
}
