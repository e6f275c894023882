/*
 * Base for search screens that page server results into an XListView. Subclasses supply the
 * layout, initial term, hint, adapter, request and row action. onCreate sets the theme, builds the
 * list, resets start, wires the search box and then calls init, which in the subclasses here
 * starts the first load. Each edit of the box clears the list and reloads from offset zero, while
 * pull-to-refresh and load-more reuse loadList with the current start. querySeq tags each request,
 * so replies that arrive after a newer edit are dropped.
 */
package com.pelnevia.im.ui.search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

public abstract class SearchBaseActivity extends BaseActivity {
	protected XListView listView;
	protected MyBaseAdapter adapter;
	protected SearchBaseActivity act;

	protected String search = "";
	protected String hint = "请输入查询词";
	protected EditText et;
	protected int start;
	/**
	 * Incremented on every text change; loadList captures it so that only replies to the latest
	 * term update the list.
	 */
	private int querySeq;

	protected abstract void init();

	protected abstract Action getAction();

	protected abstract MyBaseAdapter getAdapter();

	protected abstract void skipIn(Map<String, Object> item);

	protected abstract String getSearch();
	
	protected abstract String getHint();
	
	protected abstract void setTheme();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		setTheme();
		search = getSearch();

		// initView must run before initHead, because the text watcher installed there uses adapter
		// and listView.
		initView();
		start = 0;
		initHead();
		init();
	}

	private void initHead() {
		final ImageView iv_clear = (ImageView) findViewById(R.id.head_search_clear);
		iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et.setText("");
			}
		});
		et = (EditText) findViewById(R.id.head_search_et);
		et.setHint(getHint());
		et.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				search = s.toString().trim();
				if (search.length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
				}
				// 查询
				querySeq++;
				start = 0;
				// Clearing first keeps old rows from mixing with the first page for the new term.
				adapter.getListItem().clear();
				adapter.notifyDataSetChanged();
				loadList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

		});
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.search_listview);
		adapter = getAdapter();
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is shifted down by one before the adapter lookup, so list position 1
				// maps to adapter item 0.
				Map<String, Object> item = adapter.getItem(position - 1);
				skipIn(item);
			}
		});
	}

	protected void loadList() {
		Action action = getAction();
		if (action != null) {
			JsonTask task = new JsonTask(action);
			final int seq = querySeq;
			task.start(new TaskListener() {
				@Override
				public void onExecute(Map<String, Object> map) {
					if (seq != querySeq) {
						return;
					}
					// The count returned by onFinish is added to start, so the next load-more asks
					// from the new offset; refresh and edits reset start to zero first.
					start += listView.onFinish(map, start, "噢噢~,什么也没查询到,换个查询词吧!");
				}

				@Override
				public void onErr(String json, String err) {
					if (seq != querySeq) {
						return;
					}
					listView.onErrFinish();
				}
			});
		}
	}
}
