/*
 * Admin console home: a set of buttons that all share one click listener, which switches on the
 * view id to open the matching admin screen. The cache button builds a confirmation dialog whose
 * confirm posts a "clearCache" request to the "common" module. loadLog fetches "loadMylog" from
 * the "common" module and opens a content screen titled "日志" with the returned "list" text.
 */
package com.pelnevia.im.ui.console;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.data.Setting;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.search.SearchAllUserActivity;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;

/**
 * 控制台
 */
public class ConsoleActivity extends BaseActivity {

	private ConsoleActivity act;
	private Button btn_user,btn_stat,btn_vip,btn_debug,btn_cache,
						btn_game,btn_welcome,btn_search,btn_tixian;
	
	Setting notice ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_console, "控制台");
		act = this;
		// Setting is built with this activity as its context.
		notice = new Setting(act);
		
		btn_user = (Button) findViewById(R.id.main_user);
		btn_stat = (Button) findViewById(R.id.main_stats);
		btn_vip = (Button) findViewById(R.id.main_vip);
		btn_debug = (Button) findViewById(R.id.main_debug);
		btn_cache = (Button) findViewById(R.id.main_cache);
		btn_game = (Button) findViewById(R.id.main_game);
		btn_search = (Button) findViewById(R.id.main_search);
		btn_welcome = (Button) findViewById(R.id.main_welcome);
		btn_tixian = (Button) findViewById(R.id.main_tixian);
		

		// A single listener instance serves every button, and routing happens by view id inside
		// MyOnClickListener.
		View.OnClickListener listener = new MyOnClickListener();
		btn_user.setOnClickListener(listener);
		btn_stat.setOnClickListener(listener);
		btn_vip.setOnClickListener(listener);
		btn_debug.setOnClickListener(listener);
		btn_cache.setOnClickListener(listener);
		btn_game.setOnClickListener(listener);
		btn_welcome.setOnClickListener(listener);
		btn_search.setOnClickListener(listener);
		btn_tixian.setOnClickListener(listener);
		
	}
	
	private void clearCache() {
		SelectDialog dialog = new SelectDialog(act, "确认要清空缓存吗?");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onCancel() {}
			
			@Override
			public void onConfirm() {
				// On confirm the request is sent with post(), with no loading indicator and no
				// result handling; cancel does nothing.
				Action action = new Action("clearCache", "common");
				JsonTask task = new JsonTask(action);
				task.post();
			}
		});
	}
	
	private void loadLog() {
		Action action = new Action("loadMylog", "common");
		JsonTask task = new JsonTask(action);
		// A loading message is shown while the request runs, and an error is ignored without any
		// message.
		task.showLoading(this, "正在加载");
		task.start(new TaskListener(){
			public void onExecute(Map<String, Object> map) {
				// The "list" value is cast to String, so the response must carry text under that
				// key or the cast fails.
				String list = (String) map.get("list");
				IntentUtil.toContentActivity(act, "日志", list);
			}
			public void onErr(String json, String err) {}
		});
	}

	
	
	class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// The first four targets open through IntentUtil.consoleTo, and the later ones through
			// IntentUtil.to.
			case R.id.main_user:
				IntentUtil.consoleTo(act, EditUserActivity.class);
				break;
			case R.id.main_stats:
				IntentUtil.consoleTo(act, StatActivity.class);
				break;
			case R.id.main_vip:
				IntentUtil.consoleTo(act, VipActivity.class);
				break;
			case R.id.main_debug:
				IntentUtil.consoleTo(act, DebugListActivity.class);
				break;
			case R.id.main_cache:
				clearCache();
				break;
			case R.id.main_game:
				IntentUtil.to(act, GameAddActivity.class);
				break;
			case R.id.main_search:
				IntentUtil.to(act, SearchAllUserActivity.class);
				break;
			case R.id.main_welcome:
				IntentUtil.to(act, WelcomeAddActivity.class);
				break;
			case R.id.main_tixian:
				IntentUtil.to(act, TixianAdminActivity.class);
				break;
			// Ids that match no case do nothing.
			default:
				break;
			}
		}

	}
	

}
