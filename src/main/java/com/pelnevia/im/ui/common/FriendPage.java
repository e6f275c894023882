/*
 * Friend list page bound to an inflated view and shown as a grouped expandable list. Construction
 * shows the locally stored friends at once, then fetches the list from the server. A background
 * thread replaces every local user with the server's list and signals the handler, which rebuilds
 * the display on the handler's thread. Tapping a friend opens a private chat using that row's id,
 * nickname and avator.
 */
package com.pelnevia.im.ui.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.FriendAction;
import com.pelnevia.im.adapter.FriendListAdapter;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.utils.IntentUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**我的好友页面*/
public class FriendPage {
	/**
	 * Group name used for friends whose group is empty or not known; it is also the sole group
	 * when the user has none.
	 */
	private static final String DEFAULT_GROUP="我的好友";
	private View view;
	private TextView tv_note;		//当前状态
	private ExpandableListView listView;		//分组
	private FriendListAdapter adapter;
	private MyApp app;
	private BaseActivity act;
	private User user;
	
	/**
	 * act must already have run onCreate, since its database helper is used here.
	 */
	public FriendPage(BaseActivity act,View view){
		this.act=act;
		this.view=view;
		app=MyApp.getApp(act);
		user=app.getUser_2();		//获取当前用户
		init();		//初始化各种对象
	}
	
	/**初始化各种对象*/
	 public void init(){
		tv_note=(TextView) view.findViewById(R.id.page_friend_note);
		listView=(ExpandableListView) view.findViewById(R.id.page_friend_listView);
		listView.setGroupIndicator(null);
		adapter=new FriendListAdapter(act);
		listView.setAdapter(adapter);
		setFriendList();	//加载并将好友用expandable显示
		// Local data is shown first so the page is never blank while the server request runs.
		loadFriendList();		//从服务器加载好友并存入数据库，完成后刷新列表
		//4.设置好友点击事件，点击后进入私聊
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// Each child row is a map with at least the "id", "nickname" and "avator" keys, as
				// stored by the database helper.
				Map map=adapter.getChild(groupPosition, childPosition);
				int friendId=NzhUtil.toInt(map.get("id"));
				String nickname=NzhUtil.toString(map.get("nickname"));
				String avator=NzhUtil.toString(map.get("avator"));
				IntentUtil.toPrivilege(act,friendId,nickname,avator);
				return false;
			}
		});
	}
	
	 
	/**从本地数据库重新设置好友列表*/
	public void setFriendList(){
		user=app.getUser_2();		//重新获取用户，可能已经更新了属性
		// Both collections are cleared first, so repeated calls rebuild the list instead of piling
		// up duplicate groups and rows.
		adapter.getChildMap().clear();
		adapter.getParentList().clear();
		List<Map> list=act.getDbUser().loadUserList();		//获得所有好友
		// With no friends, the note replaces the list; otherwise setNote("") hides the note again.
		if(list.size()==0){
			adapter.notifyDataSetChanged();		//通知更改了
			setNote("您还没添加任何好友哦~");
		}else{
			setNote("");
			// Must run before setFriendGroup, which needs to know whether any friend fell back to
			// the default group.
			boolean hasUnGroup=setChildList(list);
			setFriendGroup(hasUnGroup);
			adapter.notifyDataSetChanged();		//通知更改了
		}
	}
	
	/**
	 * 从服务器加载所有的好友，存入本地数据库后刷新列表
	 */
	public void loadFriendList(){
		Action action=new Action("getFriendList", "user");
		action.put("start", 0);
		// Uses the user as of construction or the last setFriendList.
		action.put("id", user.getId());
		JsonTask task=new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(final Map<String, Object> map) {
				//开启另一个线程插入数据库
				new Thread(new Runnable() {
					@Override
					public void run() {
						int size=(Integer) map.get("size");
						//将一切都删除了，重新加入
						act.getDbUser().deleteAllUser();
						if(size!=0){
							List<Map> list=JSON.parseArray((String)map.get("list"), Map.class);
							for(Map m:list){
								User user=JSON.parseObject(JSON.toJSONString(m), User.class);
								act.getDbUser().addUser(user);
							}
							// Views must not be touched from this worker thread, so the redraw is
							// handed to the handler; both branches send the same message.
							handler.sendEmptyMessage(0);	
						}else{
							handler.sendEmptyMessage(0);	//相当于删除了
						}
					}
				}).start();
			}
			
			@Override
			public void onErr(String json,String err) {
				// On a network error only the note changes, and the local friend data is left as
				// it was.
				setNote("网络链接错误");	//网络错误
			}
		});
	}
	/**分组列表*/
	private void setFriendGroup(boolean hasUnGroup){
		List<String> list;
		// When checkObj rejects the user's friendGroup value, the only group offered is the
		// default one.
		if(!NzhUtil.checkObj(user.getFriendGroup())){		//默认分组
			String[] arr={DEFAULT_GROUP};
			list=new ArrayList<String>(Arrays.asList(arr));
		}else{
			list=FriendAction.getFriendGroupList(act);
		}
		if(hasUnGroup){
			// Puts the default group first when setChildList had to place any friend in it.
			list.add(0, DEFAULT_GROUP);
		}
		list=FriendAction.checkExitst(list);
		adapter.getParentList().addAll(list);
	}
	
	/**按分组整理好友，返回是否有未分组的好友*/
	private boolean setChildList(List<Map> list){
		boolean hasUnGroup=false;
		Map<String,List<Map>> childMap=new HashMap<String, List<Map>>();
		for(Map user:list){
			String friendParent=NzhUtil.toString(user.get("friendParent"));
			// A friend goes to the default group when its friendParent fails checkObj or is not
			// found by FriendAction.checkHasGroup.
			if(!NzhUtil.checkObj(friendParent) || !FriendAction.checkHasGroup(act, friendParent)){
				friendParent=DEFAULT_GROUP;
				hasUnGroup=true;
			}
			// Get-or-create: the first friend of a group starts a new list, and later ones are
			// appended to it.
			List<Map> tmpList=childMap.get(friendParent);
			if(tmpList==null){
				tmpList=new ArrayList<Map>();
			}
			tmpList.add(user);
			childMap.put(friendParent, tmpList);
		}
		adapter.setChildMap(childMap);
		return hasUnGroup;
	}
	
	/**设置当前的状况*/
	private void setNote(String text){
		// Text that fails checkObj shows the list and hides the note; any other text replaces the
		// list with the note.
		if(!NzhUtil.checkObj(text)){
			listView.setVisibility(View.VISIBLE);
			tv_note.setVisibility(View.GONE);
		}else{
			tv_note.setText(text);
			tv_note.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Created with the page's fields, on the thread that constructs FriendPage, so setFriendList
	 * runs there when the worker thread signals.
	 */
	private Handler handler= new Handler(){
		public void handleMessage(Message msg) {
		setFriendList();//重新更新显示
		}
	};
}
