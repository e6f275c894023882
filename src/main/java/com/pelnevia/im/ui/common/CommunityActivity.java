/*
 * Discovery screen built from a fixed grid of ButtonViews. Most buttons are wired straight to a
 * target activity through initBtn. The ghost button instead sends a "lookGhost" request and opens
 * GhostActivity only when the server answers code +1. The header's right button opens settings.
 * The console button is made visible only for the current user from app when they are an admin
 * (-1) or have the one listed username.
 */
package com.pelnevia.im.ui.common;

import android.os.Bundle;
import android.view.View;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ToastUtil;
import com.nzh.cmn.view.ViewHeader;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.console.ConsoleActivity;
import com.pelnevia.im.ui.console.PushActivity;
import com.pelnevia.im.ui.group.GroupCreateActivity;
import com.pelnevia.im.ui.user.NearUserActivity;
import com.pelnevia.im.ui.user.OnlineActivity;
import com.pelnevia.im.ui.user.PersonalActivity;
import com.pelnevia.im.ui.user.RankActivity;
import com.pelnevia.im.ui.user.ShakeActivity;
import com.pelnevia.im.ui.user.SignActivity;
import com.pelnevia.im.utils.ExitApplication;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.utils.StatUtil;
import com.pelnevia.im.view.ButtonView;

import java.util.Map;

/**
 * 发现窗口
 */
public class CommunityActivity extends OnExitActivity{
	/**
	 * Shadows the BaseActivity field of the same name with the concrete type; both end up pointing
	 * to this.
	 */
	private CommunityActivity act;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act=this;
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_community);
		act=this;
		// Read after super.onCreate, where app is assigned; initBtn dereferences user, so a null
		// user from the app would throw there.
		user=app.getUser_2();
		initHeader();
		initBtn();
	}
	
	private void initHeader() {
		ViewHeader h=(ViewHeader) findViewById(R.id.com_header);
		h.init("发现","设置",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.to(act,SettingActivity.class);
			}
		});
	}

	/**初始化组件按钮*/
	public void initBtn(){
		ButtonView btn_group=(ButtonView) findViewById(R.id.com_group);
		ButtonView btn_personal=(ButtonView) findViewById(R.id.com_personal);
		ButtonView btn_sign=(ButtonView) findViewById(R.id.com_sign);
		ButtonView btn_sale=(ButtonView) findViewById(R.id.com_sale);
		ButtonView btn_ghost=(ButtonView) findViewById(R.id.com_ghost);
		ButtonView btn_online=(ButtonView) findViewById(R.id.com_online);
		ButtonView btn_rank=(ButtonView) findViewById(R.id.com_rank);
		ButtonView btn_push=(ButtonView) findViewById(R.id.com_push);
		ButtonView btn_shake=(ButtonView) findViewById(R.id.com_shake);
		ButtonView btn_lottery=(ButtonView) findViewById(R.id.com_lottery);
		ButtonView btn_game=(ButtonView) findViewById(R.id.com_game);
		ButtonView btn_console=(ButtonView) findViewById(R.id.com_console);
		ButtonView btn_near=(ButtonView) findViewById(R.id.com_near);
		
		
		// Each call passes an icon, a label, an integer and a target activity; the integers here
		// are all distinct, and 7 is not among them.
		btn_personal.initBtn(R.drawable.ic_info,"修改资料",1,act,PersonalActivity.class);
		btn_group.initBtn(R.drawable.ic_group,"创建群组",3,act,GroupCreateActivity.class);
		btn_sign.initBtn(R.drawable.ic_sign,"签到升级",6,act,SignActivity.class);
		btn_near.initBtn(R.drawable.ic_ghost,"附近的人",19, act,NearUserActivity.class);
		btn_shake.initBtn(R.drawable.ic_shake,"钰讯摇一摇",8,act,ShakeActivity.class);
		btn_online.initBtn(R.drawable.ic_online,"当前在线",9,act,OnlineActivity.class);
		btn_game.initBtn(R.drawable.ic_game,"钰讯文摘",10,act,GameListActivity.class);
		btn_console.initBtn(R.drawable.ic_game,"后台管理",11,act,ConsoleActivity.class);
		btn_lottery.initBtn(R.drawable.ic_lottery,"天天抽奖得钰币",12, act,LotteryActivity.class);
		btn_rank.initBtn(R.drawable.ic_rank,"钰讯TOP等级排行榜",13,act,RankActivity.class);
		btn_sale.initBtn(R.drawable.ic_shop,"钰讯商城",14,act,SaleActivity.class);
		btn_push.initBtn(R.drawable.ic_hi,"一键发送消息",18,act,PushActivity.class);
		
		// This button takes a listener rather than a target class, because it opens its page only
		// after a server check; its click sends 7 to StatUtil itself.
		btn_ghost.initBtn(R.drawable.ic_ghost,"周围方位凶吉",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toGhost();		//跳转到ghostPage页面，用于查看当前位置的风水凶吉
				StatUtil.send(act,7);	//添加位置信息
			}
		});
		//如果是管理员或者创始人就允许看到后台管理
		if(user.getAdmin()==-1||user.getUsername().equals("13800000000")){
			btn_console.setVisibility(View.VISIBLE);
		}
	}
	
	private void toGhost(){
		//1.查询
		Action action=Action.build(act, "lookGhost", "user");
		JsonTask task=new JsonTask(action);
		task.showLoading(act,"正在加载..");
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
			// Code -1 toasts msg only; +1 toasts msg and then opens GhostActivity; any other code
			// does nothing.
			int code=(Integer) map.get("code");
			String msg=(String) map.get("msg");
			if(code==-1){
				ToastUtil.show(act, msg);
			}else if(code==+1){
				ToastUtil.show(act, msg);
				//跳转
				IntentUtil.to(act,GhostActivity.class);
			}
			}
			@Override
			public void onErr(String json, String err) {
				// On failure only the error text is shown, and no page is opened.
				ToastUtil.show(act, err);
			}
		});
	}
}
