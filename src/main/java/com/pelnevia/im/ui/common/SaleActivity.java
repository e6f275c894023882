/*
 * Shows a product list. onCreate sets the themed layout, attaches a SaleListAdapter to the list
 * view and calls loadList. loadList requests ware/loadWareList through JsonTask with a loading
 * indicator and fills the adapter from the reply.
 */
package com.pelnevia.im.ui.common;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.SaleListAdapter;

import java.util.Map;

/**
 * 钰讯商城: 商品列表 (ware/loadWareList), 购买进入支付
 */
public class SaleActivity extends BaseActivity {
	private SaleListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_sale, "钰讯商城");
		ListView listView = (ListView) findViewById(R.id.sale_listview);
		adapter = new SaleListAdapter(this);
		listView.setAdapter(adapter);
		loadList();
	}

	@SuppressWarnings("unchecked")
	private void loadList() {
		JsonTask task = new JsonTask(new Action("loadWareList", "ware"));
		task.showLoading(act, "正在加载..");
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				String result = (String) map.get("result");
				// Any result other than "success" is shown to the user as it is, and the list is
				// left unchanged.
				if (!"success".equals(result)) {
					ToastUtil.show(act, result);
					return;
				}
				// Clearing first makes a reload replace the rows instead of appending. "list"
				// holds a JSON array that is parsed into one Map per row.
				adapter.getListItem().clear();
				adapter.getListItem().addAll(JSON.parseArray((String) map.get("list"), Map.class));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onErr(String json, String err) {
				// The err text from JsonTask is shown in a toast, and the list stays as it was.
				ToastUtil.show(act, err);
			}
		});
	}
}
