/*
 * Binds each tweet map in the adapter's listItem to a recycled item_tweet row, and wires each
 * row's buttons. The vip level picks the text colour and label. A reward badge shows when moneyId
 * is set. The current user's id and admin value decide whether the delete and "置顶" buttons are
 * visible. Buttons carry a row position or tweet id in their view tags. Clicks open the poster's
 * card, ask before deleting, or send an upTop request through JsonTask. deleteDialog drops the row
 * locally before the server call, and on success deletes every URL listed in the item's "images"
 * string.
 */
package com.pelnevia.im.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.FileTask;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.imggetter.FaceImageGetter;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.ScreenUtil;
import com.pelnevia.im.utils.TweetUtil;
import com.pelnevia.im.view.NickView;

import java.util.Map;

public class TweetListAdapter extends MyBaseAdapter {

	private BaseActivity act;
	private MyApp app;

	public TweetListAdapter(BaseActivity context) {
		super(context);
		act = context;
		app = MyApp.getApp(context);
	}

	@Override
	public Map<String, Object> getItem(int i) {
		// Reads listItem at i - 1, so index 1 returns the first element, while getView uses its
		// position unchanged. The three image entries are set to null on the map held in listItem,
		// so the change stays in the list.
		Map<String, Object> map = listItem.get(i - 1);
		map.put("img", null);
		map.put("img1", null);
		map.put("img2", null);
		return map;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up child views only for a new row; a recycled row gets its cached
		// holder back from the view tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_tweet, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) view.findViewById(R.id.item_tweet_img);
			holder.images = (LinearLayout) view.findViewById(R.id.item_tweet_images);
			holder.state = (ImageView) view.findViewById(R.id.item_tweet_state);
			holder.nickname = (NickView) view.findViewById(R.id.item_tweet_nickname);
			holder.vip = (TextView) view.findViewById(R.id.item_tweet_vip);
			holder.content = (TextView) view.findViewById(R.id.item_tweet_content);

			holder.date = (TextView) view.findViewById(R.id.item_tweet_date);
			holder.praise = (ImageView) view.findViewById(R.id.item_tweet_praise);

			holder.praiseCount = (TextView) view.findViewById(R.id.item_tweet_praiseCount);
			holder.postCount = (TextView) view.findViewById(R.id.item_tweet_postCount);
			holder.delete = (TextView) view.findViewById(R.id.item_tweet_delete);

			holder.up = (TextView) view.findViewById(R.id.item_tweet_up);
			holder.top = (TextView) view.findViewById(R.id.item_tweet_top);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Map<String, Object> map = listItem.get(position);

		// Each item must hold an Integer "vip", since unboxing a missing value throws
		// NullPointerException.
		int vip = (Integer) map.get("vip");

		// A vip of 12 or more shows "VIP年" in magenta, 1 to 11 shows e.g. "VIP3" in pink, and 0 or
		// less clears the label and uses grey.
		if (vip > 0) {
			if (vip >= 12) {
				holder.content.setTextColor(0xffd60fd8);
				holder.vip.setText("VIP年");
			} else {
				holder.vip.setText("VIP" + vip);
				holder.content.setTextColor(0xfffb4e87);
			}
		} else {
			holder.vip.setText("");
			holder.content.setTextColor(0xff555555);
		}
		int moneyId = NzhUtil.toInt(map.get("moneyId"));
		int state = NzhUtil.toInt(map.get("state"));

		// States 1, 2 and 3 select shang_1, shang_2 and shang_3; any other state leaves whatever
		// image the view already had.
		if (moneyId > 0) {
			holder.state.setVisibility(View.VISIBLE);
			if (state == 1) {
				holder.state.setImageResource(R.drawable.shang_1);
			} else if (state == 2) {
				holder.state.setImageResource(R.drawable.shang_2);
			} else if (state == 3) {
				holder.state.setImageResource(R.drawable.shang_3);
			}
		} else {
			holder.state.setVisibility(View.GONE);
		}
		holder.nickname.setText(map);

		Spanned span = Html.fromHtml((String) map.get("content"), new FaceImageGetter(act), null);
		holder.content.setText(span);

		holder.praiseCount.setText("  " + CommonUtil.getInt(map.get("praise")));
		holder.postCount.setText("  " + CommonUtil.getInt(map.get("postCount")));

		// Only the position is stored on the praise view; no listener is attached here.
		holder.praise.setTag(position);
		String time = CommonUtil.getTime(map.get("last"));

		// When a location exists it follows the time after three spaces, e.g. "time   location".
		if (map.get("location") != null) {
			holder.date.setText(time + "   " + map.get("location"));
		} else {
			holder.date.setText(time);
		}
		User me = app.getUser_2();
		int userId = (Integer) map.get("userId");
		// Delete is hidden, keeping its layout space, only for another user's tweet when admin is
		// 0 or more, so an admin value of -1 sees it on every row.
		if (userId != me.getId() && me.getAdmin() >= 0) {
			holder.delete.setVisibility(View.INVISIBLE);
		} else {
			holder.delete.setVisibility(View.VISIBLE);
		}
		

		// Image area width is the screen width minus 30dp converted to pixels, handed to TweetUtil
		// to lay out the pictures.
		float wip = ScreenUtil.getWip(act) - ScreenUtil.dip2px(act, 30);
		TweetUtil.setImageLayout(holder.images, act, map, wip);

		ImgLoader.loadAvator(act, holder.iv, map.get("avator"));	
		// The click handler reads the user id from the tag rather than capturing it.
		holder.iv.setTag(userId);
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int userId = (Integer) v.getTag();
				UserAction.toCard(act, userId);
			}
		});
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				deleteDialog(tag);
			}
		});

		long upTop = NzhUtil.toLong(map.get("upTop"));

		// An upTop of 0 labels the button "置顶" and hides the top marker; any other value shows
		// "取消置顶" and the marker.
		if (upTop == 0) {
			holder.up.setText("置顶");
			holder.top.setVisibility(View.GONE);
		} else {
			holder.up.setText("取消置顶");
			holder.top.setVisibility(View.VISIBLE);
		}
		// The button appears only when admin is exactly -1.
		if (me.getAdmin() == -1) {
			holder.up.setVisibility(View.VISIBLE);
		} else {
			holder.up.setVisibility(View.GONE);
		}
		holder.up.setTag(map.get("id"));
		holder.up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final TextView tt = (TextView) v;
				// The "id" entry stored in the tag must be an Integer.
				int themeId = (Integer) v.getTag();
				final String txt = tt.getText().toString();
				Action action = new Action("upTop", "theme");
				action.put("themeId", themeId);
				// The current label chooses the request: "置顶" sends up=1 and any other label sends
				// up=0. The label also forms the loading text "正在" plus label.
				if (txt.equals("置顶")) {
					action.put("up", 1);
				} else {
					action.put("up", 0);
				}

				JsonTask task = new JsonTask(action);
				task.showLoading(act, "正在" + txt);
				task.start(new TaskListener() {

					@Override
					public void onExecute(Map<String, Object> map) {
						JsonTask.Prompt(act, map, "操作成功");
					}

					@Override
					public void onErr(String txt, String err) {

					}
				});

			}
		});
		return view;
	}

	/**
	 * Holds one row's child views so getView can skip repeated findViewById calls.
	 */
	public class ViewHolder {
		public ImageView iv;
		public LinearLayout images;
		public ImageView state;
		public NickView nickname;
		public TextView vip;
		public TextView content;
		public TextView date;
		public ImageView praise;
		public TextView praiseCount;
		public TextView postCount;
		public TextView delete;
		public TextView up;
		public TextView top;
	}
	
	
	/**
	 * Takes an index into listItem; the removal happens only after the user confirms.
	 */
	public void deleteDialog(final int position) {
		SelectDialog dialog = new SelectDialog(act, "确认要删除吗?");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onConfirm() {
				// Keeps the item reference so its "images" value is still readable after the row
				// is removed from the list.
				final Map item = listItem.get(position);
				int id = (Integer) item.get("id");
				Action action = Action.build(app, "themeDelete", "theme");
				action.put("themeId", id);
				// The row is removed and the list redrawn before the request is answered; onErr
				// does nothing, so a failed delete does not restore it.
				listItem.remove(position);
				notifyDataSetChanged();
				JsonTask task = new JsonTask(action);
				task.start(new TaskListener() {

					@Override
					public void onExecute(Map<String, Object> map) {
						String images = (String) item.get("images");
						if (images != null && !images.equals("")) {
							// Splits on a literal '|' (the character class avoids regex
							// alternation), so "a.jpg|b.jpg" gives two FileTask deletions.
							String[] list = images.split("[|]");
							for (String string : list) {
								FileTask.delByUrl(string, null);
							}
						}
					}

					@Override
					public void onErr(String txt, String err) {

					}
				});
			}

			@Override
			public void onCancel() {
			}
		});

	}

}
