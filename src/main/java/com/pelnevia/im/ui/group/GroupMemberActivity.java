/*
 * Lists the members of the group held in GroupData, page by page, in an XListView with
 * pull-to-refresh and load-more. The group must be stored in GroupData before this activity
 * starts, as GroupDataActivity does. loadList sends start, the group size and the group id to the
 * "loadGroupUserList" action, and the list view's onFinish consumes each reply.
 */
package com.pelnevia.im.ui.group;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.GroupMemberLAdapter;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.model.Group;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

/**
 * 群成员
 *
 */
public class GroupMemberActivity extends BaseActivity {
	private XListView listView ;
	private GroupMemberActivity act;
	private GroupMemberLAdapter adapter;
	/**
	 * Offset of the next page: it is reset to 0 on create and on refresh, and kept on load-more so
	 * the next request continues after the rows already shown.
	 */
	private int start;
	private Group group;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		group=GroupData.getGroup(this);
		ThemeUtil.setTheme(this, R.layout.activity_common, "群成员");
		initView();
		start=0;
		loadList();
	}
	public void initView(){
		listView = (XListView) findViewById(R.id.common_listview);
		adapter=new GroupMemberLAdapter(this,group);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Clicked positions run one ahead of adapter indexes, so position-1 is used, and
				// the row's "id" value opens that member's card.
				int userId=(Integer) adapter.getItem(position-1).get("id");
				UserAction.toCard(act,userId);
			}
		});
	}
	public void loadList(){
		Action action=new Action("loadGroupUserList","group");
		action.put("start",start);
		action.put("groupSize", group.getSize());
		action.put("groupId", group.getId());
		JsonTask task=new JsonTask(action);
		task.start(new TaskListener(){
			@Override
			public void onExecute(Map<String, Object> map) {
				// onFinish returns how many rows it took, so start advances by one page's worth
				// and the next load-more asks for what follows.
				start+=listView.onFinish(map,start,"没有任何群成员");
			}
			@Override
			public void onErr(String json, String err) {
				// On error start is left unchanged, so a retry asks for the same page again.
				listView.onErrFinish();
			}
		});
	}
}
