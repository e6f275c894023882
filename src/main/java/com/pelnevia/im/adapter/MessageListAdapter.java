/*
 * Renders a chat message list in which each row is a map, and the map's integer "type" picks the
 * layout: 3 is a timestamp, 5 a note, 0 and 6 text, 1 an image, 2 voice, 7 a location and 8 a red
 * packet. Each clickable view gets its row map as its tag, and the click and long-press listeners
 * read that tag when the event fires. Those listeners open viewers, toggle voice playback, show an
 * operation menu or run red-packet requests. Menu choices are routed by their label text to the
 * copy, delete, resend, forward and share handlers, which call back into the host activity. A red
 * packet takes two server calls in order: a pre-check, then the grab.
 */
package com.pelnevia.im.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.dialog.EditDialog;
import com.nzh.cmn.dialog.EditDialog.OnEditListener;
import com.nzh.cmn.dialog.ListDialog;
import com.nzh.cmn.dialog.ListDialog.OnListClickListener;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.dialog.SelectDialog.OnSelectListener;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.holder.BaseHolder;
import com.pelnevia.im.holder.ImageHolder;
import com.pelnevia.im.holder.LocationHolder;
import com.pelnevia.im.holder.MoneyHolder;
import com.pelnevia.im.holder.TextHolder;
import com.pelnevia.im.holder.VoiceHolder;
import com.pelnevia.im.imggetter.FaceImageGetter;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.common.TcentMapActivity;
import com.pelnevia.im.ui.money.MoneyResultActivity;
import com.pelnevia.im.ui.msg.DlgBaseActivity;
import com.pelnevia.im.ui.msg.RecordBaseActivity;
import com.pelnevia.im.ui.user.FriendActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.utils.VoiceUtil;
import com.pelnevia.im.utils.VoiceUtil.OnFinishListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MessageListAdapter extends MyBaseAdapter {

	/**
	 * Host activity. deleteMsg casts it to DlgBaseActivity, or else to RecordBaseActivity, and
	 * sendAgain only sends when it is a DlgBaseActivity.
	 */
	private BaseActivity act;
	private MyApp app;
	/**
	 * Values for flag. This class itself tests only CHATLOG; every holder also receives flag
	 * through setNameVisiable.
	 */
	public static final int MESSAGE = 0;
	public static final int GROUP_MESSAGE = 1;
	public static final int CHATLOG = 2;
	public static final int GROUP_CHATLOG = 3;
	/**
	 * Formats timestamp rows as two-digit year, month and day, then hour and minute.
	 */
	private DateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
	/**
	 * Current user, read once at construction. getDirection and the red-packet requests use it,
	 * and getMoeny adds won amounts to it.
	 */
	private User user;
	private int flag;

	public MessageListAdapter(BaseActivity act, int flag) {
		super(act);
		this.act = act;
		this.app = MyApp.getApp(act);
		this.user = app.getUser_2();
		this.flag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holders are built from the map on every call; only the location holder also receives
		// convertView. A type not handled below returns the convertView that was passed in.
		Map<String, Object> map = getItem(position);
		int type = (Integer) map.get("type");
		if (type == 3) {
			convertView = getStampMsg(map);
		} else if (type == 5) {
			convertView = getNoteMsg(map);
		} else {
			Log.d("nzh", map.toString());
			if (type == 0 || type == 6) {
				TextHolder holder = new TextHolder(map, act);
				ImageGetter imageGetter = new FaceImageGetter(act);
				// Content is parsed as HTML, and the FaceImageGetter supplies the drawables for
				// img tags inside it.
				CharSequence s = Html.fromHtml(
						NzhUtil.toString(map.get("content")), imageGetter, null);
				holder.tv_content.setText(s);

				holder.setNameVisiable(map, user, flag);
				// These labels double as commands: showOperaDialog matches these exact strings, so
				// a label must be changed in both places. Resend is offered only when getDirection
				// returns true.
				String[] arr = new String[] { "复制", "删除", "转发好友", "重发", "取消" };
				if (!BaseHolder.getDirection(map, user)) {
					arr = new String[] { "复制", "删除", "转发好友", "取消" };
				}
				// The long-press handler reads this tag to learn which message it acts on.
				holder.tv_content.setTag(map);
				setLongClickListener(holder.tv_content, arr);
				setLongClickListener(holder.tv_content, arr);
				convertView = holder.view;
			} else if (type == 1) {
				ImageHolder holder = new ImageHolder(map, act);
				holder.setNameVisiable(map, user, flag);
				String url = NzhUtil.toString(map.get("content"));
				ImgLoader.width(act).limpid(100, 100)
						.load(holder.iv_img, url);
				holder.iv_img.setTag(map);
				// A tap opens the image viewer with the same content URL.
				holder.iv_img.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Map<String, Object> map = (Map<String, Object>) v
								.getTag();
						IntentUtil.toImage(act,
								NzhUtil.toString(map.get("content")));
					}
				});
				setLongClickListener(holder.iv_img, new String[] { "分享到动态",
						"转发好友", "删除", "取消" });
				convertView = holder.view;
			} else if (type == 2) {
				VoiceHolder holder = new VoiceHolder(map, act);
				holder.setNameVisiable(map, user, flag);
				parseVoiceMsg(holder, map);
				convertView = holder.view;
			} else if (type == 7) {
				LocationHolder holder = new LocationHolder(convertView, map, act);
				holder.setNameVisiable(map, user, flag);
				parseLocationMsg(holder, map);
				convertView = holder.view;
			} else if (type == 8) {
				MoneyHolder holder = new MoneyHolder(map, act);
				holder.setNameVisiable(map, user, flag);
				String content = NzhUtil.toString(map.get("content"));
				// Empty content falls back to a default greeting.
				if (content.length() == 0) {
					content = "恭喜发财，大吉大利！";
				}
				holder.tv_content.setText(content);
				holder.lay_parent.setTag(map);
				holder.lay_parent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> map = (Map<String, Object>) v
								.getTag();
						// A tap starts the availability check, which can go on to grab the packet.
						getMoenyBefore(map);
					}
				});
				convertView = holder.view;
			}
		}
		return convertView;
	}

	private View getStampMsg(Map<String, Object> map) {
		View convertView;
		convertView = mInflater.inflate(R.layout.msg_timestamp, null);
		TextView tv = (TextView) convertView.findViewById(R.id.item_timestamp);
		// date must be stored as a Long of epoch milliseconds; the cast fails for any other boxed
		// type.
		long time = (Long) map.get("date");
		Date date = new Date(time);
		String date_s = format.format(date);
		tv.setText(date_s);
		return convertView;
	}

	private View getNoteMsg(Map<String, Object> map) {
		View convertView;
		convertView = mInflater.inflate(R.layout.item_note, null);
		TextView tv = (TextView) convertView.findViewById(R.id.item_msg_note);
		// Note rows show the map's tag value, not its content.
		tv.setText((String) map.get("tag"));
		return convertView;
	}

	/** 解析语音消息 */
	private void parseVoiceMsg(VoiceHolder holder, Map<String, Object> map) {
		String content = (String) map.get("content");
		String tag = (String) map.get("tag");
		// tag holds the clip length in seconds. For example, "12" is shown as two spaces, 12'' and
		// two spaces. A tag that is not a number makes parseInt throw.
		int second = Integer.parseInt(tag);
		holder.tv_content.setText("  " + second + "''  ");
		holder.tv_content.setVisibility(View.VISIBLE);
		if (BaseHolder.getDirection(map, user)) {
			holder.iv_img.setImageResource(R.drawable.face_voice_right3);
		} else {
			holder.iv_img.setImageResource(R.drawable.face_voice_left3);
		}
		// A tap toggles playback. A VoiceUtil stored in the row map under "VoiceUtil" marks the
		// clip as playing, so the next tap releases it, and a tap with no entry starts a new
		// player. Because the player is kept in the map and not the view, the state survives the
		// row being rebuilt. The finish listener clears the entry so that the next tap plays
		// again.
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> map = (Map<String, Object>) v.getTag();
				String path = NzhUtil.toString(map.get("content"));
				VoiceUtil voice = (VoiceUtil) map.get("VoiceUtil");
				if (voice != null) {
					map.put("VoiceUtil", null);
					voice.relase();
					ToastUtil.show(act, "已取消播放");
				} else {
					voice = new VoiceUtil();
					map.put("VoiceUtil", voice);
					voice.play(path, app);
					ToastUtil.show(act, "正在播放");
					voice.setOnFinishListener(new OnFinishListener() {
						@Override
						public void onFinish() {
							map.put("VoiceUtil", null);
						}
					});
				}
			}
		};
		// All three views carry the same map, so any of them can drive the toggle.
		holder.lay_parent.setTag(map);
		holder.iv_img.setTag(map);
		holder.tv_content.setTag(map);
		holder.lay_parent.setOnClickListener(clickListener);
		holder.iv_img.setOnClickListener(clickListener);
		holder.tv_content.setOnClickListener(clickListener);

		// Same rule as text rows: resend is offered only when getDirection returns true.
		String[] arr = new String[] { "删除", "重发", "取消" };
		if (!BaseHolder.getDirection(map, user)) {
			arr = new String[] { "删除", "取消" };
		}
		setLongClickListener(holder.tv_content, arr);
		setLongClickListener(holder.iv_img, arr);
	}

	/** 解析位置消息 */
	private void parseLocationMsg(LocationHolder holder,
			Map<String, Object> map) {
		String data = NzhUtil.toString(map.get("tag"));
		// tag is a JSON object string. Its locStr entry is the display text, and the whole string
		// is later handed to the map screen.
		Map<String, Object> locMap = JSON.parseObject(data);
		holder.iv_img.setImageResource(R.drawable.ic_map);
		holder.tv_location.setText(NzhUtil.toString(locMap.get("locStr")));
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> map = (Map<String, Object>) v.getTag();
				String data = NzhUtil.toString(map.get("tag"));
				// Passes the raw JSON string under the "location" extra, not the parsed map.
				IntentUtil.to(act, TcentMapActivity.class, "location", data);
			}
		};
		holder.lay_parent.setTag(map);
		holder.tv_location.setTag(map);
		holder.iv_img.setTag(map);
		holder.lay_parent.setOnClickListener(clickListener);
		holder.tv_location.setOnClickListener(clickListener);
		holder.iv_img.setOnClickListener(clickListener);
		// Location rows offer only delete and cancel, and only the outer layout gets the long
		// press.
		setLongClickListener(holder.lay_parent, new String[] { "删除", "取消" });
	}

	/**
	 * The dialog uses the map from the view tag at press time. Returning true consumes the long
	 * press, so the view's click listener does not also run on release.
	 */
	private void setLongClickListener(View view, final String[] arr) {
		view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Map<String, Object> map = (Map<String, Object>) v.getTag();
				showOperaDialog(map, arr);
				return true;
			}
		});
	}

	/** 显示操作对话框 */
	private void showOperaDialog(final Map<String, Object> map,
			final String[] arr) {
		// Lists opened with flag CHATLOG show no operation menu.
		if (flag == CHATLOG) {
			return;
		}
		CommonUtil.vibrator(act);
		ListDialog dialog = new ListDialog(act, "操作", arr);
		dialog.setOnListClickListener(new OnListClickListener() {
			@Override
			public void onClick(String text) {
				// The id is read when an entry is picked. A "取消" choice matches no branch and does
				// nothing.
				String id = NzhUtil.toString(map.get("id"));
				if (text.equals("复制")) {
					ClipboardManager cbm = (ClipboardManager) act
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the content string as stored; for text rows this is the HTML source,
					// not the rendered text.
					cbm.setText((String) map.get("content"));
				} else if (text.equals("删除")) {
					deleteMsg(id);
				} else if (text.equals("重发")) {
					sendAgain(map);
				} else if (text.equals("转发好友")) {
					sendToOther(map);
				} else if (text.equals("分享到动态")) {
					showShareDialog(map);
				}
			}
		});
	}

	/** 删除消息 */
	private void deleteMsg(final String id) {
		SelectDialog dialog = new SelectDialog(act, "删除后不可恢复,确认删除吗?");
		dialog.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onConfirm() {
				// The message is first deleted from the database, then the host's initList is
				// called. A host that is not a DlgBaseActivity is cast to RecordBaseActivity, so
				// the host must be one of these two.
				act.getDbMsg().delete(id);
				if (act instanceof DlgBaseActivity) {
					((DlgBaseActivity) act).initList();
				} else {
					((RecordBaseActivity) act).initList();
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/** 重发 */
	private void sendAgain(Map<String, Object> map) {
		if (act instanceof DlgBaseActivity) {
			DlgBaseActivity mact = (DlgBaseActivity) act;
			if (mact == null) {
				Toast.makeText(act, "act is null", Toast.LENGTH_SHORT).show();
			} else {
				// The map becomes a Msg through a JSON round trip. State 0 is written to the
				// database copy, the sent Msg and the row map, and notifyDataSetChanged redraws
				// the row with the new state.
				Msg m = JSON.parseObject(JSON.toJSONString(map), Msg.class);
				m.setState(0);
				map.put("state", 0);
				mact.getDbMsg().update(m);
				mact.send(m);
				notifyDataSetChanged();
			}
		} else {
			Toast.makeText(act, "此处不支持直接发送!", Toast.LENGTH_SHORT).show();
		}
	}

	/** 转发给好友 */
	private void sendToOther(Map<String, Object> map) {
		// The whole row map travels as a JSON string in the "msg" extra, and the current screen is
		// closed after FriendActivity is started.
		IntentUtil.to(act, FriendActivity.class, "msg",
				JSON.toJSONString(map));
		act.finish();
	}

	/** 分享到动态 */
	private void showShareDialog(final Map<String, Object> map) {
		// The request is built before the dialog opens, with the user id and the image URL from
		// content. The typed text is added only when the dialog finishes, and then the request is
		// sent.
		final Action action = new Action("addTheme", "theme");
		action.put("id", app.getUser_2().getId());
		action.put("images", (String) map.get("content"));
		EditDialog dialog = new EditDialog(act, "添加文字内容");
		dialog.setOnEditListener(new OnEditListener() {
			@Override
			public void onFinish(String str) {
				action.put("content", str);
				shareToTweet(action);
			}
		});
	}

	/** 转发到动态 */
	private void shareToTweet(final Action action) {
		JsonTask task = new JsonTask(action);
		task.showLoading(act, "正在分享");
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				JsonTask.Prompt(act, map, "分享成功");
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});
	}

	/** 在开始红包之前 先查询红包是否已领完等 */
	private void getMoenyBefore(final Map<String, Object> data) {
		// The row's tag holds the packet id. Server state 0 (all taken) and -1 (already grabbed)
		// show a toast and open the result page. State -3 (expired) only shows a toast, and any
		// other state goes on to getMoeny.
		Action action = new Action("getMoneyBefore", "money");
		action.put("moneyId", (String) data.get("tag"));
		action.put("userId", user.getId());
		JsonTask task = new JsonTask(action);
		task.showLoading(act, "正在准备红包..");
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				int state = NzhUtil.toInt(map.get("state"));
				if (state == 0) {
					ToastUtil.show(act, "红包已被抢完了!");
					IntentUtil.to(act, MoneyResultActivity.class, "moneyId", ""
							+ data.get("tag"));
				} else if (state == -1) {
					ToastUtil.show(act, " 你已抢过该红包！");
					IntentUtil.to(act, MoneyResultActivity.class, "moneyId", ""
							+ data.get("tag"));
				} else if (state == -3) {
					ToastUtil.show(act, " 红包已过期");
				} else {
					getMoeny(data);
				}
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});

	}

	/** 获取红包 */
	private void getMoeny(final Map<String, Object> data) {
		Action action = Action.build(act, "getMoney", "money");
		action.put("userId", user.getId());
		action.put("moneyId", (String) data.get("tag"));
		JsonTask task = new JsonTask(action);
		task.showLoading(act, "正在打开红包...");
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				// state is read as a float, and a positive value is the amount won. For example,
				// 1.5 shows "抢到1.5元" and raises a balance of 10 to 11.5, which is saved through
				// app.setUser. -1 and 0 only show a toast, and -3 shows a toast and returns. Every
				// value except -3, including a win, then opens the result page.
				float m = NzhUtil.toFloat(map.get("state"));
				if (m > 0) {
					ToastUtil.show(act, "抢到" + m + "元");
					user.setMoney(user.getMoney() + m);
					app.setUser(user);
				} else if (m == -1) {
					ToastUtil.show(act, "你已抢过该红包!");
				} else if (m == 0) {
					ToastUtil.show(act, "红包已被抢完了!");
				} else if (m == -3) {
					ToastUtil.show(act, "红包已过期!");
					return;
				}
				IntentUtil.to(act, MoneyResultActivity.class, "moneyId", ""
						+ data.get("tag"));
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});
	}

}
