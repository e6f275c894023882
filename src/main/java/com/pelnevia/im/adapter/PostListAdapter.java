/*
 * Renders the posts of one theme. Each row shows the poster's avatar and nickname, the content
 * with inline face images, the floor and time, a key marker, a delete link and nested child
 * content. Tapping the avatar opens the poster's card. Tapping the post icon or the child area
 * opens PostChildActivity for a result. The delete link asks for confirmation, then sends a
 * postDelete action and drops the row locally. The theme map is read only for its owner's userId.
 */
package com.pelnevia.im.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.utils.NzhUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.imggetter.FaceImageGetter;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.tweet.PostChildActivity;
import com.pelnevia.im.ui.tweet.PostListActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.TweetUtil;
import com.pelnevia.im.view.NickView;

import java.util.List;
import java.util.Map;

/**
 * 主题帖子适配器
 */
public class PostListAdapter extends MyBaseAdapter {
	private PostListActivity act;

	private MyApp app;
	/**
	 * The theme's userId is compared with the current user's id to grant delete rights to the
	 * theme owner.
	 */
	private Map theme;
	/**
	 * Current user, captured once in the constructor; only its admin value is read, as part of the
	 * delete-visibility rule.
	 */
	private User user;

	public PostListAdapter(PostListActivity act, Map theme) {
		super(act);
		this.act = act;
		this.theme = theme;

		app = MyApp.getApp(act);
		user = app.getUser_2();
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public List<Map> getListItem() {
		return listItem;
	}

	@Override
	public void setListItem(List<Map> listItem) {
		this.listItem = listItem;
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return listItem.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public ImageView post;
		public ImageView iv;
		public TextView content;
		public TextView date;
		public LinearLayout child;
		public NickView nickname;
		public TextView key;
		public TextView delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_post, null);
			holder = new ViewHolder();
			holder.post = (ImageView) convertView.findViewById(R.id.item_post_post);
			holder.iv = (ImageView) convertView.findViewById(R.id.item_post_img);
			holder.nickname = (NickView) convertView.findViewById(R.id.item_post_nickname);
			holder.content = (TextView) convertView.findViewById(R.id.item_post_content);
			holder.key = (TextView) convertView.findViewById(R.id.item_post_key);
			holder.date = (TextView) convertView.findViewById(R.id.item_post_date);
			holder.delete = (TextView) convertView.findViewById(R.id.item_post_del);
			holder.child = (LinearLayout) convertView.findViewById(R.id.item_post_child);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> item = listItem.get(position);

		// vip picks the content colour: 12 or more gives 0xFFD60FD8, 1 to 11 gives 0xFFFB4E87, and
		// 0 or below gives grey; vip 5, for example, gives 0xFFFB4E87. Unboxing a missing vip
		// would throw.
		int vip = (Integer) item.get("vip");
		if (vip > 0) {
			if (vip >= 12) {
				holder.content.setTextColor(0xFFD60FD8);
			} else {
				holder.content.setTextColor(0xFFFB4E87);
			}
		} else {
			holder.content.setTextColor(0xFF555555);
		}

		// Both branches set visibility because rows are recycled; a positive getMoneyId shows the
		// key marker, and anything else removes it from the layout.
		int getMoneyId = NzhUtil.toInt(item.get("getMoneyId"));
		if (getMoneyId > 0) {
			holder.key.setVisibility(View.VISIBLE);
		} else {
			holder.key.setVisibility(View.GONE);
		}
		// Floor 3, for example, shows as 3楼 followed by two spaces and the formatted date, which
		// must be a Long.
		holder.date.setText(item.get("floor") + "楼  " + CommonUtil.getTime((Long) item.get("date")));
		holder.nickname.setText(item);
		holder.content.setText(Html.fromHtml((String) item.get("content"), new FaceImageGetter(act), null));

		ImgLoader.loadAvator(act, holder.iv, item.get("avator"));
		// The poster's userId rides on the avatar's tag, and the click handler reads it back from
		// the clicked view.
		holder.iv.setTag(item.get("userId"));
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int userId = (Integer) view.getTag();
				UserAction.toCard(act, userId);
			}
		});

		// The position goes into the tags and is read back on click, so each handler acts on the
		// position from the row's latest binding.
		holder.post.setTag(position);
		holder.child.setTag(position);
		holder.post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				toChild(position);
			}
		});
		holder.child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				toChild(position);
			}
		});
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				deleteDialog(position);
			}
		});

		// Delete is shown when the current user wrote the post or owns the theme, or has a
		// negative admin value. Both userId values must be present Integers, or the unboxing
		// throws.
		int userId = app.getUser_2().getId();
		int postOwner = (Integer) item.get("userId");
		int themeOwner = (Integer) theme.get("userId");
		if (userId == postOwner || userId == themeOwner || user.getAdmin() < 0) {
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
		}

		// TweetUtil.addPostChild fills the child container from this item on every bind.
		TweetUtil.addPostChild(holder.child, item, act);

		return convertView;
	}

	/**
	 * Sends the row's position and the whole item serialized by fastjson; the result comes back to
	 * the activity with request code 1.
	 */
	private void toChild(int position) {
		Map<String, Object> item = listItem.get(position);
		Intent intent = new Intent(act, PostChildActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("json", JSON.toJSONString(item));
		act.startActivityForResult(intent, 1);
	}

	/**
	 * On confirm, the handler sends postDelete with postId and themeId, then removes the row right
	 * after calling post without checking any reply. Cancel does nothing.
	 */
	private void deleteDialog(final int position) {
		SelectDialog dialog = new SelectDialog(act, "确认要删除吗?");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onConfirm() {
				Map item = listItem.get(position);
				int postId = (Integer) item.get("id");

				Action action = Action.build(app, "postDelete", "theme");
				action.put("postId", postId);
				action.put("themeId", item.get("themeId"));
				action.post();

				// Removing by index shifts later rows up; notifyDataSetChanged rebinds them so
				// their tags get the new positions.
				listItem.remove(position);
				notifyDataSetChanged();
			}
			@Override
			public void onCancel() {
			}
		});
	}
}
