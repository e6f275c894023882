/*
 * Shows the current user's own posts in a pull-to-refresh XListView, requested with
 * loadMyThemeList and the id of the user from UserData. Paging runs on the offset start: init and
 * pull-down reset it to 0 and reload, load-more requests from the current offset, and each success
 * moves it on by the count onFinish returns. Tapping a row opens PostListActivity with that row's
 * map.
 */
package com.pelnevia.im.ui.tweet;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.TweetListAdapter;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;

/**
 * 我的动态页
 */
public class TweetMyPage {
	
	private XListView listView;
	public TweetListAdapter adapter;
	public int start;
	private Handler handler;
	private TweetActivity act;

	public void init(TweetActivity activity, View view, Handler handler) {
		this.handler = handler;
		this.act = activity;
		// initView must run before loadList, since the load callbacks write to listView.
		this.initView(view);
		start = 0;
		loadList();
	}

	private void initView(View view) {
		listView = (XListView) view.findViewById(R.id.tweet_listview);
		adapter = new TweetListAdapter(act);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Map<String, Object> map = adapter.getItem(pos);
				IntentUtil.putItemTo(act, PostListActivity.class, map);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				start = 0;
				loadList();
			}

			@Override
			public void onLoadMore() {
				loadList();
			}
		});
	}

	/**
	 * 加载动态列表
	 */
	private void loadList() {
		Action action = new Action("loadMyThemeList", "theme");
		action.put("id", UserData.getUser(act).getId());
		action.put("start", start);
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			public void onExecute(Map<String, Object> map) {
				// The response goes to onFinish with the offset it was requested for, and the
				// count onFinish returns advances start for the next load-more.
				start += listView.onFinish(map, start, "你还没有发布任何动态喔^_^");
			}

			public void onErr(String json, String err) {
				listView.onErrFinish();
			}
		});
	}
}
