/*
 * Shows the current user's withdrawal history as a paged list inside a WolletActivity page, 20
 * rows per request. start is the offset for the next request: a refresh resets it to 0, a
 * load-more keeps it, and each reply advances it by what listView.onFinish returns. The
 * constructor requests the first page right after wiring the list, and each request reads the user
 * id from MyApp again.
 */
package com.pelnevia.im.ui.money;

import android.view.View;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.TixianLogAdapter;
import com.pelnevia.im.myapp.MyApp;

import java.util.Map;

/**
 * 提现log
 *
 */
public class TixianLogPage {
	private WolletActivity act;
	private View view;
	private TixianLogAdapter adapter;
	private XListView listView;
	private int start=0;
	public TixianLogPage(WolletActivity act,View view) {
		this.act = act;
		this.view=view;
		// The field initializer already sets 0, so this line does not change start.
		start=0;
		initView();
		loadList();
	}
	
	private void initView(){
		listView = (XListView) view.findViewById(R.id.common_listview);
		adapter = new TixianLogAdapter(act);
		listView.setAdapter(adapter);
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
	
	
	private void loadList(){
		Action action = Action.build(act, "loadTixian", "money");
		action.put("start", start);
		action.put("userId", MyApp.getApp(act).getUser_2().getId());
		action.put("size", 20);
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			
			@Override
			public void onExecute(Map<String, Object> map) {
				// start grows by what onFinish returns, so the next load-more asks for rows after
				// those already shown.
				start += listView.onFinish(map, start, "到底了~", "暂没有提现记录~");
			}
			
			@Override
			public void onErr(String json, String err) {
				// On error start is left alone, so retrying repeats the same page.
				listView.onErrFinish();
			}
		});
	}
	
}
