/*
 * Pages through the private records for the friend id given in the "id" extra, which defaults to
 * 0, and clear deletes all records for that friend.
 */
package com.pelnevia.im.ui.msg;

import android.os.Bundle;

import com.pelnevia.im.adapter.MessageListAdapter;

import java.util.List;
import java.util.Map;

public class RecordPrivilegeActivity extends RecordBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		id = getIntent().getIntExtra("id", 0);
		adapter = new MessageListAdapter(this, MessageListAdapter.CHATLOG);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void initList() {
		// 清空上一页数据
		adapter.getListItem().clear();

		// 计算数据偏移量
		int offset = (page - 1) * SIZE;
		// 加载数据
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> list = dbMsg.getPrivilegeByPage(id, SIZE,
				offset);

		adapter.getListItem().addAll(list);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initPage() {
		// 根据id获取消息总数
		count = dbMsg.getPrivilegeCount(id);
		// 计算总页数
		total = count % SIZE == 0 ? count / SIZE : count / SIZE + 1;
		total = total < 1 ? 1 : total;
		// 设置当前总页数显示
		tv_total.setText("/" + total);
		// 设置当前显示页数
		et_page.setText(1 + "");
	}

	@Override
	protected void clear(int id) {
		// 清空指定好友聊天记录
		dbMsg.clearByFriend(id);
	}
}
