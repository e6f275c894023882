/*
 * Shows the stored verification messages, loaded from dbMsg with loadByDesc, in a list with an
 * empty-state layout. The header's "清空" button opens a confirm dialog; on confirm, every listed
 * message is deleted and the list is rebuilt through setUI. Leaving the screen marks the
 * verification messages through markCheckMessage.
 */
package com.pelnevia.im.ui.msg;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.adapter.CheckListAdapter;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.List;
import java.util.Map;

public class CheckListActivity extends BaseActivity {

	private ListView listView;
	private CheckListAdapter adapter;
	private LinearLayout lay_nothing;
	private TextView tv_clear;

	private CheckListActivity act;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;

		// ThemeUtil.setTheme sets the content layout and header title and returns the header text
		// view, which is reused here as the clear button.
		tv_clear = ThemeUtil.setTheme(this, R.layout.activity_check_list, "验证消息");
		tv_clear.setVisibility(View.VISIBLE);
		tv_clear.setText("清空");

		initView();

	}

	/** 初始化 */
	private void initView() {
		lay_nothing = (LinearLayout) findViewById(R.id.checkList_et_nothing);

		listView = (ListView) findViewById(R.id.checkList_listview);

		adapter = new CheckListAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);

		tv_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clear();
			}
		});

		setUI();
	}

	/** 清空 */
	private void clear() {
		SelectDialog dialog = new SelectDialog(this, "确定清空列表吗?");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {

			@Override
			public void onConfirm() {

				List<Map<String, Object>> list = adapter.getListItem();
				// Deletes by the "id" key of each row the adapter currently holds, so only what is
				// on screen is removed; setUI then reloads from the database.
				for (Map<String, Object> item : list) {
					String id = (String) item.get("id");
					dbMsg.delete(id);
				}

				setUI();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/** set ui */
	public void setUI() {

		// setUI replaces the adapter's contents instead of appending, so calling it again after a
		// delete leaves no stale rows.
		adapter.getListItem().clear();
		List<Map<String, Object>> list = dbMsg.loadByDesc("checkMessage");
		adapter.getListItem().addAll(list);

		// 没消息
		if (list.size() == 0) {
			lay_nothing.setVisibility(View.VISIBLE);
		} else {
			lay_nothing.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marking runs in onPause, so it happens whenever the user leaves this screen, not only
		// when it is destroyed.
		dbMsg.markCheckMessage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
