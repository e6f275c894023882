/*
 * Contract between a whole-list group query and its owner. query starts the query, the two result
 * methods take each raw page, and EventListener hears when it is done.
 */
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.core.DeskCallback;

/**
 * 整表查询（26 本人的群组，27 群组成员）：分页结果以原始 json 回来
 */
public interface GroupEventListener extends DeskCallback {

	interface EventListener {
		void onRelease(GroupEventListener listener);
	}

	void query(int op, String groupId, DeskCallback userListener);

	void onOwnGroupsResult(int reason, String json);

	void onGroupMembersResult(int reason, String groupId, String json);

	void release();
}
