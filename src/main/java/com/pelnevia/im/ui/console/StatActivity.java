/*
 * Builds a statistics screen from one server request. onCreate binds five text views and turns the
 * themed header's text view into a refresh control, which starts hidden. load() runs once at start
 * and again on each click of that control. load() sends a "statistics"/"user" action through
 * JsonTask. Its onExecute clears every field and rebuilds the text from the returned map, using
 * getPercent for each rate. onErr shows the error text as a toast.
 */
package com.pelnevia.im.ui.console;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.ui.common.BaseActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class StatActivity extends BaseActivity {

	private TextView tv_refresh;
	private TextView tv_online, tv_all,tv_version,tv_reg,tv_active;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ThemeUtil.setTheme returns the header text view that serves as the refresh button; while
		// it is GONE it cannot be tapped, so only the load() call in onCreate runs.
		tv_refresh = ThemeUtil.setTheme(this, R.layout.activity_stat, "统计");
		tv_refresh.setText("刷新");
		tv_refresh.setVisibility(View.GONE);
		tv_online = (TextView) findViewById(R.id.stat_tv_online);
		tv_all = (TextView) findViewById(R.id.stat_tv_all);
		tv_version = (TextView) findViewById(R.id.stat_tv_version);
		tv_reg = (TextView) findViewById(R.id.stat_tv_reg);
		tv_active = (TextView) findViewById(R.id.stat_tv_active);
		
		load();
		tv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				load();
			}
		});
	}

	public void load() {
		Action action = Action.build(this, "statistics", "user");
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onExecute(Map<String, Object> map) {
				// Most of the lines below use append, so each field is cleared first; a second
				// load then replaces the text instead of adding to the old text.
				tv_online.setText("");
				tv_all.setText("");
				tv_version.setText("");
				tv_reg.setText("");
				tv_active.setText("");
				// These unboxing casts require each key to be present and hold an Integer;
				// otherwise the callback throws before any text is shown.
				int all = (Integer) map.get("all");
				int online = (Integer) map.get("online");
				int male = (Integer) map.get("male");
				int female = (Integer) map.get("female");
				tv_online.setText("用户量:" + all);
				tv_online.append("  缓存:" + map.get("userCache"));
				tv_online.append("  连接:" + map.get("channelMap"));
				tv_online.append("\r\n");
				tv_online.append("\r\n");
				
				int total = (Integer) map.get("totalMemory");
				int free = (Integer) map.get("freeMemory");
				tv_online.append("max:" + map.get("maxMemory"));
				// Used memory is total minus free: with total 512 and free 128 it shows 256.
				tv_online.append("  used:" + (total - free));
				tv_online.append("  ap:" + map.get("availableProcessors"));
				tv_online.append("\r\n");
				tv_online.append("\r\n");
				tv_online.append("1:" + map.get("oneResult"));
				tv_online.append(" | 5:" + map.get("fiveResult"));
				tv_online.append(" | 10:" + map.get("tenResult"));
				tv_online.append(" | 60:" + map.get("minResult"));
				tv_online.append("\r\n");
				tv_online.append(" | M1:" + map.get("maxOne"));
				tv_online.append(" | M5:" + map.get("maxFive"));
				tv_online.append("\r\n");
				tv_online.append("\r\n");
				tv_online.append("当前在线:" + online);
				// The online rate is online over all: 37 online out of 200 shows "18.5%".
				tv_online.append("    在线率:" + StatActivity.this.getPercent(all,online));
				
				tv_all.setText("男:"+ male + "   女:"+ female);
				// The float cast gives a fractional ratio: 30 male and 20 female shows 1.5 instead
				// of the integer result 1.
				tv_all.append("   比例:" + male / (float)female);
				
				int todayActive = (Integer) map.get("todayActive");
				tv_active.setText("当天活跃:" + todayActive);
				tv_active.append("    活跃率:" + getPercent(all,todayActive));
				tv_active.append("\r\n");
				tv_active.append("\r\n");
				int active = (Integer) map.get("active");
				tv_active.append("三天内活跃: "+ active + "\t");
				tv_active.append("  活跃率："+getPercent(all,active));
				tv_active.append("\r\n");
				tv_active.append("\r\n");
				int retain1 = (Integer) map.get("retain1");
				tv_active.append("当前留存:" + retain1);
				tv_active.append("    留存率:"+ getPercent(all, retain1));
				tv_active.append("\r\n");
				tv_active.append("\r\n");
				int retain3 = (Integer) map.get("retain3");
				tv_active.append("三天内留存:" + retain3);
				tv_active.append("  留存率:" + getPercent(all, retain3));
				
				
				// tv_reg is cleared above and receives only this line, so it holds just today's
				// registration count.
				tv_reg.append("今日注册:  " + map.get("reg0") + "\r\n");
				
				Calendar c = Calendar.getInstance();
				for (int i = 1; i < 7; i++) {
					c.add(Calendar.DAY_OF_MONTH, -1);
					format.format(c.getTime());
				}
				
				for (String key : map.keySet()) {
					key.contains("V");
				}
				
				for (String key : map.keySet()) {
					key.startsWith("dir");
				}
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});
	}
	/**
	 * Divides in float, scales by 100 and rounds half-up to two decimals through BigDecimal before
	 * adding "%". For example, 1 of 3 gives 33.333332, which becomes "33.33%".
	 */
	public String getPercent(int all,int active){
		float f = (float) active / all * 100;
		BigDecimal b = new BigDecimal(f);
		float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();//保留2位小数
		return f1+"%";
	}
}
