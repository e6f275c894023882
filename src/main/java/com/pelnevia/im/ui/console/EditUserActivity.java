/*
 * Lets a console user view and change another user's profile and block flags on the server. The
 * target id comes from the "id" intent extra or, when that is missing or not positive, from a
 * dialog. loadUserData then fetches the record, fills the fields and re-enables the buttons, and
 * edit sends every field back. The admin field is a bit mask shared by loadUserData, the block
 * buttons and edit, so toggles made before saving go out with the rest. Unless the signed-in user
 * has id 1 or the listed username, the role, value, vip, level and extra-info views are hidden.
 */
package com.pelnevia.im.ui.console;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.EditDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.FileTask;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

public class EditUserActivity extends BaseActivity{

	/**
	 * Id of the user being edited. It stays 0 until it is taken from the intent or the dialog.
	 */
	private int id;
	/**
	 * Server URL of the target's avatar, sent back by edit. The delete button empties it so that
	 * the saved record drops the avatar.
	 */
	private String avator = "";
	/**
	 * Block flag mask: bit 8 pairs with the edit button, 4 with send, 2 with theme and 1 with
	 * post. For example, 5 = 4|1 means the send and post buttons show their blocked labels.
	 */
	private int admin;
	
	private EditText et_id,et_nickname,et_note,et_value,et_sex,et_vip,et_role,et_lv;
	private TextView tv_other;
	private Button btn_edit,btn_deleteAvator,admin_edit,admin_post,admin_send,admin_theme;
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_edituser,"修改信息");
		initView();
		user = app.getUser_2();
		id = getIntent().getIntExtra("id", 0);
		if(id > 0){
			et_id.setText(String.valueOf(id));
			loadUserData();
		}else{//从控制台进入: 先输入用户ID
			// Whatever NzhUtil.toInt returns for the typed text becomes the id. It is shown in the
			// id field and used for the fetch.
			new EditDialog(this, "请输入用户ID").setOnEditListener(new EditDialog.OnEditListener() {
				public void onFinish(String text) {
					id = NzhUtil.toInt(text);
					et_id.setText(String.valueOf(id));
					loadUserData();
				}
			});
		}
		// The id field is display-only, and edit reads the target id back from it, so it must hold
		// the loaded id.
		et_id.setEnabled(false);
		// The hidden fields still hold the loaded values, so edit parses and resends them even
		// when a lower-rank user saves.
		if(user.getId() != 1 && !user.getUsername().equals("13000000000")){//非站长
			et_role.setVisibility(View.GONE);
			et_value.setVisibility(View.GONE);
			et_vip.setVisibility(View.GONE);
			tv_other.setVisibility(View.GONE);
			et_lv.setVisibility(View.GONE);
		}
		
	}
	//初始化控件属性
	public void initView(){
		
		admin_edit = (Button) findViewById(R.id.edituser_admin_edit);
		admin_send = (Button) findViewById(R.id.edituser_admin_send);
		admin_theme = (Button) findViewById(R.id.edituser_admin_theme);
		admin_post = (Button) findViewById(R.id.edituser_admin_post);
		AdminClickListener l = new AdminClickListener();
		admin_edit.setOnClickListener(l);
		admin_send.setOnClickListener(l);
		admin_theme.setOnClickListener(l);
		admin_post.setOnClickListener(l);
		
		
		
		et_role = (EditText) findViewById(R.id.edituser_role);
		et_id = (EditText) findViewById(R.id.edituser_id);
		et_nickname = (EditText) findViewById(R.id.edituser_nickname);
		et_sex = (EditText) findViewById(R.id.edituser_sex);
		et_note = (EditText) findViewById(R.id.edituser_note);
		et_value = (EditText) findViewById(R.id.edituser_value);
		et_vip = (EditText) findViewById(R.id.edituser_vip);
		et_lv = (EditText) findViewById(R.id.edituser_lv);
		
		btn_edit = (Button) findViewById(R.id.edituser_edit);
		btn_deleteAvator = (Button) findViewById(R.id.edituser_deleteAvator);
		tv_other = (TextView) findViewById(R.id.edituser_other);
		
		// edit parses five integer fields before building any request. Empty or non-numeric text
		// throws here, shows a toast and sends nothing.
		btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					edit();
				}catch(Exception e){
					Toast.makeText(act, "请输入有效的数字", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		btn_deleteAvator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button is disabled before the thread starts so it can't be pressed twice.
				// Only another loadUserData run re-enables it.
				btn_deleteAvator.setEnabled(false);
				btn_deleteAvator.setText("头像已删除");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							FileTask.delByUrl(avator,null);// 删除服务器端头像
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This runs even when the deletion throws, so the next edit always saves
						// an empty avatar.
						avator = "";
					}
				}).start();
			}
		});
	}
	
	/**
	 * Reads every field and sends an editUser request with the current avator and admin mask. On a
	 * reply it toasts the result and closes the screen.
	 */
	private void edit(){
		String nickname = et_nickname.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		String role = et_role.getText().toString().trim();
		int userId = Integer.parseInt(et_id.getText().toString().trim());
		int value = Integer.parseInt(et_value.getText().toString().trim());
		int vip = Integer.parseInt(et_vip.getText().toString().trim());
		int lv = Integer.parseInt(et_lv.getText().toString().trim());
		int sex = Integer.parseInt(et_sex.getText().toString().trim());
		
		Action action = Action.build(act, "editUser", "user");
		action.put("userId", userId);
		action.put("nickname", nickname);
		action.put("note", note);
		action.put("vip", vip);
		action.put("value", value);
		action.put("sex", sex);
		action.put("lv", lv);
		action.put("role", role);
		action.put("avator", avator);
		action.put("admin", admin);

		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				ToastUtil.show(act, map.get("result"));
				act.finish();
				
			}
			@Override
			public void onErr(String json, String err) {
			}
		});
	}
	
	/**
	 * Both buttons show a waiting label and stay disabled until a user parses from the
	 * loadUserById reply. If no user comes back, they remain disabled.
	 */
	public void loadUserData(){
		btn_edit.setText("等待数据");
		btn_edit.setEnabled(false);
		btn_deleteAvator.setText("等待数据");
		btn_deleteAvator.setEnabled(false);
		Action action = new Action("loadUserById", "user");
		action.put("userId", id);
		action.put("myId", app.getUser_2().getId());
		
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				// The user arrives as a JSON string under "user", and a null parse means no such
				// user exists.
				User user = JSON.parseObject((String)map.get("user"), User.class);
				if(user == null){
					Toast.makeText(act, "用户不存在！", Toast.LENGTH_SHORT).show();
					return;
				}
				et_nickname.setText(user.getNickname());
				et_note.setText(user.getNote());
				et_role.setText(user.getRole());
				et_value.setText(String.valueOf(user.getValue()));
				et_vip.setText(String.valueOf(user.getVip()));
				et_lv.setText(String.valueOf(user.getLv()));
				et_sex.setText(String.valueOf(user.getSex()));
				avator = user.getAvator();
				tv_other.setText("");
				tv_other.append("邮箱:"+user.getUsername());
				tv_other.append("\r\n");
				tv_other.append("位置:"+user.getLocation());
				tv_other.append("\r\n");
				tv_other.append("版本:"+user.getVersion()+"   ");
				tv_other.append("在线状态:"+user.getOnline());
				btn_edit.setText("修改");
				btn_edit.setEnabled(true);
				btn_deleteAvator.setText("删除头像");
				btn_deleteAvator.setEnabled(true);
				//管理员状态
				admin = user.getAdmin();
				// Only set bits change labels. Clear bits keep the layout's default text, which
				// AdminClickListener compares against to decide the toggle direction.
				if((admin & 8) > 0){
					admin_edit.setText("修改已封");
				}
				if((admin & 4) > 0){
					admin_send.setText("聊天已封");
				}
				if((admin & 2) > 0){
					admin_theme.setText("动态已封");
				}
				if((admin & 1) > 0){
					admin_post.setText("回帖已封");
				}
				
			}
			@Override
			public void onErr(String json, String err) {
			}
		});
	}
	
	/**
	 * Each block button flips its own bit in admin, based on its current label. The plain label
	 * sets the bit and switches to the blocked label, and any other label clears it. For example,
	 * with admin 5, tapping the edit button gives 5|8 = 13, and tapping again gives 13 & ~8 = 5.
	 * Changes reach the server only when edit runs.
	 */
	class AdminClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			int id = view.getId();
			Button btn = (Button) view;
			String text = btn.getText().toString();
			switch(id){
			case R.id.edituser_admin_edit: 
				if(text.equals("修改")){
					admin =  admin | 8;
					btn.setText("修改已封");
				}else{
					admin =  admin & ~8;
					btn.setText("修改");
				}
				break;
			case R.id.edituser_admin_send: 
				if(text.equals("聊天")){
					admin =  admin | 4;
					btn.setText("聊天已封");
				}else{
					admin =  admin & ~4;
					btn.setText("聊天");
				}
				break;
			case R.id.edituser_admin_theme: 
				if(text.equals("动态")){
					admin =  admin | 2;
					btn.setText("动态已封");
				}else{
					admin =  admin & ~2;
					btn.setText("动态");
				}
				break;
			case R.id.edituser_admin_post: 
				if(text.equals("回帖")){
					admin =  admin | 1;
					btn.setText("回帖已封");
				}else{
					admin =  admin & ~1;
					btn.setText("回帖");
				}
				break;
			}
		}
		
	}
}
