/*
 * Runs the one-to-one chat with the friend whose id is read from UserData. On creation it
 * registers its handler with app under NAME, loads that friend's stored "privilege" messages into
 * the adapter, marks them read and wires up the input picker actions. Outgoing messages built by
 * genarateMsg are added to the visible list, the message database and a session record. Incoming
 * updates arrive through the handler, which reloads the whole list and marks it read again. The
 * picker actions start voice or video calls, open the money screen, send a coin gift or send a
 * coin request; onDestroy unregisters the handler and resets the stored friend id to 0.
 */
package com.pelnevia.im.ui.msg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.EditDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ToastUtil;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.MessageListAdapter;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.db.DBSession;
import com.pelnevia.im.listener.PickerListener;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.model.Session;
import com.pelnevia.im.ui.money.MoneyActivity;
import com.pelnevia.im.utils.TimestampUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 私聊
 */
public class DlgPrivilegeActivity extends DlgBaseActivity {
	public static final String NAME = "DlgPrivilegeActivity";

	/**
	 * 好友头像
	 */
	private String avator;
	/**
	 * 好友昵称
	 */
	private String name;

	/**
	 * Holds this activity so the anonymous listeners and dialogs below can use it as their
	 * Context.
	 */
	private DlgPrivilegeActivity act;
	/**
	 * 好友ID
	 */
	private int friendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置名称和头像
		avator = getIntent().getStringExtra("avator");
		name = getIntent().getStringExtra("name");
		tv_title.setText(name);

		// The friend id comes from UserData, not the intent; every query, read mark, call and
		// outgoing message below is keyed on it, so it must be set before the list loads.
		friendId = UserData.getFriendId(this);

		act = this;
		// Registering under NAME lets app deliver messages to handler; the matching unRegister is
		// in onDestroy.
		app.register(NAME, handler);

		adapter = new MessageListAdapter(this, MessageListAdapter.MESSAGE);
		listView.setAdapter(adapter);

		// 清除私聊未读消息
		dbMsg.markMsg(friendId, "privilege");

		// 初始化列表数据
		initList();
		// 滚动到最后一条
		listView.setSelection(adapter.getListItem().size() - 1);
		// 初始化选择器监听器
		initPickerListener();
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Message contents are ignored: any message triggers a full reload from the
			// database, a read mark and a jump to the last row.
			initList();

			// 清理新消息
			dbMsg.markMsg(friendId, "privilege");

			listView.setSelection(adapter.getListItem().size() - 1);
		}
	};

	/**
	 * 初始化选择器的监听器
	 */
	private void initPickerListener() {
		// 初始化选择器
		inputView.getInputPicker().init(false);
		// 设置 监听器
		inputView.getInputPicker().setPickerListener(new PickerListener() {

			@Override
			public void sendMoney() {
				sendMoneyTo();
			}

			@Override
			public void requestVoice() {
				// The friend id is passed as a decimal string together with the friend's nickname.
				ECDeviceKit.getVoipKitManager().makeVoiceCall(name,
						"" + friendId);
			}

			@Override
			public void requestVideo() {
				ECDeviceKit.getVoipKitManager().makeVideoCall(name,
						"" + friendId);
			}

			@Override
			public void giveCoin() {
				// 弹出输入数字框
				EditDialog dialog = new EditDialog(act, "请输入要赠送钰币的数量(至少20个)");
				dialog.setOnEditListener(new EditDialog.OnEditListener() {
					@Override
					public void onFinish(String content) {
						try {
							// Example: "15" shows the too-few toast, "abc" throws
							// NumberFormatException and shows the enter-a-number toast, and "20"
							// calls giveCoinTo(20).
							int value = Integer.parseInt(content);
							if (value < 20) {
								ToastUtil.show(act, "钰币太少了，都不好意思送!");
							} else {
								giveCoinTo(value);
							}
						} catch (Exception e) {
							ToastUtil.show(act, "请输入一个数字!");
						}
					}
				});
			}

			@Override
			public void askCoin() {
				// 弹出输入框
				EditDialog dialog = new EditDialog(act, "送给TA一句话!");
				dialog.setOnEditListener(new EditDialog.OnEditListener() {
					@Override
					public void onFinish(String content) {
						// The dialog text is passed unchanged and is appended to the request
						// message.
						askCoinFor(content);
					}
				});
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Reloads the list so that messages stored while the activity was stopped appear; it
		// neither marks them read nor scrolls.
		initList();
	}

	@Override
	protected void onPause() {
		// 清理新消息
		dbMsg.markMsg(friendId, "privilege");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		app.unRegister(NAME);
		// Resets the friend id that onCreate read from UserData.
		UserData.setFriendId(this, 0);
		super.onDestroy();
	}

	/**
	 * 初始化消息列表
	 */
	@Override
	public void initList() {
		// 清空列表重新加载
		adapter.getListItem().clear();

		// 加载数据
		List<Map<String, Object>> list = dbMsg.getPrivilegeMsg(friendId);

		// 全部显示
		adapter.getListItem().addAll(list);

		// The list is rebuilt from scratch on every call, so repeated calls never duplicate rows;
		// rows added by genarateMsg stay only if the database returns them.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSendExcute(Map<String, Object> map) {

	}

	@Override
	public Msg genarateMsg(String content, int type, String tag) {
		// The three-argument form always uses state 0.
		return genarateMsg(content, type, tag, 0);
	}

	/**
	 * 创建消息
	 * 
	 * @param content
	 *            文字内容
	 * @param type
	 *            消息类型
	 * @param tag
	 *            消息标记
	 * @param state
	 *            消息状态
	 */
	public Msg genarateMsg(String content, int type, String tag, int state) {
		// The flag is 1 while the message is copied into the list, the database and the session;
		// only the returned object is set back to 0.
		Msg msg = new Msg();
		msg.setId(UUID.randomUUID().toString());
		msg.setAccepter(friendId);
		msg.setContent(content);
		msg.setFlag(1);
		msg.setTag(tag);
		msg.setState(state);
		msg.setType(type);
		msg.setDate(System.currentTimeMillis());
		msg.setDescription("privilege");
		msg.setSender(user.getId());
		msg.setAvator(user.getAvator());
		msg.setSenderName(user.getNickname());

		// 加入列表
		Map<String, Object> item = JSON.parseObject(JSON.toJSONString(msg));
		// item is a map parsed from the JSON text of msg, so it is a separate copy and the later
		// setFlag(0) does not change the displayed row.
		adapter.getListItem().add(item);
		listView.setSelection(adapter.getListItem().size() - 1);

		// Runs before the message itself is saved by addMessage.
		TimestampUtil.addTimestamp(msg, app, dbMsg);

		// 添加到消息数据库
		dbMsg.addMessage(msg);

		// 生成Session
		Session session = new Session(msg, app, name, avator);
		// The session uses the friend's name and avator from the intent, not the sender's.
		new DBSession(this).addSession(session);

		msg.setFlag(0);
		return msg;
	}

	@Override
	public void setAdminListener() {
		iv_admin.setVisibility(View.VISIBLE);
		iv_admin.setImageResource(R.drawable.msg_user);
		iv_admin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the user icon opens the friend's card.
				UserAction.toCard(act, friendId);
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Values restored here overwrite those onCreate read from the intent; tv_title is not
			// updated again.
			avator = savedInstanceState.getString("avator");
			name = savedInstanceState.getString("name");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("avator", avator);
		outState.putString("name", name);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 索要钰币(给对方发送一条消息)
	 * 
	 * @param content
	 */
	public void askCoinFor(String content) {
		// The request is not added to the list or the database; it is only pushed through an
		// Action built from the description "privilege" and "msg". The success toast is shown on
		// any onExecute, without checking the returned map.
		Msg msg = new Msg();
		msg.setId(UUID.randomUUID().toString());
		msg.setAccepter(friendId);
		msg.setContent("[系统消息][向你索要了一次钰币]" + content);
		msg.setFlag(0);
		msg.setDate(System.currentTimeMillis());
		msg.setDescription("privilege");
		msg.setSender(user.getId());
		msg.setAvator(user.getAvator());
		msg.setSenderName(user.getNickname());
		// 推送消息
		Action action = new Action(msg.getDescription(), "msg");
		action.put("msg", JSON.toJSONString(msg));
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				ToastUtil.show(act, "你成功的向对方发起了索要钰币的消息");
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});
	}

	/**
	 * 赠送钰币
	 * 
	 * @param value
	 */
	public void giveCoinTo(int value) {
		Action action = Action.build(act, "giveCoin", "user");
		action.put("sender", user.getId());
		action.put("accepter", friendId);
		action.put("value", value);
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				// "success" shows the success toast; any other result value is shown as the toast
				// text itself.
				String result = (String) map.get("result");
				if (!"success".equals(result)) {
					ToastUtil.show(act, result);
				} else {
					ToastUtil.show(act, "赠送成功");
				}
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});
	}

	private void sendMoneyTo() {
		Intent intent = new Intent(act, MoneyActivity.class);
		// moneyType "1" and the friend id as a string are passed to the money screen;
		// onActivityResult does not check request code 0.
		intent.putExtra("moneyType", "1");
		intent.putExtra("accepter", "" + friendId);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a FRIEND_MONEY_OK result creates a local message: content from the extras, type 8,
		// tag set to moneyId, state 2.
		if (resultCode == MoneyActivity.FRIEND_MONEY_OK) {
			genarateMsg(data.getStringExtra("content"),
					8, data.getStringExtra("moneyId"),
					2);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
