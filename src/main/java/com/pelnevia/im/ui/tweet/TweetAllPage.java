/*
 * Shows the paged list of all posts in a pull-to-refresh XListView, fetched from the server with
 * the loadAllThemeList action of the theme module. init builds the view and loads the first page.
 * Pull-down resets the offset start to 0 and reloads, while load-more keeps it so the next page
 * follows on. Tapping a row opens PostListActivity with that row's map.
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
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;

/**
 * 全部动态页
 */
public class TweetAllPage {
	
	private XListView listView;
	public  TweetListAdapter adapter;
	/**
	 * Offset of the next page to request; it grows by the count XListView.onFinish returns after
	 * each successful load.
	 */
	public int start;
	private Handler handler;
	private TweetActivity act;


	public void init(TweetActivity activity, View view, Handler handler) {
		this.handler = handler;
		this.act = activity;
		initView(view);
		start = 0;
		loadList();
	}

	public void refresh() {
		start = 0;
		loadList();
	}

	public void initView(View view) {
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
	public void loadList() {
		Action action = new Action("loadAllThemeList", "theme");
		action.put("start", start);
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			public void onExecute(Map<String, Object> map) {
				// A response for offset 0 replaces the list, so the old rows are cleared before
				// onFinish adds the new ones.
				if (start == 0) {
					adapter.getListItem().clear();
					adapter.notifyDataSetChanged();
				}
				start += listView.onFinish(map, start, "还没有人发布动态,点击右上角发布一个吧");
			}

			public void onErr(String json, String err) {
				listView.onErrFinish();
			}
		});
	}
}
