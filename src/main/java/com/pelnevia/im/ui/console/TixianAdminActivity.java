/*
 * Shows withdrawal records in an admin list and lets the admin settle the pending ones. loadList
 * fetches pages of 20 from the "loadTixian"/"money" action, starting at the offset in start. A tap
 * on a record in state 1 opens a dialog. Choosing "处理成功" calls process with no reason. Choosing
 * "处理失败" first asks for a reason in an EditDialog, then passes it to process. When process
 * succeeds, it resets start and reloads the first page.
 */
package com.pelnevia.im.ui.console;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.EditDialog;
import com.nzh.cmn.dialog.ListDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.TixianLogAdapter;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

public class TixianAdminActivity extends BaseActivity {

	private TixianAdminActivity act;
	private TixianLogAdapter adapter;
	private XListView listView;
	/**
	 * Offset of the next page. It grows by the value listView.onFinish returns after each load. It
	 * is reset to 0 on pull-to-refresh and after a successful update.
	 */
	private int start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		start = 0;
		ThemeUtil.setTheme(this, R.layout.activity_common, "提现处理");
		initView();
		loadList();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.common_listview);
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The list position is one ahead of the adapter index, so a tap at position 1
				// reads item 0.
				final Map<String, Object> data = adapter.getItem(position - 1);
				// Only records in state 1 open the dialog; a tap on a record in any other state
				// does nothing.
				int state = NzhUtil.toInt(data.get("state"));
				if(state == 1){
					showListDialog(data);
				}
			}
		});
	}

	private void showListDialog(final Map<String, Object> data) {
		// Choosing "取消" matches neither branch in the listener, so no request is sent.
		final ListDialog dialog = new ListDialog(this, "操作", new String[]{"处理成功", "处理失败","取消"});
		dialog.setOnListClickListener(new ListDialog.OnListClickListener() {
			@Override
			public void onClick(String str) {
				if(str.equals("处理成功")){
					process(data, null);
				}else if (str.equals("处理失败")) {
					showEditDialog(data);
				}
			}
		});
	}
	
	private void showEditDialog(final Map<String, Object> data){
		EditDialog dialog = new EditDialog(this, "请输入失败原因!");
		dialog.setOnEditListener(new EditDialog.OnEditListener() {
			@Override
			public void onFinish(String str) {
				process(data, str);
			}
		});
	}

	private void process(final Map<String, Object> data, String err) {
		Action action = Action.build(this, "updateTixian", "money");
		// The record's "id" must be an Integer, or this cast throws before the request is built.
		action.put("logId", ((Integer)data.get("id")).intValue());
		// A non-null reason marks a failed withdrawal: state 2 is sent with the reason, userId and
		// money. Success sends only logId and state 3.
		if(err != null){
			action.put("err", err);
			action.put("state", 2);
			action.put("userId", data.get("userId"));
			action.put("money", data.get("money"));
		}else {
			action.put("state", 3);
		}
		JsonTask task = new JsonTask(action);
		task.showLoading(this, "处理中");
		task.start(new TaskListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onExecute(Map<String, Object> map) {
				// JsonTask.Prompt decides from the response whether the update succeeded; only
				// then is the list reloaded from offset 0, so it shows the new state.
				boolean flag = JsonTask.Prompt(act, map, "操作成功!");
				if (flag) {
					start = 0;
					loadList();
				}
			}

			@Override
			public void onErr(String json, String err) {
				Toast.makeText(act, "操作失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void loadList() {
		Action action = Action.build(this, "loadTixian", "money");
		action.put("start", start);
		action.put("size", 20);
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				// The value onFinish returns moves the offset forward. If it returns 20 when start
				// is 0, the next onLoadMore asks for start 20.
				start += listView.onFinish(map, start,"到底了~", "暂没有提现记录~");
			}

			@Override
			public void onErr(String json, String err) {
				listView.onErrFinish();
			}
		});
	}
}
