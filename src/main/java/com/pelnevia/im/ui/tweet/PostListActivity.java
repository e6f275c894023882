/*
 * Shows a theme and its replies: the theme map from the "json" extra fills a header view placed
 * above an XListView of replies, and a footer shows the reply and praise counts. loadPostList
 * pages replies from the server using start as the offset; it advances by what listView.onFinish
 * returns and goes back to 0 on refresh. post() sends a top-level reply (parentId 0) to the theme
 * owner and appends the returned post to the adapter, while praise() sends a like.
 * onActivityResult merges a returned child reply into the matching top-level reply's "child" JSON
 * string. The theme map is kept across instance state under the key "theme".
 */
package com.pelnevia.im.ui.tweet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.PostListAdapter;
import com.pelnevia.im.imggetter.FaceImageGetter;
import com.pelnevia.im.listener.OnSendListener;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.ScreenUtil;
import com.pelnevia.im.utils.TweetUtil;
import com.pelnevia.im.view.InputView;
import com.pelnevia.im.view.NickView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostListActivity extends BaseActivity{
	private PostListActivity act;
	private PostListAdapter adapter;
	private XListView listView;
	private RelativeLayout lay_praise,lay_post;
	private InputView inputView;
	private TextView tv_praiseCount,tv_postCount;
	/**
	 * start is the paging offset sent with loadPost; ownerId and themeId are read once from theme
	 * in onCreate.
	 */
	private int start,ownerId,themeId;
	private User user;
	private View header;
	private LinearLayout lay_footer;
	/**
	 * Holds the theme's fields; postCount is updated locally after each successful reply, so saved
	 * state keeps the new count.
	 */
	private Map<String,Object> theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		user = app.getUser_2();
		ThemeUtil.setTheme(this, R.layout.activity_post, "回复");
		String json = getIntent().getStringExtra("json");
		theme = JSON.parseObject(json);
		// Both casts throw if id or userId is missing from the JSON.
		themeId = (Integer) theme.get("id");
		ownerId = (Integer) theme.get("userId");
		initHeader();
		initView();
		start = 0;
		loadPostList();
	}
	
	@SuppressWarnings("deprecation")
	private void initHeader() {
		header = LayoutInflater.from(this).inflate(R.layout.view_post, null);
		ImageView iv_avator = (ImageView) header.findViewById(R.id.view_post_img);//      楼主  头像
		LinearLayout layout_images = (LinearLayout)header.findViewById(R.id.view_post_images);
		NickView tv_name = (NickView) header.findViewById(R.id.view_post_nickname);// 楼主  昵称
		TextView tv_content = (TextView) header.findViewById(R.id.view_post_content);// 楼主  内容
		TextView tv_date = (TextView) header.findViewById(R.id.view_post_date);// 楼主  发表时间
		// For example, if getWip gives 1080 and dip2px(68) gives 204, setImageLayout lays the
		// images out in 876 pixels.
		float width = ScreenUtil.getWip(act)-ScreenUtil.dip2px(act, 68);
		TweetUtil.setImageLayout(layout_images, this, theme, width);// 图片
		ImgLoader.loadAvator(act, iv_avator, theme.get("avator"));// 设置    头像
		tv_name.setText(theme);// 设置    昵称
		Spanned content = Html.fromHtml(
				(String)theme.get("content"),
				new FaceImageGetter(act), null);
		tv_content.setText(content);// 设置    内容
		// The date must be a Long here; the cast fails on any other type.
		tv_date.setText("楼主    " +CommonUtil.getTime((Long) theme.get("date")));
		iv_avator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserAction.toCard(act, ownerId);
			}
		});
		// Tapping the header clears any reply text.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputView.setText("");
			}
		});
	}
	
	private void initView() {
		listView = (XListView) findViewById(R.id.post_listview);// 回复列表
		adapter = new PostListAdapter(this, theme);
		// The header is added before setAdapter; older Android versions reject addHeaderView once
		// an adapter is set.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		inputView = (InputView) findViewById(R.id.post_input);
		lay_post = (RelativeLayout) findViewById(R.id.post_lay_post);// 回复图标
		lay_praise = (RelativeLayout) findViewById(R.id.post_lay_praise);// 点赞图标
		tv_praiseCount = (TextView) findViewById(R.id.post_praise_count);// 点赞数量
		tv_postCount = (TextView) findViewById(R.id.post_post_count);// 回复数量
		lay_footer = (LinearLayout) findViewById(R.id.post_lay_footer);//底部  布局
		tv_postCount.setText(CommonUtil.getInt(theme.get("postCount"))+"");// 设置     回复数量
		tv_praiseCount.setText(CommonUtil.getInt(theme.get("praise"))+"");// 设置     点赞数量
		inputView.setImageable(false);// 是否允许发送图片
		inputView.setVoiceable(false, "回复");// 是否允许发送语音
		inputView.setOnSendListener(new OnSendListener() {
			@Override
			public void sendVoice(String voice, String tag) {
				
			}
			@Override
			public void sendText(String content) {
				post(content);
				inputView.goneAll();
			}
		});
		
		// Refresh sets start to 0 to reload the first page; load more keeps start so the next page
		// follows the rows already loaded.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				start = 0;
				loadPostList();
			}
			@Override
			public void onLoadMore() {
				loadPostList();
			}
		});
		
		// The reply icon swaps the footer for the input view.
		lay_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputView.setVisibility(View.VISIBLE);
				lay_footer.setVisibility(View.GONE);
			}
		});

		// Any touch on the list or header swaps them back, and returning false lets the same touch
		// still scroll and click.
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lay_footer.setVisibility(View.VISIBLE);
				inputView.setVisibility(View.GONE);
				return false;
			}
		};
		listView.setOnTouchListener(onTouchListener);
		header.setOnTouchListener(onTouchListener);
		
		lay_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				praise();
			}
		});
	}
	
	private void praise() {
		// Disabled before the self-check, and nothing in this class enables it again, so only the
		// first tap takes effect.
		lay_praise.setEnabled(false);
		// 点赞  
		if (((Integer)theme.get("userId")).intValue() == user.getId()){
			ToastUtil.show(act, "不能自己赞自己的留言");
		}else{
			Action action = new Action("addPraise", "theme");
			action.put("id", user.getId());
			action.put("themeId", themeId);
			action.put("ownerId", theme.get("userId"));
			JsonTask task = new JsonTask(action);
			task.start(new TaskListener() {
				@Override
				public void onExecute(Map<String, Object> map) {
					String result = (String) map.get("result");
					if("success".equals(result)){
						ToastUtil.show(act, map.get("msg"));
						// The shown count is the stored praise plus one; the praise entry in theme
						// itself is left unchanged.
						int praise = CommonUtil.getInt(theme.get("praise"))+1;
						tv_praiseCount.setText(praise+"");
					}else{
						ToastUtil.show(act, result);
					}
				}
				@Override
				public void onErr(String json,String err) {
					ToastUtil.show(act, err);
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	private void post(String content) {
		// A top-level reply: parentId is 0, the theme owner receives it, and the theme content is
		// sent as its tag.
		Action action = new Action("addPost", "theme");
		action.put("themeId", themeId);
		action.put("parentId", 0);
		action.put("id", user.getId());
		action.put("accepter", ownerId);
		action.put("content", content);
		action.put("tag", theme.get("content"));
		JsonTask task = new JsonTask(action);
		task.showLoading(this, "正在回复");
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String,Object> map) {
				String result = (String) map.get("result");
				if(!"success".equals(result)){
					ToastUtil.show(act, result);
				}else{
					// A positive money value is added to the user's balance, and app.setUser
					// stores the updated user.
					float money = NzhUtil.toFloat(map.get("money"));
					if(money>0){
						ToastUtil.show(act, "恭喜你回答正确，获得了"+money+"元");
						user.setMoney(user.getMoney()+money);
						app.setUser(user);
					}else{
						ToastUtil.show(act, "回复成功");
					}
					// The new post goes to the end of the adapter list; postCount moves, for
					// example, from 5 to 6 in both the view and theme.
					JSONObject object = JSON.parseObject((String) map.get("post"));
					adapter.getListItem().add(object);
					adapter.notifyDataSetChanged();
					int postCount = CommonUtil.getInt(theme.get("postCount"))+1;
					tv_postCount.setText(postCount+"");
					theme.put("postCount", postCount);
				}
			}
			@Override
			public void onErr(String json,String err) {
				ToastUtil.show(act, "网络连接错误,回复失败!");
			}
		});
	}
	
	private void loadPostList() {
		Action action = new Action("loadPost", "theme");
		action.put("start", start);
		action.put("themeId", themeId);
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String,Object> map) {
				// The value returned by onFinish is added to start, so the next onLoadMore asks
				// from the new offset.
				start +=listView.onFinish(map, start, "还没有人回复 ,赶紧抢沙发");
			}

			@Override
			public void onErr(String json,String err) {
				// start is left unchanged, so a retry asks for the same page.
				listView.onErrFinish();
			}
		});
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
		    // Only theme is restored; themeId and ownerId are not re-read from it here.
		    String json = savedInstanceState.getString("theme");
		    theme = JSON.parseObject(json);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("theme", JSON.toJSONString(theme));
		super.onSaveInstanceState(outState);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and data is then expected to be non-null.
		if(resultCode == Activity.RESULT_OK){
			String json = data.getStringExtra("json");// 回复的子回复
			int position = data.getIntExtra("position", 0);// 子回复  回复的主回复position
			// position indexes the adapter's own list, so the list header does not shift it.
			Map<String,Object> map = (Map<String, Object>) adapter.getListItem().get(position);// 主回复
			// Child replies are stored as a JSON array string; it is parsed, extended and written
			// back, so a one-element "child" with childCount 1 becomes two elements with
			// childCount 2.
			String child = (String) map.get("child");// 主回复的子回复集合
			// The cast and unboxing throw if childCount is missing.
			int childCount = (Integer) map.get("childCount");// 主回复子回复数
			map.put("childCount", childCount+1);
			// 将子回复加入子回复集合
			List<Map> childlist;
			// A reply with no children has no "child" entry, so a new list is started.
			if(child == null){//该主回复无子回复创建一个
				childlist = new ArrayList<Map>();
			}else{
				childlist = JSON.parseArray(child, Map.class);
			}
			childlist.add(JSON.parseObject(json));
			map.put("child", JSON.toJSONString(childlist));//加入子回复
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
