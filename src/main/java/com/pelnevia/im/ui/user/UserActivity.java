/*
 * Shows another user's profile, passed in as JSON in the "user" intent extra, and offers the
 * actions that apply to them. onCreate parses that JSON into friend and loads the logged-in
 * account into user; initView then fills the fields and attaches listeners that compare the two.
 * The "管理" button builds a label list from the local friend store and the blacklist, shows it in a
 * popup, and runs an action chosen by matching the label text. friend is the shared state for all
 * handlers and is kept across recreation as JSON in the instance state.
 */
package com.pelnevia.im.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.EditDialog;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ScreenUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.FriendAction;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.MenuListAdapter;
import com.pelnevia.im.data.BlackList;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.console.EditUserActivity;
import com.pelnevia.im.ui.msg.RecordPrivilegeActivity;
import com.pelnevia.im.ui.tweet.TweetUserActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.view.NickView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 密友详情
 */
public class UserActivity extends BaseActivity{

	/**
	 * Holds this activity so anonymous listeners and dialogs can use it as their Context.
	 */
	private UserActivity act;
	private NickView tv_nickname;
	private TextView tv_note, tv_id, tv_adress, tv_vip, tv_distance,
			tv_value, tv_lv, tv_emotion, tv_date, tv_active;
	private TextView menu_btn,tv_age,tv_constellation;
	private ImageView iv_avator;
	private RelativeLayout btn_tweet;
	private Button btn_chat;

	/**
	 * friend is the profiled user parsed from the intent; user is the logged-in account, whose
	 * admin, vip and id fields gate most actions below.
	 */
	private User friend,user;// 好友
	/**
	 * Rebuilt each time the menu button is tapped; the touch and item-click handlers dismiss it.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		// Must be set before initView, which reads the account's admin, vip and id fields.
		user = app.getUser_2();
		menu_btn = ThemeUtil.setTheme(this, R.layout.activity_user, "用户资料");
		String json=getIntent().getStringExtra("user");
		// initView dereferences friend throughout, so the "user" extra must be present and
		// parseable.
		friend=JSON.parseObject(json, User.class);
		initView();
	}

	public void initView() {
		iv_avator = (ImageView) findViewById(R.id.user_avator);
		tv_nickname = (NickView) findViewById(R.id.user_nickname);
		tv_age = (TextView) findViewById(R.id.user_age);
		tv_constellation= (TextView) findViewById(R.id.user_constellation);
		tv_distance = (TextView) findViewById(R.id.user_distance);
		tv_active = (TextView) findViewById(R.id.user_active);
		tv_value = (TextView) findViewById(R.id.user_value);
		tv_lv = (TextView) findViewById(R.id.user_lv);
		tv_vip = (TextView) findViewById(R.id.user_vip);
		tv_note = (TextView) findViewById(R.id.user_note_content);
		tv_adress = (TextView) findViewById(R.id.user_adress);
		tv_emotion = (TextView) findViewById(R.id.user_emotion);
		tv_date = (TextView) findViewById(R.id.user_register_date);
		tv_id = (TextView) findViewById(R.id.user_id);
		btn_tweet= (RelativeLayout) findViewById(R.id.user_tweet);
		btn_chat = (Button) findViewById(R.id.user_btn_chat);
		// 加载数据
		ImgLoader.loadAvator(this, iv_avator, friend.getAvator());
		// Round-trips friend through JSON into a Map so NickView can read its fields by key.
		Map item = JSON.parseObject(JSON.toJSONString(friend), Map.class);
		tv_nickname.setText(20, Color.WHITE, item);

		// 管理员操作，设置状态
		if (user.getAdmin() == -1||user.getUsername().equals("10000000000")) {
			tv_active.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(act, EditUserActivity.class);
					intent.putExtra("id",friend.getId());
					act.startActivity(intent);
				}
			});
		}
		//设置星座
		String constellation=CommonUtil.getConstellation(friend.getBirthday());
		tv_constellation.setText(constellation);
		//设置背景
		int sex=friend.getSex();
		// A sex of 1 gets the female background and ♀; every other value, including 0, gets the
		// male style. The symbols are appended to any text already in the layout.
		if(sex==1){
			tv_age.setBackgroundResource(R.drawable.bg_female);
			tv_age.append("♀");
		}else{
			tv_age.setBackgroundResource(R.drawable.bg_male);
			tv_age.append("♂");
		}
		String birthday=friend.getBirthday();
		// A null or empty birthday shows " ? " instead of calling getAge, giving for example "♂ ?
		// ".
		if(birthday==null||birthday.equals("")){
			tv_age.append(" ? ");
		}else{
			int age=CommonUtil.getAge(birthday);
			tv_age.append(age+" ");
		}
		
		
		tv_value.setText(friend.getValue()+"");
		tv_lv.setText(friend.getLv() + "");
		tv_date.setText(CommonUtil.timeToString(friend.getDate(), "yyyy-MM-dd"));
		tv_vip.setText(friend.getVip() + "");
		tv_emotion.append(CommonUtil.getString(friend.getEmotion()));
		// 距离
		if (friend.getDistance() > 0) {
			// Metres to kilometres as a float, so 2500 shows "2.5km  |  "; zero or negative
			// distances leave the field untouched.
			float f = friend.getDistance() / (float) 1000;
			tv_distance.setText(f + "km  |  ");
		}
		//设置在线
		tv_active.setText(CommonUtil.getTime(Long.valueOf(friend.getActive())));
		//VIP Version
		if (user.getVip() > 0) {
			String s = friend.getOnline() == 1 ? "在线" : "离线";
			tv_active.append("  |  " + s);
		}
		//set ID
		tv_id.setText("钰讯号：" + friend.getId());
		// Friends with vip above 0 get a red ID line.
		if (friend.getVip() > 0) {
			tv_id.setTextColor(Color.RED);
		} else {
			tv_id.setTextColor(Color.WHITE);
		}
		tv_adress.setText(CommonUtil.getString(friend.getAdress()));
		tv_note.setText(CommonUtil.getString(friend.getNote()));
		//不能给自己发消息
		if(user.getId()==friend.getId()){
			btn_chat.setVisibility(View.GONE);
		}
		
		//点击聊天
		btn_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//非VIP，免打扰
				int state=friend.getState();
				User tmp=dbUser.getUserById(friend.getId());
				// Chat is refused only when all three hold: friend's state is above 0, the
				// viewer's vip is 0, and friend is not in the local user store. A stored friend
				// can always chat.
				if(state>0&&user.getVip()==0&&tmp==null){
					ToastUtil.show(act,"对方已设置免打扰状态，非VIP用户暂时无法聊天");
				}else{
					IntentUtil.toPrivilege(act,friend.getId(),friend.getNickname(),friend.getAvator());
				}
			}
		});
		
		//私聊界面已打开时隐藏聊天按钮
		Handler handler= app.getHandler("DlgPrivilegeActivity");
		if(handler!=null){
			btn_chat.setVisibility(View.GONE);
		}
		
		//查看大图
		iv_avator.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only null is treated as no avatar; any other value, even empty, opens the image
				// viewer.
				if(friend.getAvator()!=null){
					IntentUtil.toImage(act, friend.getAvator());
				}else{
					ToastUtil.show(act, "该用户没有设置头像!");
				}
			}
		});
		
		//管理
		menu_btn.setVisibility(View.VISIBLE);
		menu_btn.setText("管理");
		menu_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The list is rebuilt on every tap so it reflects the current friend store and
				// blacklist.
				List<String> list=getMenuList();
				initPopWinow(list);
				popupWindow.showAsDropDown(view,10,8);
			}
		});
		
		//发表记录
		btn_tweet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.to(act, TweetUserActivity.class, "user", JSON.toJSONString(friend));
			}
		});
		
	}
	
	//显示添加好友dialog
	private void showAddFriend(){
		//VIP免打扰特权
		int state=friend.getState();
		// Same do-not-disturb check as the chat button, but without the stored-friend exemption.
		if(state>0&&user.getVip()==0){
			ToastUtil.show(act, "对方已设置免打扰状态，非VIP用户无法暂时无法添加好友");
		}else{
			EditDialog dialog=new EditDialog(act,"","请输入验证消息","取消","发送");
			dialog.setOnEditListener(new EditDialog.OnEditListener() {
				@Override
				public void onFinish(String content) {
					// The activity finishes right after the request starts, without waiting for
					// its result.
					addFriend(content);
					act.finish();
				}
			});
		}
	}

	// 请求添加好友
	public void addFriend(String content) {
		//好友上限
		List<Map> list=dbUser.loadUserList();
		//VIP特权
		User user=app.getUser_2();
		int vip=user.getVip();
		// Limits are checked in order on the stored list size: vip 0 stops above 100, vip 1 to 11
		// above 500, any vip above 2000. Example: vip 5 with 600 stored entries gets the 500
		// message; vip 0 with 300 gets the 100 message.
		if(vip==0&&list.size()>100){
			ToastUtil.show(act,"普通用户最多添加100好友");
		}else if(vip<12&&list.size()>500){
			ToastUtil.show(act,"普通会员最多添加500好友");
		}else if(list.size()>2000){
			ToastUtil.show(act, "最多添加2000好友");
		} else {
			// Builds the request with a random UUID id, the current user as sender, tag
			// "reqAddFriend" and the current time, sent as JSON under "msg" in a "checkMessage"
			// action.
			Msg msg = new Msg();
			msg.setAccepter(friend.getId());
			msg.setId(UUID.randomUUID().toString());
			msg.setSender(user.getId());
			msg.setContent(content);
			msg.setAvator(user.getAvator());
			msg.setSenderName(user.getNickname());
			msg.setTag("reqAddFriend");
			msg.setDescription("checkMessage");
			msg.setDate(System.currentTimeMillis());
			Action action = new Action("checkMessage", "msg");
			action.put("msg", JSON.toJSONString(msg));
			JsonTask task = new JsonTask(action);
			task.start(new TaskListener() {
				@Override
				public void onExecute(Map<String, Object> map) {
					Toast.makeText(act, "验证消息已发送，等待对方确认!", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onErr(String description, String err) {
					Toast.makeText(act, "网络连接错误，发送失败!", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	// 删除好友
	public void delFriend() {
		SelectDialog dialog = new SelectDialog(this,"提示","真的要狠心删除这位好友吗?","犹豫一下","果断删除");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onConfirm() {
				// Deletes on the server, removes the local row, then closes because the profile no
				// longer reflects a friend.
				UserAction.deleteFriend(friend.getId(), app);
				dbUser.deleteById(friend.getId());
				act.finish();
			}
			@Override
			public void onCancel() {}
		});
	}

	//菜单
	private List<String> getMenuList(){
		List<String> list = new ArrayList<String>();
		// Stored friends get delete, remark and move-group; others get "添加好友" unless they are the
		// viewer, so your own profile gets neither.
		User user1=dbUser.getUserById(friend.getId());
		if (user1!= null) {
			list.add("删除好友");
			list.add("备注名称");
			list.add("移动分组");
		}else if(friend.getId()!=user.getId()){
			list.add("添加好友");
		}
		
		// Chat records and both group items are always present and the blacklist label toggles, so
		// a stored friend sees 7 items, a stranger 5, yourself 4.
		list.add("聊天记录");
		
		if (BlackList.contain(act, friend.getId())) {
			list.add("移除黑名单");
		} else {
			list.add("加入黑名单");
		}
		
		list.add("添加好友分组");
		list.add("删除好友分组");
		return list;
	}

	//弹出菜单
	private void initPopWinow(List<String> list) {
		View customView = getLayoutInflater().inflate(R.layout.menu_user, null,
				false);
		ListView menuListView = (ListView) customView.findViewById(R.id.menu_user_listview);
		// Each row is a ninth of ScreenUtil.getWip; the popup is three rows wide and exactly as
		// tall as all rows. With 1080 and 7 items, rows are 120 and the popup 360 by 840.
		int height=(int) (ScreenUtil.getWip(this)/9.0F);
		final MenuListAdapter menuAdapter = new MenuListAdapter(this,height);
		menuAdapter.getListItem().addAll(list);
		menuListView.setAdapter(menuAdapter);

		popupWindow = new PopupWindow(customView, height*3,  list.size()*height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// Any touch on the popup content dismisses it; returning false lets the event continue to
		// the list.
		customView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});

		menuListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				popupWindow.dismiss();
				String s=menuAdapter.getItem(pos);
				FriendAction friendAction = new FriendAction(act);
				// Dispatch matches the exact label strings added in getMenuList, so renaming a
				// label means changing both places.
				if(s.equals("删除好友")){
					delFriend();
				}else if(s.equals("添加好友")){
					showAddFriend();
				} else if (s.equals("加入黑名单")) {
					BlackList.put(act, friend.getId());
					ToastUtil.show(act,"已加入黑名单");
				} else if (s.equals("移除黑名单")) {
					BlackList.remove(act, friend.getId());
					ToastUtil.show(act,"已移除黑名单");
				} else if (s.equals("备注名称")) {
					friendAction.addRemark(friend.getId());
				} else if (s.equals("移动分组")) {
					friendAction.moveFriendGroup(friend.getId());
				} else if (s.equals("聊天记录")) {
					Intent intent = new Intent(act, RecordPrivilegeActivity.class);
					intent.putExtra("id", friend.getId());
					startActivity(intent);
				}else if (s.equals("添加好友分组")) {
					friendAction.addFriendGroup();
				}else if (s.equals("删除好友分组")) {
					friendAction.delFriendGroup();
				}
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Replaces friend with the copy saved under "friend"; a null bundle keeps the value parsed
		// from the intent.
		if(savedInstanceState!=null){
			String json=savedInstanceState.getString("friend");
			friend=JSON.parseObject(json, User.class);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves friend as JSON so onRestoreInstanceState can rebuild it after recreation.
		outState.putString("friend", JSON.toJSONString(friend));
		super.onSaveInstanceState(outState);
	}
	
	
	
}
