/*
 * Shows group or room history. It reads id and an optional desc from the intent, with desc
 * defaulting to "groupChat", and pages through the stored records for that id and desc.
 */
package com.pelnevia.im.ui.msg;

import android.os.Bundle;

import com.pelnevia.im.adapter.MessageListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 讨论室聊天记录
 */
public class RecordGroupActivity extends RecordBaseActivity {
	private String desc = "groupChat";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		id = getIntent().getIntExtra("id", 0);
		if (getIntent().getStringExtra("desc") != null) {
			desc = getIntent().getStringExtra("desc");
		}
		adapter = new MessageListAdapter(this, MessageListAdapter.GROUP_CHATLOG);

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
		List<Map<String, Object>> list = dbMsg.getGroupByPage(id, SIZE, offset,
				desc);

		adapter.getListItem().addAll(list);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initPage() {
		// 根据id获取消息总数
		int count = dbMsg.getGroupCount(id, desc);

		// 计算总页数
		total = count % SIZE == 0 ? count / SIZE : count / SIZE + 1;
		total = total < 1 ? 1 : total;
		// 设置当前总页数显示
		tv_total.setText("/" + total);
		// 设置当前显示页数
		et_page.setText(1 + "");
	}

	/**
	 * Clears using the same id and desc pair that the pages were read with.
	 */
	@Override
	protected void clear(int id) {
		// 清空讨论室记录
		dbMsg.clearByGroup(id, desc);
	}
}
