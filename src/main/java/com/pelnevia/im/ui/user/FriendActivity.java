/*
 * Lets the user pick a friend to forward a message to. The message arrives as JSON in the "msg"
 * intent extra, and the friend list is fetched once with no paging. Tapping a friend first stores
 * a copy addressed to that friend, together with a session, in the local database, and only then
 * sends it. On success the server's returned message updates the stored state, the screen opens
 * IntentUtil.toPrivilege for that friend and finishes. On failure the stored copy is marked with
 * state 1.
 */
package com.pelnevia.im.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.adapter.OnlineUserAdapter;
import com.pelnevia.im.db.DBSession;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.model.Session;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.utils.TimestampUtil;

import java.util.Map;
import java.util.UUID;

public class FriendActivity extends BaseActivity {
	private FriendActivity act;
	private Msg data;
	private XListView listView;
	
	private OnlineUserAdapter adapter;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The forwarded message must be passed as fastjson-serialised Msg JSON under "msg", or
		// data is unusable when a friend is tapped.
		String json=getIntent().getStringExtra("msg");
		data=JSON.parseObject(json, Msg.class);
		user=app.getUser_2();
		ThemeUtil.setTheme(this, R.layout.activity_common, "选择好友");
		act=this;
		initView();
		loadList();
	}
	
 

	private void initView(){
		listView=(XListView) findViewById(R.id.common_listview);
		adapter=new OnlineUserAdapter(this);
		listView.setAdapter(adapter);
		listView.setPullLoadable(false);
		listView.setPullRefreshable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one to map the clicked row to the adapter's item list, and reads each
				// friend as a raw Map with "id", "nickname" and "avator" keys.
				Map accepter=(Map) adapter.getListItem().get(position-1);
				Msg msg=genarateMsg(data,accepter);
				send(msg,accepter);
			}
		}); 
	} 
	
	private void loadList(){
		Action action = new Action("getFriendList", "user");
		action.put("start",0);
		action.put("id", user.getId());
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {

			@Override
			public void onExecute(Map<String, Object> map) { 
			    // Start offset is 0 because pull-to-load is disabled, so the whole list comes from
			    // this single request.
			    listView.onFinish(map, 0, "", "您还没有添加好友哦");
			}

			@Override
			public void onErr(String json, String err) {
				listView.onErrFinish();
			}
		});
	}
	
 
	
	/**
	 * Copies content, tag and type from the forwarded message, then fills the sender fields from
	 * the current user and gives the copy a fresh UUID. The copy is saved with flag 1 and a
	 * session, then returned with flag 0 for sending.
	 */
	public Msg genarateMsg(Msg data,Map  accepter){
		Msg msg = new Msg();
		msg.setId(UUID.randomUUID().toString());
		msg.setAccepter((Integer)accepter.get("id"));
		msg.setContent(data.getContent());
		msg.setFlag(1);
		msg.setTag(data.getTag());
		msg.setType(data.getType()); 
		msg.setDate(System.currentTimeMillis());
		msg.setDescription("privilege");
		msg.setSender(user.getId());
		msg.setAvator(user.getAvator());
		msg.setSenderName(user.getNickname());  
		
		// The timestamp is added before addMessage so the stored row already carries it.
		TimestampUtil.addTimestamp(msg, app, dbMsg);
		dbMsg.addMessage(msg);
		 
		Session session=new Session(msg, app, (String)accepter.get("nickname"),(String)accepter.get("avator"));
		DBSession dbSession=new DBSession(this);
		dbSession.addSession(session);
		
		// Flag is changed only after the database write, so the stored copy keeps 1 while the sent
		// copy carries 0.
		msg.setFlag(0);
		return msg;
	}
	
	public void send(final Msg msg,final Map accepter) {
		// The action name is the message description, which genarateMsg always sets to
		// "privilege".
		Action action = new Action(msg.getDescription(), "msg");
		action.put("msg", JSON.toJSONString(msg));
		JsonTask task = new JsonTask(action);
		task.showLoading(act, "正在发送");
		task.start(new TaskListener() {

			@Override
			public void onExecute(Map<String, Object> map) {
				// A null result map leaves the stored message and the screen as they are.
				if (map != null) {
					Msg msg = JSON
							.parseObject((String) map.get("msg"), Msg.class);
					dbMsg.updateState(msg);
					IntentUtil.toPrivilege(act, (Integer)accepter.get("id"), (String)accepter.get("nickname"), (String)accepter.get("avator"));
					act.finish();
				}
			}

			@Override
			public void onErr(String json, String err) {
				// State 1 is written back through updateState so the local copy records the failed
				// send.
				msg.setState(1);
				dbMsg.updateState(msg);
			}

		});
	}
	
	
	
}
