/*
 * Shows one top-level reply, passed in as JSON under the "json" extra, with its child replies, and
 * lets the user answer it or one of its children. onCreate parses the extras and calls initView,
 * which fills the views and wires the listeners. Clicks on the head or on a child row set accepter
 * (and, for a child, tag), and post() sends these with the typed text. On success the returned
 * post JSON and the caller's position go back with RESULT_OK so the list screen can attach the new
 * child reply.
 */
package com.pelnevia.im.ui.tweet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.imggetter.FaceImageGetter;
import com.pelnevia.im.listener.OnSendListener;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.TweetUtil;
import com.pelnevia.im.view.InputView;

import java.util.Map;

/**
 * 回复层主
 */
public class PostChildActivity extends BaseActivity{
	private PostChildActivity act;
	/**
	 * Parsed reply map; userId, content, avator, nickname, date, themeId and id are read from it.
	 */
	private Map<String, Object> item;
	private TextView tv_nickname,tv_date,tv_content;
	private LinearLayout lay_child,lay_head;
	/**
	 * position is only echoed back in the result; accepter is the user id the next reply is
	 * addressed to.
	 */
	private int position,accepter;
	private InputView inputView;
	private ImageView iv_avator;
	/**
	 * Content of the reply being answered, sent as "tag" with the post.
	 */
	private String tag;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_post_child, "回复层主");
		act = this;
		String json = getIntent().getStringExtra("json");
		item = JSON.parseObject(json);
		// Falls back to 0 when the caller gave no position.
		position = getIntent().getIntExtra("position", 0);
		initView();
		// Until a child row is clicked, the reply targets the top-level author and content; the
		// cast and unboxing throw if userId is missing.
		accepter = (Integer) item.get("userId");
		tag = (String) item.get("content");
	}
	
	private void initView() {
		iv_avator = (ImageView) findViewById(R.id.post_child_img);//  头像
		tv_nickname = (TextView) findViewById(R.id.post_child_nickname);//       昵称
		tv_date = (TextView) findViewById(R.id.post_child_date);// 时间
		tv_content = (TextView) findViewById(R.id.post_child_content);//  内容
		inputView = (InputView) findViewById(R.id.post_child_input);
		lay_child = (LinearLayout) findViewById(R.id.post_child_child);
		lay_head = (LinearLayout) findViewById(R.id.post_child_head);
		// Fills lay_child with the child rows; the click loop below expects each row to carry its
		// child reply map as the view tag.
		TweetUtil.addPostChild(lay_child, item, this);// 添加主回复层子回复
		ImgLoader.loadAvator(this, iv_avator, item.get("avator"));// 设置头像
		tv_nickname.setText(CommonUtil.getString(item.get("nickname")));// 设置      昵称
		tv_date.setText(CommonUtil.getTime(item.get("date")));// 设置时间
		// FaceImageGetter supplies the drawables for img tags inside the HTML content.
		Spanned content = Html.fromHtml(
				(String) item.get("content"),
				new FaceImageGetter(act), null);
		tv_content.setText(content);// 设置   内容
		inputView.setVoiceable(false, "回复");// 是否允许发送语音
		inputView.setImageable(false);// 是否允许发送图片
		inputView.setOnSendListener(new OnSendListener() {
			@Override
			public void sendVoice(String voice, String tag) {
				
			}

			@SuppressWarnings("deprecation")
			@Override
			public void sendText(String content) {
				post(content);
				// post() only starts an asynchronous task, so the input is hidden before any
				// result arrives.
				inputView.goneAll();
			}
		});
		
		// Tapping the head points the reply back at the top-level author and restores the default
		// title.
		lay_head.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				accepter = (Integer) item.get("userId");
				inputView.setText("");
				ThemeUtil.setTitle(act, "回复层主");
			}
		});	
		int count = lay_child.getChildCount();
		// Starts at index 1, so the first view in lay_child gets no listener.
		for (int i = 1; i < count; i++) {
			View view = lay_child.getChildAt(i);
			view.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View view) {
		        	// The clicked row's tag gives the child's author and content as the new
		        	// target, and its nickname is prefixed into both the input and the title.
		        	Map<String, Object> map = (Map<String, Object>) view.getTag();
		        	accepter = (Integer) map.get("userId");
					tag = (String) map.get("content");
		        	String nickname = (String) map.get("nickname");
		        	inputView.setText("回复  "+nickname+":");
		        	ThemeUtil.setTitle(act, "回复  "+nickname+":");
				}
			});
		}
	}
	
	/**
	 * parentId is always the top-level reply's id, so an answer to a child is still stored under
	 * the top-level reply.
	 */
	private void post(final String content) {
		Action action = new Action("addPost", "theme");
		action.put("id", app.getUser_2().getId());
		action.put("themeId", item.get("themeId"));
		action.put("parentId", item.get("id"));
		action.put("accepter", accepter);
		action.put("content", content);
		action.put("tag", tag);
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String,Object> map) {
				String result = (String) map.get("result");
				// Any result other than "success" is shown as the toast text itself.
				if(!result.equals("success")){
					ToastUtil.show(act, result);
				}else{
					ToastUtil.show(act, "回复成功!");
					// PostListActivity.onActivityResult reads these two extras and uses position
					// to find the top-level reply that receives the child.
					Intent intent=new Intent();
					intent.putExtra("json", (String)map.get("post"));
					intent.putExtra("position", position);
					act.setResult(Activity.RESULT_OK, intent);
					act.finish();
				}
			}

			@Override
			public void onErr(String json,String err) {
				ToastUtil.show(act, "回复失败");
				// The typed text is put back so the user can resend it.
				inputView.setText(content);
			}
		});
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads the same "json" key that onSaveInstanceState writes.
		if (savedInstanceState != null) {
		    String json = savedInstanceState.getString("json");
		    item = JSON.parseObject(json);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The whole item map is stored as one JSON string.
		outState.putString("json", JSON.toJSONString(item));
		super.onSaveInstanceState(outState);
	}
	
}
