/*
 * Shows a paged list of the red packets the current user has grabbed, inside a WolletActivity
 * page. start is the offset for the next request: a refresh resets it to 0, a load-more keeps it,
 * and each reply advances it by what listView.onFinish returns. The constructor makes no request,
 * so the first page waits for a refresh or load-more from the list view.
 */
package com.pelnevia.im.ui.money;

import android.view.View;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.MoneyGetAdapter;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;

import java.util.Map;

/**
 * 抢到的红包log
 *
 */
public class MoneyGetPage {
	private WolletActivity act;
	private View view;
	private MoneyGetAdapter adapter;
	private XListView listView;
	private User user;
	/**
	 * Offset sent with each page request of 20 rows; only loadList's callback and onRefresh change
	 * it.
	 */
	private int start = 0;
	
	public MoneyGetPage(WolletActivity act,View view) {
		this.act = act;
		this.view=view;
		user = MyApp.getApp(act).getUser_2();
		initView();
	}
	
	private void initView(){
		listView = (XListView) view.findViewById(R.id.common_listview);
		adapter = new MoneyGetAdapter(act);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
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
		Action action = new Action("loadGetMoneyLog", "money");
		action.put("userId", user.getId());
		action.put("start", start);
		action.put("size", 20);
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			
			@Override
			public void onExecute(Map<String, Object> map) {
				// Whatever onFinish returns is added to start, so the next load-more asks for rows
				// after the ones already shown; the two strings are its end and empty messages.
				start+=listView.onFinish(map, start, "到底了~", "你还没抢到红包~");
			}
			
			@Override
			public void onErr(String json, String err) {
				// On failure start is left as it was, so the next attempt asks for the same page
				// again.
				listView.onErrFinish();
			}
		});
	}
	
}
