/*
 * Shows a paged list of the red packets the current user has sent, inside a WolletActivity page,
 * filtered by the "sender" field. start is the offset for the next request: a refresh resets it to
 * 0, a load-more keeps it, and each reply advances it by what listView.onFinish returns. Unlike
 * MoneyGetPage, the first page is requested as soon as the page is built.
 */
package com.pelnevia.im.ui.money;

import android.view.View;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.MoneySendAdapter;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;

import java.util.Map;

/**
 * 红包log
 *
 */
public class MoneySendPage {
	private WolletActivity act;
	private View view;
	private MoneySendAdapter adapter;
	private XListView listView;
	private User user;
	private int start;
	
	public MoneySendPage(WolletActivity act,View view) {
		this.act = act;
		this.view=view;
		user = MyApp.getApp(act).getUser_2();
		start = 0;
		initView();
	}
	
	private void initView(){
		listView = (XListView) view.findViewById(R.id.common_listview);
		adapter = new MoneySendAdapter(act);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The first request starts before the listener is attached, so the initial page does not
		// depend on a refresh from the list view.
		loadList();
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
	}
	
	
	private void loadList(){
		Action action = new Action("loadSendMoneyLog", "money");
		action.put("sender", user.getId());
		action.put("start", start);
		action.put("size", 20);
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			
			@Override
			public void onExecute(Map<String, Object> map) {
				// start grows by what onFinish returns, so a refresh restarts at 0 and a load-more
				// continues after the rows already shown.
				start+=listView.onFinish(map, start, "到底了~", "你还发过红包~");
			}
			
			@Override
			public void onErr(String json, String err) {
				// A failed load leaves start unchanged, so the next try asks for the same page.
				listView.onErrFinish();
			}
		});
	}
	
}
