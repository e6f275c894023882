/*
 * Shows a paged list fetched from the server with the "loadGameList" action. The `start` offset is
 * advanced by whatever `listView.onFinish` returns after each page. Tapping an item opens
 * WebViewActivity with the item's name and url, and posts a "gameClick" action carrying the item
 * id. A long press is handled only for users whose admin value is -1, and it asks for confirmation
 * before sending "deleteGame". Pull-to-refresh resets the offset to 0, while load-more reuses the
 * current offset.
 */
package com.pelnevia.im.ui.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.GameListAdapter;
import com.pelnevia.im.utils.CommonUtil;

import java.util.Map;

public class GameListActivity extends BaseActivity {
	private GameListActivity act;
	private XListView listView;
	private GameListAdapter adapter;
	/**
	 * Offset of the next page sent to the server; it is set to 0 on create and on refresh, and
	 * advanced only after a successful load.
	 */
	private int start;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		act = this;
		ThemeUtil.setTheme(act, R.layout.activity_common, "钰讯文摘");
		initView();
		start = 0;
		loadList();
	}

	public void initView() {
		listView = (XListView) findViewById(R.id.common_listview);
		adapter = new GameListAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each item is a map; the url, name and id keys are read from it.
				Map<String, Object> map = adapter.getItem(position);
				String url = (String) map.get("url");
				String name = (String) map.get("name");

				Intent it = new Intent();
				it.putExtra("title", name);
				it.putExtra("url", url);
				it.setClass(act, WebViewActivity.class);
				act.startActivity(it);
				// The click is posted without a listener, so its outcome is never observed here.
				Action action = new Action("gameClick", "common");

				action.put("id", map.get("id"));
				JsonTask task = new JsonTask(action);
				task.post();
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only an admin value of -1 may delete; for anyone else, returning false leaves
				// the long press unconsumed.
				if (app.getUser_2().getAdmin() != -1)
					return false;
				Map<String, Object> map = adapter.getItem(position);
				CommonUtil.vibrator(act);
				showDeleteDialog(map);
				return true;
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

	private void showDeleteDialog(final Map<String, Object> map) {
		SelectDialog dialog = new SelectDialog(this, "确定要删除吗");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {

			@Override
			public void onConfirm() {
				Action action = new Action("deleteGame", "common");

				// The delete request names its key gameId, while the click action sends the same
				// item id under id.
				action.put("gameId", map.get("id"));
				JsonTask task = new JsonTask(action);
				task.start(new TaskListener() {

					@Override
					public void onExecute(Map<String, Object> map) {
						String result = (String) map.get("result");
						if (!"success".equals(result)) {
							ToastUtil.show(act, result);
						} else {
							// The list is not reloaded here, so the removed item stays visible
							// until the user refreshes.
							ToastUtil.show(act, "删除成功，请刷新列表");
						}
					}

					@Override
					public void onErr(String status, String msg) {
						ToastUtil.show(act, msg);
					}
				});
			}

			@Override
			public void onCancel() {
			}
		});

	}

	public void loadList() {
		Action action = new Action("loadGameList", "common");

		action.put("start", start);
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {

			@Override
			public void onExecute(Map<String, Object> map) {
				// For example, if onFinish returns 20 for the first page, start goes from 0 to 20
				// and the next load-more sends start=20.
				start = start + listView.onFinish(map, start);
			}

			@Override
			public void onErr(String status, String msg) {
				// The offset is left unchanged, so the next load-more retries the same page.
				listView.onErrFinish("网络状况不太好，加载失败了!");
			}
		});
	}
}
