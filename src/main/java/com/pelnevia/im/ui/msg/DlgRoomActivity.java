/*
 * Shows a community chat room. Messages stored under "roomChat" for circleId are loaded into a
 * group-style adapter, outgoing ones are appended to the list and stored, and a handler registered
 * with app under NAME reloads the list and marks it read when new ones arrive. The picker is
 * initialised with true and its money view is hidden, and the admin area links to the paged
 * history in RecordGroupActivity.
 */
package com.pelnevia.im.ui.msg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.pelnevia.im.R;
import com.pelnevia.im.adapter.MessageListAdapter;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.utils.ExitApplication;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 社区聊天室
 */
public class DlgRoomActivity extends DlgBaseActivity {
	public static final String NAME = "DlgRoomActivity";
	private int circleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is pushed onto ExitApplication before the base setup runs.
		ExitApplication.getInstance().push(this);
		super.onCreate(savedInstanceState);

		app.register(NAME, handler);

		// 聊天室无好友与群组, 隐藏钰币、通话与红包
		inputView.getInputPicker().init(true);
		// INVISIBLE keeps the view's space in the layout, unlike GONE.
		inputView.getInputPicker().findViewById(R.id.view_inputpicker_money).setVisibility(View.INVISIBLE);

		adapter = new MessageListAdapter(this, MessageListAdapter.GROUP_MESSAGE);
		listView.setAdapter(adapter);

		// 加载历史数据
		initList();
		listView.setSelection(adapter.getListItem().size() - 1);

		// 清除未读消息
		dbMsg.markMsg(circleId, "roomChat");
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		initList();
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initList();

			// 清理新消息
			dbMsg.markMsg(circleId, "roomChat");

			// listview当前显示区域最后一条数据的下标
			// 确保用户无上滚时,始终保持在最新一条记录
			int lastIndex = listView.getLastVisiblePosition();
			// The view only follows new messages when the last visible position equals getCount()
			// minus 2. For example, with 10 rows after the reload and last visible 8, it selects
			// 8; a user scrolled further up is left where they are.
			int size = listView.getCount() - 2;
			if (size == lastIndex) {
				listView.setSelection(lastIndex);
			}
		}
	};

	@Override
	public void onSendExcute(Map<String, Object> map) {

	}

	@Override
	public Msg genarateMsg(String content, int type, String tag) {
		// Unlike the private chat, no timestamp helper, session record or state is applied; a
		// group id and a fixed group name take the place of an accepter.
		long time = System.currentTimeMillis();
		int sender = user.getId();
		String senderName = user.getNickname();

		// 生成消息
		Msg msg = new Msg();
		msg.setId(UUID.randomUUID().toString());

		msg.setGroupId(circleId);
		msg.setGroupName("社区聊天室");
		msg.setAvator(user.getAvator());

		msg.setContent(content);
		msg.setTag(tag);
		msg.setFlag(1);
		msg.setType(type);
		msg.setDate(time);

		msg.setDescription("roomChat");
		msg.setSender(sender);
		msg.setSenderName(senderName);

		// list中添加发出的消息
		Map<String, Object> item = JSON.parseObject(JSON.toJSONString(msg));
		adapter.getListItem().add(item);
		listView.setSelection(adapter.getListItem().size() - 1);

		// 消息存储到数据库
		dbMsg.addMessage(msg);

		// The list copy and the database row keep flag 1; only the returned object gets 0.
		msg.setFlag(0);
		return msg;
	}

	/**
	 * 初始聊天室信息
	 */
	@Override
	public void initList() {
		adapter.getListItem().clear();

		// 加载数据
		List<Map<String, Object>> list = dbMsg.getGroupMsg(circleId,
				"roomChat");

		// 合并
		adapter.getListItem().addAll(list);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// 注销接收器
		app.unRegister(NAME);
		super.onDestroy();
	}

	/**
	 * The room is marked read on onStop, not onPause.
	 */
	@Override
	protected void onStop() {
		// 清理新消息
		dbMsg.markMsg(circleId, "roomChat");
		super.onStop();
	}

	@Override
	public void setAdminListener() {
		tv_log.setVisibility(View.VISIBLE);
		iv_admin.setVisibility(View.GONE);
		tv_log.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(act, RecordGroupActivity.class);
				// desc "roomChat" makes RecordGroupActivity query room messages instead of its
				// "groupChat" default.
				intent.putExtra("id", circleId);
				intent.putExtra("desc", "roomChat");
				act.startActivity(intent);
			}
		});
	}
}
