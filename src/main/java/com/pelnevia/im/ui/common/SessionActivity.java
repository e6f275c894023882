/*
 * Shows the recent-conversation list: verification messages, the community chat room, then each
 * stored private or group session, each with its latest content and unread count. Rows are plain
 * maps built by row() and typed 0 private, 1 group, 2 room, 3 verification; load() rebuilds all of
 * them, and open() routes a tapped row by that type. The activity registers its handler with the
 * app under NAME in onCreate and removes it in onDestroy, so UIHandler.notifySession can reach it
 * only while it exists. Message code 0 triggers a reload, and codes 1 and 2 hide or show the
 * connection-state bar.
 */
package com.pelnevia.im.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevia.im.R;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.SessionListAdapter;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.model.Group;
import com.pelnevia.im.model.Session;
import com.pelnevia.im.ui.msg.CheckListActivity;
import com.pelnevia.im.ui.msg.DlgRoomActivity;
import com.pelnevia.im.utils.ExitApplication;
import com.pelnevia.im.utils.IntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息: 最近会话 (0单聊 1群聊 2聊天室 3验证消息) 及未读数
 */
public class SessionActivity extends OnExitActivity {
	public static final String NAME = "SessionActivity";
	private ListView listView;
	private TextView tv_state;
	private SessionListAdapter adapter;

	/** 0新消息 1已连接 2断开(obj为提示) */
	private Handler sessionHandler = new Handler() {
		// The Handler is created while the activity is constructed on the main thread, so messages
		// are handled there and may touch views; the codes match UIHandler.notifySession.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				load();
			} else if (msg.what == 1) {
				tv_state.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				tv_state.setText((String) msg.obj);
				tv_state.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recorded so that ExitApplication.exit() finishes this page together with the other main
		// pages.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_session);
		// Registering before the views are looked up is fine: queued messages are only dispatched
		// after onCreate returns on this same thread, so tv_state is set by then.
		app.register(NAME, sessionHandler);
		tv_state = (TextView) findViewById(R.id.session_state);
		listView = (ListView) findViewById(R.id.session_listview);
		adapter = new SessionListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter item is the map built by row(), so open() can read its type, id,
				// name and avator keys.
				open(adapter.getItem(position));
			}
		});
		// 上传位置, 供附近的人使用
		UserAction.upLoadLocation(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds on every resume so that unread counts reflect messages read in a chat page
		// opened from here.
		load();
	}

	/**
	 * Builds one list row; content falls back to "" so the adapter never receives null text, while
	 * date may stay null, as in the room row when the room has no message yet.
	 */
	private Map<String, Object> row(int type, int id, String name, String avator, Object content, Object date, int unRead) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		map.put("id", id);
		map.put("name", name);
		map.put("avator", avator);
		map.put("content", content == null ? "" : content);
		map.put("date", date);
		map.put("unRead", unRead);
		return map;
	}

	@SuppressWarnings("unchecked")
	private void load() {
		// The list is cleared and fully rebuilt, so repeated loads never duplicate rows.
		adapter.getListItem().clear();
		Map<String, Object> check = dbMsg.getLast("checkMessage");
		// The verification row appears only once at least one verification message exists.
		if (check != null) {
			int unRead = dbMsg.getUnRead("checkMessage");
			adapter.getListItem().add(row(3, 0, "验证消息", null, check.get("content"), check.get("date"), unRead));
		}
		// Unlike the verification row, the room row is always added, with empty content and a null
		// date when the room has no messages.
		Map<String, Object> room = dbMsg.getLast("roomChat");
		adapter.getListItem().add(row(2, 0, "社区聊天室", null, room == null ? "" : room.get("content"),
				room == null ? null : room.get("date"), dbMsg.getUnRead("roomChat")));
		for (Session s : dbSession.getSession()) {
			// Unread counts are looked up by session id under "privilege" for type 0 and under
			// "groupChat" for every other type.
			String desc = s.getType() == 0 ? "privilege" : "groupChat";
			adapter.getListItem().add(row(s.getType(), s.getId(), s.getName(), s.getAvator(), s.getContent(), s.getDate(),
					dbMsg.getUnRead(s.getId(), desc)));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The casts hold because row() autoboxes the int type and id into Integer values.
	 */
	private void open(Map item) {
		int type = (Integer) item.get("type");
		int id = (Integer) item.get("id");
		String name = (String) item.get("name");
		String avator = (String) item.get("avator");
		if (type == 0) {
			IntentUtil.toPrivilege(act, id, name, avator);
		} else if (type == 1) {
			// If the group is not among the user's own groups, a minimal Group is built from the
			// row's id, name and avator instead.
			Group group = GroupData.getMyGroupById(act, id);
			if (group == null) {
				group = new Group();
				group.setId(id);
				group.setName(name);
				group.setAvator(avator);
			}
			// The group is stored first because toGroup passes only the name, and the group page
			// reads the group from GroupData.
			GroupData.setGroup(group, act);
			IntentUtil.toGroup(act, name);
		} else if (type == 2) {
			IntentUtil.to(act, DlgRoomActivity.class);
		} else {
			// Type 3 and any unrecognised type open the verification list.
			IntentUtil.to(act, CheckListActivity.class);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so that no later notifySession message reaches a
		// destroyed page.
		app.unRegister(NAME);
		super.onDestroy();
	}
}
