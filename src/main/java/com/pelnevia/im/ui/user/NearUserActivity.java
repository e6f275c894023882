/*
 * Lists nearby users a page at a time with pull-to-refresh and load-more, and opens a user's card
 * when a row is tapped. An optional sex filter is sent with each request and kept in the "SEX"
 * Share store under "sex". Because OnlineActivity uses the same store and key, a filter chosen on
 * either screen applies to both. Choosing a filter is allowed only when the current user's vip
 * value is not 0. Each filter change restarts loading from offset 0.
 */
package com.pelnevia.im.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.ListDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.NearUserListAdapter;
import com.pelnevia.im.data.Share;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

public class NearUserActivity extends BaseActivity {

	private NearUserActivity act;
	private XListView listView;
	private NearUserListAdapter adapter;
	/**
	 * Paging offset for the next request; 0 means the next result replaces the list rather than
	 * appending to it.
	 */
	private int start;
	private TextView tv_set;
	/**
	 * -1 sends no filter; 0 and 1 are the values the dialog stores.
	 */
	private int sex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		tv_set = ThemeUtil.setTheme(act, R.layout.activity_common, "附近的人");
		start = 0;
		initView();
		initHeader();
	}

	private void initHeader() {
		tv_set.setVisibility(View.VISIBLE);
		tv_set.setText("筛选");
		tv_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A vip value of 0 only shows a toast, and the dialog is not opened.
				if (app.getUser_2().getVip() == 0) {
					ToastUtil.show(act, "只有VIP用户才可以筛选查看");

				} else {
					showSetDialog();
				}

			}
		});
	}

	public void initView() {
		listView = (XListView) findViewById(R.id.common_listview);
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new NearUserListAdapter(this);
		listView.setAdapter(adapter);

		// 读取筛选值
		String temp = new Share(this, "SEX").getValue("sex");
		// The filter is read from storage before the first loadList, so the first page is already
		// filtered.
		if (temp != null) {
			sex = Integer.parseInt(temp);
		}
		loadList();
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one to map the clicked row to the adapter's item index.
				Map<String, Object> item = adapter.getItem(position - 1);
				UserAction.toCard(act, (Integer) item.get("id"));
			}
		});

	}

	public void loadList() {
		Action action = new Action("nearUser", "user");
		// A negative sex leaves the key out of the request entirely.
		if (sex >= 0) {
			action.put("sex", sex);
		}
		action.put("start", start);
		action.put("id", app.getUser_2().getId());
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {

			@Override
			public void onExecute(Map<String, Object> map) {
				// Clearing only when start is 0 lets refresh and filter changes replace the list,
				// while load-more appends to it.
				if (start == 0) {
					adapter.getListItem().clear();
					adapter.notifyDataSetChanged();
				}

				// The offset advances by the value onFinish returns, which becomes the start of
				// the next load-more request.
				start += (listView.onFinish(map, start, "附近没有人"));
			}

			@Override
			public void onErr(String json, String err) {

				listView.onErrFinish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen; repeats from a held key fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showSetDialog() {
		// "取消" matches none of the branches below, yet it still resets start and reloads the first
		// page.
		String[] arr = { "只看女生", "只看男生", "查看全部", "取消" };
		ListDialog dialog = new ListDialog(this, "筛选", arr);
		dialog.setOnListClickListener(new ListDialog.OnListClickListener() {

			@Override
			public void onClick(String text) {
				Share sp = new Share(act, "SEX");
				if (text.equals("只看女生")) {
					sp.putValue("sex", "1");
					sex = 1;
				} else if (text.equals("只看男生")) {
					sp.putValue("sex", "0");
					sex = 0;
				} else if (text.equals("查看全部")) {
					// A null value is stored for "sex"; initView parses the stored value only when
					// it reads back non-null, so sex then stays -1.
					sp.putValue("sex", null);
					sex = -1;
				}
				start = 0;
				loadList();
			}

		});
	}

}
