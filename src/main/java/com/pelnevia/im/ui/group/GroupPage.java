/*
 * Drives the "my groups" list inside a view supplied by a host activity rather than as an activity
 * of its own. Construction shows the list last cached in GroupData under "myGroups" at once, then
 * asks the server through "loadMyGroupList" with the user's id and the start offset. Each reply
 * clears the adapter, hands the reply to the list view and rewrites the cache, so the next
 * construction starts from the newest list. Clicking a row stores that row as the current group
 * and opens it by name.
 */
package com.pelnevia.im.ui.group;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ToastUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.GroupListAdapter;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.IntentUtil;

import java.util.List;
import java.util.Map;

/**
 * 用于封装我的群組頁面
 * 
 */
public class GroupPage {
	private View view;
	private GroupListAdapter adapter;
	private BaseActivity act;
	private int start;
	private XListView listView;
	private MyApp app;

	public GroupPage(BaseActivity act, View view) {
		this.act = act;
		this.view = view;
		app=MyApp.getApp(act);
		init();
	}
	private void init() {
		initView();
		/**上次数据 */
		List<Map> list=GroupData.getList(act,"myGroups");
		// The cache is null after a reply with size 0, and in that case the list stays blank until
		// the request returns.
		if (list != null && list.size() > 0) {
			adapter.getListItem().addAll(list);
			adapter.notifyDataSetChanged();
		}
		loadList();
	}

	private void initView() {
		listView = (XListView) view.findViewById(R.id.common_listview);
		adapter = new GroupListAdapter(act);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				start=0;
				loadList();
			}
			@Override
			public void onLoadMore() {
				loadList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Positions run one ahead of adapter indexes, so position-1 is used; the row map
				// is stored as JSON so the group screen can read it back.
				Map<String,Object>item=adapter.getItem(position-1);
				GroupData.setGroup(JSON.toJSONString(item),act);
				IntentUtil.toGroup(act,(String)item.get("name"));
			}
		});
	}
	/**
	 * 載入我的群組
	 */
	public void loadList() {
		Action action = new Action("loadMyGroupList", "group");
		action.put("id", app.getUser_2().getId());
		action.put("start", start);
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				// Clearing first drops the cached rows shown by init, so they are not listed twice
				// beside the server's rows.
				adapter.getListItem().clear();
				adapter.notifyDataSetChanged();
				listView.onFinish(map,start,"没有更多了","你还没有加入任何群组哦^_^");
				
				int size=(Integer) map.get("size");
				// A size of 0 stores null as the cache; otherwise the JSON string under "list" is
				// parsed into maps and saved for the next construction.
				if(size==0){
					GroupData.setList(act, "myGroups", null);
				}else{
					List<Map>list=JSON.parseArray((String) map.get("list"), Map.class);
					GroupData.setList(act, "myGroups", list);
				}
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act,err);
				listView.onErrFinish();
			}
		});
	}
}
