// Stand-in for the missing com.nzh.cmn library: a list with pull-to-refresh (header row 0) and load-more (footer).
package com.nzh.cmn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.utils.NzhUtil;

import java.util.List;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class XListView extends ListView {
	private static final int PAGE = 20;
	private static final String MORE = "查看更多", LOADING = "正在加载...", PULL = "松开刷新";
	private final TextView header, footer;
	private IXListViewListener listener;
	private MyBaseAdapter adapter;
	private boolean refreshable = true, loadable = true, refreshing, loading, loaded, pulled;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = bar(context, false);
		footer = bar(context, true);
		footer.setText(MORE);
		footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loadable && !loading && !refreshing && listener != null)
					startLoadMore();
			}
		});
	}

	private TextView bar(Context context, boolean foot) {
		LinearLayout box = new LinearLayout(context);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 24, 0, 24);
		tv.setVisibility(foot ? VISIBLE : GONE);
		box.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (foot)
			addFooterView(box, null, false);
		else
			addHeaderView(box, null, false);
		return tv;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter instanceof MyBaseAdapter ? (MyBaseAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	/** If no one has loaded the list once every running task is done, the list loads its first page itself. */
	public void setXListViewListener(IXListViewListener l) {
		listener = l;
		post(firstLoad);
	}

	private final Runnable firstLoad = new Runnable() {
		public void run() {
			if (loaded || listener == null || loading || refreshing)
				return;
			if (JsonTask.running() > 0)
				postDelayed(this, 300);
			else if (loadable)
				startLoadMore();
			else if (refreshable)
				startRefresh();
		}
	};

	private void startLoadMore() {
		loading = true;
		footer.setText(LOADING);
		listener.onLoadMore();
	}

	private void startRefresh() {
		refreshing = true;
		header.setText("正在刷新...");
		header.setVisibility(VISIBLE);
		listener.onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshable && !refreshing && listener != null) {
				pulled = getFirstVisiblePosition() == 0 && ev.getRawY() - downY > 120;
				header.setText(PULL);
				header.setVisibility(pulled ? VISIBLE : GONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulled && !refreshing)
				startRefresh();
			pulled = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setPullRefreshable(boolean enable) {
		refreshable = enable;
	}

	public void setPullLoadable(boolean enable) {
		loadable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loading = false;
		if (LOADING.equals(footer.getText().toString()))
			footer.setText(MORE);
	}

	public int onFinish(Map map, int start) {
		return onFinish(map, start, "暂无数据");
	}

	public int onFinish(Map map, int start, String emptyMsg) {
		return onFinish(map, start, "没有更多了", emptyMsg);
	}

	/**
	 * Adds the reply's rows ("list", JSON text) to the adapter (replacing them when start is 0) and returns
	 * their number, the caller's next offset step.
	 */
	public int onFinish(Map map, int start, String endMsg, String emptyMsg) {
		loaded = true;
		stopRefresh();
		stopLoadMore();
		List<Map> rows = null;
		try {
			rows = JSON.parseArray(NzhUtil.toString(map.get("list")), Map.class);
		} catch (Exception e) {
		}
		int n = rows == null ? 0 : rows.size();
		if (adapter != null) {
			if (start == 0)
				adapter.getListItem().clear();
			if (n > 0)
				adapter.getListItem().addAll(rows);
			adapter.notifyDataSetChanged();
		}
		footer.setText(start == 0 && n == 0 ? emptyMsg : n < PAGE ? endMsg : MORE);
		return n;
	}

	public void onErrFinish() {
		onErrFinish("加载失败，点击重试");
	}

	public void onErrFinish(String msg) {
		loaded = true;
		stopRefresh();
		stopLoadMore();
		footer.setText(msg);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
