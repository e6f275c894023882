/*
 * Lists reply messages read from the activity's local message store rather than the server,
 * loading 20 per call on a worker thread. Each batch is wrapped in a map with size and a JSON
 * list, the shape XListView.onFinish takes, and is handed back through the handler given to init.
 * Tapping a reply looks up its theme on the server by groupId and opens PostListActivity with that
 * theme's JSON.
 */
package com.pelnevia.im.ui.tweet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ToastUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.ReplyListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息动态页
 */
public class TweetReplyPage {
	
	private XListView listView;
	public int start;
	public ReplyListAdapter adapter;
	private Handler handler;
	private TweetActivity act;


	public void init(TweetActivity activity, View view, Handler handler) {
		this.handler = handler;
		this.act = activity;
		initView(view);
		start = 0;
		loadList();
	}

	public void initView(View view) {
		listView = (XListView) view.findViewById(R.id.tweet_listview);
		adapter = new ReplyListAdapter(act);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				try {
					// The adapter index is one less than the click position, so tapping position 1
					// reads item 0. An index outside the list, a missing groupId or a non-Integer
					// value all fall into the catch and show a toast.
					Map<String, Object> map = adapter.getItem(pos - 1);
					int themeId = (Integer) map.get("groupId");
					toPostList(themeId);
				} catch (Exception e) {
					ToastUtil.show(act, "程序异常，请提交反馈并等待修复");
				}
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

	public void toPostList(int id) {
		Action action = new Action("loadThemeById", "theme");
		action.put("themeId", id);
		JsonTask task = new JsonTask(action);
		task.showLoading(act, "正在加载");
		task.start(new TaskListener() {
			public void onExecute(Map<String, Object> map) {
				String res = (String) map.get("result");
				// Any result other than success is shown to the user as the toast text.
				if (!res.equals("success")) {
					ToastUtil.show(act, res);
				} else {
					String json = (String) map.get("theme");
					Intent intent = new Intent(act, PostListActivity.class);
					intent.putExtra("json", json);
					act.startActivity(intent);
				}
			}

			@Override
			public void onErr(String json, String err) {
				Toast.makeText(act, "网络连接错误，加载失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 加载回复列表
	 */
	public void loadList() {
		// The offset is copied before the thread starts, so the new start is built from the offset
		// that was actually read even if start changes in the meantime; for example, a load from
		// 20 sets start to 20 plus onFinish's count.
		final int from = start;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, Object> map = new HashMap<String, Object>();
				List<Map<String, Object>> list = act.getDbMsg().loadBBSMsg(20, from);
				map.put("size", list.size());
				map.put("list", JSON.toJSONString(list));
				handler.post(new Runnable() {
					@Override
					public void run() {
						start = from + listView.onFinish(map, from, "回复列表为空~");
					}
				});
			}
		}).start();
	}
}
