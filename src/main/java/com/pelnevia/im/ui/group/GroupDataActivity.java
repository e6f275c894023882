/*
 * Shows one group's details, passed in as JSON under the "group" extra, and offers actions that
 * depend on whether the current user has joined the group and whether they own it. onCreate parses
 * the group and checks the locally stored joined groups to set hasJoin. initView then fills the
 * views and wires the listeners. Joining, changing the message setting, leaving and dissolving
 * each send an Action through a JsonTask and react in its TaskListener, where a "result" of
 * "success" means the server accepted. The group field is shared by every handler and is saved to
 * and restored from the instance state bundle as JSON.
 */
package com.pelnevia.im.ui.group;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.EditDialog;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.FileTask;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.model.Group;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.common.ContactsActivity;
import com.pelnevia.im.ui.msg.RecordGroupActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.ExitApplication;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;
import java.util.UUID;

/**
 * 群信息
 *
 */
public class GroupDataActivity extends BaseActivity{
	/**group 详情	 */
	private ImageView iv_avator;
	private TextView tv_name,tv_experience,tv_intro,tv_id,tv_owner,tv_type,tv_date,tv_lv,tv_count;
	private Button btn;
	/**
	 * Exactly one of these is checked at start, chosen from group.getAccept(): zero or above
	 * checks rb_accept, below zero checks rb_close.
	 */
	private RadioButton rb_accept,rb_close;
	/**群主操作 */
	private RelativeLayout btn_edit,btn_del,btn_exit,btn_log,rb_parent;
	
	private GroupDataActivity act;
	private Group group;
	private User user;
	/**用户是否已经加入 */
	private int hasJoin=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the pop in onDestroy, keeping this screen on ExitApplication's stack while it
		// is alive.
		ExitApplication.getInstance().push(this);
		act=this;
		String json=getIntent().getStringExtra("group");
		group=JSON.parseObject(json, Group.class);
		// The group must be parsed first because its id is used here; hasJoin becomes 1 only when
		// GroupData already holds this id among the user's groups, otherwise it stays 0.
		if(GroupData.getMyGroupById(this, group.getId())!=null){
			hasJoin=1;
		}
		// Read before initView because the ownership check and the id-1 check there both use it.
		user=app.getUser_2();
		ThemeUtil.setTheme(this, R.layout.activity_group_data, "群组信息");
		setTitle(group.getName());
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        ExitApplication.getInstance().pop();
	}
	private void initView(){
		iv_avator=(ImageView) findViewById(R.id.group_data_avator);
		tv_name=(TextView) findViewById(R.id.group_data_name);
		tv_count=(TextView) findViewById(R.id.group_data_count);
		tv_lv=(TextView) findViewById(R.id.group_data_lv);
		tv_intro=(TextView) findViewById(R.id.group_data_intro);
		tv_experience=(TextView) findViewById(R.id.group_data_experience);
		tv_id=(TextView) findViewById(R.id.group_data_id);
		tv_owner=(TextView) findViewById(R.id.group_data_owner);
		tv_type=(TextView) findViewById(R.id.group_data_type);
		tv_date=(TextView) findViewById(R.id.group_data_date);
		btn=(Button) findViewById(R.id.group_data_btn);
		rb_accept=(RadioButton) findViewById(R.id.group_data_msgaccept);
		rb_close=(RadioButton) findViewById(R.id.group_data_msgclose);
		rb_parent=(RelativeLayout) findViewById(R.id.group_data_msgset_parent);
		btn_edit=(RelativeLayout) findViewById(R.id.group_data_edit);
		btn_del=(RelativeLayout) findViewById(R.id.group_data_del);
		btn_log=(RelativeLayout) findViewById(R.id.group_data_log);
		btn_exit=(RelativeLayout) findViewById(R.id.group_data_exit);
		
		BitmapFactory.decodeResource(getResources(),R.drawable.group_avator);
		ImgLoader.loadAvator(this,iv_avator, group.getAvator(),R.drawable.group_avator);
		
		tv_name.setText(group.getName());
		// Shows members over capacity, e.g. a count of 12 and a size of 50 give "12/50".
		tv_count.setText(group.getCount()+"/"+group.getSize());
		tv_lv.setText(group.getLv()+"");
		tv_experience.setText(group.getExperience()+"");
		tv_intro.setText(group.getIntro());
		tv_type.setText(group.getType());
		tv_id.setText(group.getId()+"");
		tv_owner.setText(group.getOwnerName());
		tv_date.setText(CommonUtil.timeToString(group.getDate(), "yyyy-MM-dd"));
		// Members get the member-list button, the message setting and the chat log; non-members
		// get the join button, with the setting, log and exit rows hidden.
		if(hasJoin==1){
			btn.setText("查看群成员");
			rb_parent.setVisibility(View.VISIBLE);
			btn_log.setVisibility(View.VISIBLE);
		}else{
			btn.setText("加入该群");
			rb_parent.setVisibility(View.GONE);
			btn_log.setVisibility(View.GONE);
			btn_exit.setVisibility(View.GONE);
		}
		if(group.getAccept()>=0){
			rb_accept.setChecked(true);
		}else{
			rb_close.setChecked(true);
		}

		//查看大头像
		iv_avator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.toImage(act, group.getAvator());
			}
		});
		//是否接受群消息
		rb_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Accepting sends 0 and closing sends -1, which matches the >=0 test used to pick
				// the initial button.
				setGroupAccept(0);
			}
		});
		rb_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setGroupAccept(-1);
			}
		});
		
		// A full group hides the join button only for non-members, e.g. count 50 with size 50;
		// members keep it because for them it opens the member list.
		if(group.getCount()>=group.getSize() && hasJoin!=1){
			//已经满了
			btn.setVisibility(View.GONE);
		}
		
		//如果没有加入，则显示加入对话框，否则查看群成员
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// GroupMemberActivity reads its group from GroupData, so the group has to be
				// stored there before that activity starts.
				if(hasJoin==1){
					GroupData.setGroup(group,act);
					IntentUtil.to(act, GroupMemberActivity.class);
				}else{
					showJoinDialog();
				}
			}
		});

		//群主操作:修改
		if(group.getOwner()!=user.getId()){
			btn_edit.setVisibility(View.GONE);
			btn_del.setVisibility(View.GONE);
		}else{
			btn_exit.setVisibility(View.GONE);
		}
		//聊天记录
		btn_log.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(act,RecordGroupActivity.class);	
				intent.putExtra("id", group.getId());
				act.startActivity( intent);
			}
		});
		btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(act,GroupCreateActivity.class);
				// The edit screen receives the group as JSON under the same "group" key that this
				// activity reads.
				intent.putExtra("group", JSON.toJSONString(group));
				act.startActivity(intent);
			}
		});
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				delOrExitDialog("delGroup","解散");
			}
		});
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				delOrExitDialog("exitGroup","退出");
			}
		});
		
		
		//admin操作
		if(user.getId()==1){
			btn_edit.setVisibility(View.VISIBLE);
			btn_del.setVisibility(View.VISIBLE);
		}
		
		//群组名点击事件
		tv_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GroupData.setGroup(group,act);
				IntentUtil.to(act, GroupMemberActivity.class);
			}
		});
	}

	/**
	 * 需要验证信息方时显示
	 */
	private void showJoinDialog(){
		// The request goes out only when the dialog reports finishing, and the typed text becomes
		// the verification message.
		EditDialog dialog=new EditDialog(this, "请输入群验证消息");
		dialog.setOnEditListener(new EditDialog.OnEditListener() {
			@Override
			public void onFinish(String content) {
				join(content);
			}
		});
	}
	private void join(String content){
		Msg msg=new Msg();
		// The request is a Msg addressed to the group owner, carrying the sender's id, nickname
		// and avatar from the app user and a random UUID as its id.
		msg.setAccepter(group.getOwner());
		msg.setDate(System.currentTimeMillis());
		msg.setSender(app.getUser_2().getId());
		msg.setGroupId(group.getId());
		msg.setGroupName(group.getName());
		msg.setId(UUID.randomUUID().toString());
		msg.setAvator(app.getUser_2().getAvator());
		msg.setContent(content);
		msg.setSenderName(app.getUser_2().getNickname());
		msg.setDescription("checkMessage");
		msg.setTag("reqJoinGroup");
		Action action=new Action("checkMessage","msg");
		action.put("msg", JSON.toJSONString(msg));
		JsonTask task=new JsonTask(action);
		task.start(new TaskListener(){
			@Override
			public void onExecute(Map<String, Object> map) {
				String result=(String) map.get("result");
				// Any result other than "success" is shown as the toast text. On success the
				// button is disabled, so the request cannot be sent again from this screen.
				if(!"success".equals(result)){
					ToastUtil.show(act,result);
				}else{
					ToastUtil.show(act,"请求消息已发送!");
					btn.setText("已申请加入");
					btn.setEnabled(false);
				}	
			}
			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act,"网络连接错误，发送失败!");
			}
		});
	};
	/**
	 * group信息接收设置
	 * @param accept
	 */
	private void setGroupAccept(final int accept) {
		Action action=Action.build(app,"setGroupAccept", "group");
		action.put("accept", accept);
		action.put("userId", user.getId());
		action.put("groupId", group.getId());
		JsonTask task=new JsonTask(action);
		task.start(new TaskListener(){
			@Override
			public void onExecute(Map<String, Object> map) {
				String result=(String) map.get("result");
				// On failure the radio buttons are reverted by resetRb. On success the value is
				// kept in group, the contact list is flagged for refresh, and a group already
				// stored in GroupData is replaced with this one.
				if(!"success".equals(result)){
					ToastUtil.show(act,result);
					resetRb();
					return;
				}
				group.setAccept(accept);
				ContactsActivity.groupRefresh=true;
				if(GroupData.getGroup(act)!=null){
					GroupData.setGroup(group,act);
				}
			}
			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act,"网络连接错误，群消息设置失败!");
				resetRb();
			}
			
		});
	}
	/**
	 * Undoes the click behind a failed update by checking the button that is not currently
	 * selected: if rb_accept is unchecked, the user had picked close, so accept is checked again;
	 * otherwise rb_close is.
	 */
	private void resetRb(){
		if(!rb_accept.isChecked()){
			rb_accept.setChecked(true);
		}else{
			rb_close.setChecked(true);
		}
	}
	/**
	 * 退出或解散群组时的对话框
	 * @param action
	 * @param text
	 */
	private void delOrExitDialog(final String action,final String text){
		// action is the server action name, and text is the verb used in the prompt and in the
		// toasts.
		final SelectDialog dialog=new SelectDialog(this,"确认要"+text+"群组吗?");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onConfirm() {
				exitOrDelGroup(action,text);
				// The request is only started here, and the stack exit follows at once without
				// waiting for the server reply.
				ExitApplication.getInstance().exitFromStack();
			}
			@Override
			public void onCancel() {
				
			}
		});
	}
	/**
	 * 退出或删除群
	 * @param actionName 执行的action名
	 * @param text  //退出或者解散
	 */
	private void exitOrDelGroup(String actionName,final String text){
		// The caller picks the server action, either "delGroup" or "exitGroup"; only the group id
		// is added.
		Action action=Action.build(app,actionName,"group");
		action.put("groupId", group.getId());
		JsonTask task=new JsonTask(action);
		task.start(new TaskListener(){
			@Override
			public void onExecute(Map<String, Object> map) {
				String result=(String) map.get("result");
				if(!"success".equals(result)){
					ToastUtil.show(act,result);
					return;
				}
				// The group's avatar file is removed only after the server confirms a dissolve; a
				// member leaving keeps it for the others.
				if("解散".equals(text)) FileTask.delByUrl(group.getAvator(),null);
				ContactsActivity.groupRefresh=true;
				ToastUtil.show(act,text+"群组成功!");
			}
			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act,"网络连接错误,"+text+"群组失败!");
			}
		});
	};
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Replaces group with the JSON written under "group" by onSaveInstanceState, and does so
		// before super restores the view state.
		if (savedInstanceState != null) {
			String json=savedInstanceState.getString("group");
			group=JSON.parseObject(json, Group.class);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("group",JSON.toJSONString(group));
		super.onSaveInstanceState(outState);
	}
}
