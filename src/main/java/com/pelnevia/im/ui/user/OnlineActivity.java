/*
 * Lists currently online users page by page, with refresh, load-more and a tap that opens the
 * user's card. It builds its request through Action.build and applies the optional sex filter kept
 * in the "SEX" Share store, which NearUserActivity also reads. Unlike that screen, any user can
 * open the filter dialog. Each filter choice resets the offset and reloads.
 */
package com.pelnevia.im.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.ListDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.OnlineUserAdapter;
import com.pelnevia.im.data.Share;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

public class OnlineActivity extends BaseActivity {

 

	private OnlineActivity act;
	
	private OnlineUserAdapter adapter;
	private XListView listView;
	/**
	 * Offset for the next page; refresh and filter changes set it back to 0 so the list is
	 * rebuilt.
	 */
	public int start;
 
	private int sex=-1;//-1全部 ，0男生 ，1女生
	private TextView tv_set;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act=this;
		tv_set=ThemeUtil.setTheme(this, R.layout.activity_common,"当前在线");
		tv_set.setVisibility(View.VISIBLE);
		tv_set.setText("筛选");
		
		initView();
		
	}
 

	
 
	
	public void initView(){
		listView=(XListView) findViewById(R.id.common_listview);
		adapter=new OnlineUserAdapter(act);
 		listView.setAdapter(adapter); 
 		
 		String temp=new Share(this, "SEX").getValue("sex");
 		if(temp!=null){
 			// A stored filter is applied before the first request, so the first page already
 			// respects it.
 			sex=Integer.parseInt(temp);
 		}
 		 
 		start=0;
 		loadList();
 		
 		tv_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				showSetDialog();
			}
		});
 		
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// Subtracts one to map the clicked row to the adapter's item index.
				Map<String, Object> item=adapter.getItem(position-1);
 				UserAction.toCard(act, (Integer)item.get("id"));
			}
		});
	}
	
	public void loadList(){
		Action action=Action.build(this, "loadOnline","user");
		action.put("start", start);
		// No "sex" key is sent while the filter is -1.
		if(sex>=0){
			action.put("sex", sex);
		}
		
		JsonTask task=new JsonTask(action); 
		task.start(new TaskListener() {

			@Override
			public void onExecute(Map<String, Object> map) {
				// The result is cast and compared without a null check, so a response lacking
				// "result" throws here.
				String result=(String) map.get("result");
				if(!result.equals("success")){
					Toast.makeText(act, result, Toast.LENGTH_SHORT).show();
				}
				
				// On a refresh, the old rows are cleared before onFinish adds the new page.
				if(start==0){
					adapter.getListItem().clear();
					adapter.notifyDataSetChanged();
				}
				
				// The result string is also passed to onFinish as its empty-list text, so a
				// non-success result is both toasted and shown in the list. The offset grows by
				// the value onFinish returns.
				start += (listView.onFinish(map, start, result));
				
 			}

			@Override
			public void onErr(String json, String err) {
				 listView.onErrFinish();
			}
			
		});
	}

	private void showSetDialog(){
		String[] arr={"只看女生","只看男生","查看全部","取消"};
  		ListDialog dialog=new ListDialog(this, "筛选", arr);
 	 	dialog.setOnListClickListener(new ListDialog.OnListClickListener() {
			
			@Override
			public void onClick(String text) { 
				Share sp=new Share(act, "SEX");
				if(text.equals("只看女生")){
					sp.putValue("sex", "1");
					sex=1;
				}else if(text.equals("只看男生")){
					sp.putValue("sex", "0");
					sex=0;
				}else if(text.equals("查看全部")){
					sp.putValue("sex", null);
					sex=-1;
				}
				// Every dialog choice, including the one matching no branch, restarts from the
				// first page.
				start=0;
				loadList(); 
			}
		});
	}
 
}
