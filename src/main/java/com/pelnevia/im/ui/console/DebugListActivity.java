/*
 * Paged feedback list loaded through "loadDebugList" from the "common" module. The field start is
 * the paging offset: pull-to-refresh resets it to 0 before reloading, load-more reuses it, and
 * each successful response advances it by what the list view's onFinish returns. An error only
 * ends the list's loading state.
 */
package com.pelnevia.im.ui.console;

import android.os.Bundle;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.DebugListAdapter;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

/**
 * 反馈列表页面
 */
public class DebugListActivity extends BaseActivity {
	
	private DebugListActivity act;
	private XListView listView;
	private DebugListAdapter adapter;
	private int start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_common, "反馈管理");
		act = this;
		// The first load always begins at offset 0.
		start = 0;
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.common_listview);
		adapter = new DebugListAdapter(this);
		listView.setAdapter(adapter);
		// The first page is requested before the refresh and load-more listener is attached.
		loadList();
		listView.setXListViewListener(new XListView.IXListViewListener(){
			public void onRefresh() {
				start = 0;
				loadList();
			}
			public void onLoadMore() {
				loadList();
			}
		});
	}
	
	private void loadList() {
		Action action = new Action("loadDebugList", "common");
		action.put("start", start);
		
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener(){
			public void onExecute(Map<String, Object> map) {
				// For example, if start is 0 and onFinish returns 20, the next load-more sends
				// start=20.
				start += listView.onFinish(map, start);
			}
			public void onErr(String json, String err) {
				listView.onErrFinish();
			}
		});
	}


}
