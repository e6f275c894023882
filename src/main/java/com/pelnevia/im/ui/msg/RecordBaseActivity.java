/*
 * Provides a shared, paged history screen. A subclass sets id and adapter and then calls onCreate,
 * which applies the layout, sets page 1, binds the views and asks the subclass for the page total
 * and the first page of SIZE rows. page is 1-based and is kept within 1..total by both the
 * text-field watcher and the previous/next buttons, each of which reloads through initList.
 * Clearing deletes the records for id and closes the screen.
 */
package com.pelnevia.im.ui.msg;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.adapter.MessageListAdapter;
import com.pelnevia.im.ui.common.BaseActivity;

/**
 * 历史记录基类
 */
public abstract class RecordBaseActivity extends BaseActivity {
	/**
	 * Rows per page; a page's offset is (page - 1) * SIZE.
	 */
	static final int SIZE = 30;

	protected int id;
	protected int total;

	protected EditText et_page;
	protected TextView tv_last;
	protected TextView tv_next;
	protected TextView tv_clear;
	protected TextView tv_total;

	protected int page;
	protected int count;
	protected ListView listView;
	protected MessageListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// act is assigned before super.onCreate, and deleteDialog later finishes the screen
		// through it.
		act = this;
		super.onCreate(savedInstanceState);

		ThemeUtil.setTheme(this, R.layout.activity_chat_log, "聊天记录");

		// 初始化
		page = 1;

		initView();

		initList();
	}

	protected void initView() {
		// 输入框
		et_page = (EditText) findViewById(R.id.chatLog_et_page);
		// 上一页
		tv_last = (TextView) findViewById(R.id.chatLog_tv_last);
		// 下一页
		tv_next = (TextView) findViewById(R.id.chatLog_tv_next);
		// 清空
		tv_clear = (TextView) findViewById(R.id.chatLog_tv_clear);
		// 当前总页数
		tv_total = (TextView) findViewById(R.id.chatLog_tv_total);

		listView = (ListView) findViewById(R.id.chatLog_listview);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// The subclass must create adapter before calling super.onCreate, or the list gets a null
		// adapter.
		listView.setAdapter(adapter);

		// 绑定点击事件
		OnPageClickListener listener = new OnPageClickListener();
		tv_last.setOnClickListener(listener);
		tv_next.setOnClickListener(listener);
		tv_clear.setOnClickListener(listener);

		// 初始化分页数据
		initPage();

		// The watcher is added after initPage, so initPage's setText("1") does not trigger an
		// extra load.
		et_page.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				String str = et_page.getText().toString();
				try {
					// Example with total 4: "0" becomes 1 and "9" becomes 4. Empty or non-numeric
					// text throws and is ignored, which leaves page unchanged.
					page = Integer.parseInt(str);
					page = page >= 1 ? page : 1;
					page = page > total ? total : page;
					initList();
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable e) {
			}
		});
	}

	protected class OnPageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			TextView tv = (TextView) view;
			String title = tv.getText().toString();
			// The buttons are told apart by their label text; any label other than the
			// previous/next ones opens the clear dialog.
			if (title.equals("上一页")) {
				page--;
				// 加载上一页数据
				page = page < 1 ? 1 : page;
				// setText also fires the watcher, which loads the same page again.
				et_page.setText(page + "");
				initList();
			} else if (title.equals("下一页")) {
				page++;
				// 加载下一页数据
				page = page > total ? total : page;
				initList();
				et_page.setText(page + "");
			} else {
				deleteDialog();
			}
		}
	}

	public void deleteDialog() {
		SelectDialog dialog = new SelectDialog(this, "确认清空聊天记录吗？");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onConfirm() {
				// 清空记录
				clear(id);

				// 重置状态
				total = 1;
				// Resets the paging state before the screen finishes.
				page = 1;
				et_page.setText("" + page);
				tv_total.setText("/" + total);
				act.finish();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Loads page number page into adapter; initPage must set total and the page field, and clear
	 * deletes the records for the given id.
	 */
	public abstract void initList();

	protected abstract void initPage();

	protected abstract void clear(int id);

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			id = savedInstanceState.getInt("id");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves id so that a restore can bring it back.
		outState.putInt("id", id);
		super.onSaveInstanceState(outState);
	}
}
