/*
 * Renders reply entries for TweetActivity. Each row shows sender name, time, reply content and the
 * user's own tagged text after the prefix 我：. Both texts go through Html.fromHtml with
 * FaceImageGetter, so face images appear inline. Tapping the avatar opens the sender's card.
 */
package com.pelnevia.im.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.pelnevia.im.R;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.imggetter.FaceImageGetter;
import com.pelnevia.im.ui.tweet.TweetActivity;
import com.pelnevia.im.utils.CommonUtil;

import java.util.Map;

public class ReplyListAdapter extends MyBaseAdapter {

	private TweetActivity act;

	public ReplyListAdapter(TweetActivity act) {
		super(act);
		this.act = act;
	}

	private class ViewHolder {
		public ImageView iv;
		public TextView nickname, content, date, tag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_reply, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.item_reply_img);
			holder.nickname = (TextView) convertView.findViewById(R.id.item_reply_nickname);
			holder.content = (TextView) convertView.findViewById(R.id.item_reply_content);
			holder.date = (TextView) convertView.findViewById(R.id.item_reply_date);
			holder.tag = (TextView) convertView.findViewById(R.id.item_reply_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener can read sender from this row's item. Every bind
		// sets a new listener, which replaces the one left on a recycled view.
		final Map<String, Object> item = listItem.get(position);

		// The date must be a Long, because the cast fails for other boxed types.
		String date = CommonUtil.getTime((Long) item.get("date"));
		holder.date.setText(date);
		holder.nickname.setText((String) item.get("senderName"));

		Spanned content = Html.fromHtml((String) item.get("content"), new FaceImageGetter(act), null);
		holder.content.setText(content);

		// CommonUtil.getString turns the raw tag value into text before the 我： prefix is added and
		// the HTML is parsed.
		String tag = "我：" + CommonUtil.getString(item.get("tag"));
		holder.tag.setText(Html.fromHtml(tag, new FaceImageGetter(act), null));

		ImgLoader.loadAvator(act, holder.iv, item.get("avator"));

		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unboxing a missing sender would throw when the avatar is tapped.
				UserAction.toCard(act, (Integer) item.get("sender"));
			}
		});
		return convertView;
	}

}
