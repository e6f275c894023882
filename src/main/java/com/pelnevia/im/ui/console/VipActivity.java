/*
 * Lists VIP members page by page. The add icon opens AddVipActivity. A tap opens the member's card
 * through UserAction.toCard. A long press vibrates and asks whether to send a "deleteVip" request
 * for that member. loadList sends "loadVipList" with the current start offset, and the listener
 * advances that offset by the value onFinish returns. Pull-to-refresh resets the offset to 0
 * first.
 */
package com.pelnevia.im.ui.console;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.VipListAdapter;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;

public class VipActivity extends BaseActivity {
	
	private XListView listView;
	private TextView tv_back;
	private ImageView tv_add;
	private VipListAdapter adapter;
	private VipActivity act;
	/**
	 * Offset of the next page. It starts at 0, is reset on refresh and grows after each successful
	 * load.
	 */
	private int start;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vip);
		this.start = 0;
		this.act = this;
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.vip_listview);
		listView.setCacheColorHint(Color.TRANSPARENT);
		tv_back = (TextView) findViewById(R.id.vip_back);
		tv_add = (ImageView) findViewById(R.id.vip_add);
		ThemeUtil.setBack(tv_back, this);
		
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.to(act, AddVipActivity.class);
			}
		});
		
		adapter = new VipListAdapter(this);
		listView.setAdapter(adapter);
		// The first page loads here with start 0, before the refresh and load-more listener is
		// attached.
		loadList();
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				VipActivity.this.start = 0;
				loadList();
			}
			
			@Override
			public void onLoadMore() {
				loadList();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The list position is one ahead of the adapter index, so a press at position 1
				// reads item 0.
				Map<String, Object> data = adapter.getItem(position - 1);
				// Unboxing requires the item's userId to be an Integer.
				final int userId = (Integer)data.get("userId");
				
				showDelDialog(userId);
				CommonUtil.vibrator(act);
				// Returning true consumes the long press, so the item-click listener is not also
				// fired and the card does not open.
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				Map<String, Object> data = adapter.getItem(position - 1);
				// Items without a userId ignore the tap.
				if(data.get("userId") != null){
					UserAction.toCard(act, (Integer)data.get("userId"));
				}
			}
		});
	}
	
	/**
	 * Confirming sends the delete request and shows the server's "result" as a toast. The list is
	 * not reloaded here, so it changes only on the next refresh.
	 */
	private void showDelDialog(final int userId) {
		SelectDialog dialog = new SelectDialog(this, "是否删除会员");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onConfirm() {
				Action action = Action.build(act, "deleteVip", "user");
				action.put("userId", userId);
				
				
				JsonTask task = new JsonTask(action);
				task.showLoading(act,"");
				task.start(new TaskListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onExecute(Map<String, Object> map) {
						ToastUtil.show(act, map.get("result"));
					}
					
					@Override
					public void onErr(String json, String err) {
						ToastUtil.show(act, err);
					}
				});
				
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}

	private void loadList() {
		// This action is built with the constructor instead of Action.build. It sends only the
		// offset, with no page size.
		Action action = new Action("loadVipList", "user");
		action.put("start", start);

		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				start += listView.onFinish(map, start);
			}

			@Override
			public void onErr(String json, String err) {
				listView.onErrFinish();
			}
		});

	}

}
