/*
 * Shows one red packet, chosen by the moneyId string in the intent, as a header view above a list
 * of claims. The header holds the sender's name and avatar, the greeting, the total amount, how
 * many packets are claimed out of the total, and the current user's own share. Pull-to-refresh is
 * disabled, and load-more also resets start to 0. Each loadList reply therefore both refills the
 * list and rewrites every header field.
 */
package com.pelnevia.im.ui.money;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.adapter.MoneyResultAdapter;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

/**
 * 红包结果
 */
public class MoneyResultActivity extends BaseActivity {
	private MoneyResultActivity act;
	private ImageView iv_avator;
	private TextView tv_desc,tv_name,tv_amount,tv_money,tv_count;
	private LinearLayout parent;
	private MoneyResultAdapter adapter;
	private XListView listView;
	private int moneyId;
	private int start;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_common, "红包");
		act = this;
		user = MyApp.getApp(act).getUser_2();
		// Integer.parseInt throws if the extra is missing or not a whole number, so callers must
		// pass the id as a decimal string.
		moneyId = Integer.parseInt(getIntent().getStringExtra("moneyId"));
		initView();
		// start is already 0 as an int field when initView's first loadList runs, so this
		// assignment does not change that request.
		start=0;
	}
	
	private void initView(){
		listView = (XListView) findViewById(R.id.common_listview);
		adapter = new MoneyResultAdapter(this);
		View view = LayoutInflater.from(this).inflate(R.layout.view_money_result, null);
		// Added before setAdapter, which older ListView versions require for header views; passing
		// false makes the header not selectable.
		listView.addHeaderView(view,null,false);
		listView.setPullRefreshable(false);
		listView.setAdapter(adapter);
		
		iv_avator = (ImageView) view.findViewById(R.id.money_result_avator);
		tv_desc = (TextView) view.findViewById(R.id.money_result_content);
		tv_name = (TextView) view.findViewById(R.id.money_result_name);
		tv_count = (TextView) view.findViewById(R.id.money_result_count);
		tv_money = (TextView) view.findViewById(R.id.money_result_money); 
		tv_amount = (TextView) view.findViewById(R.id.money_result_amount);
		parent = (LinearLayout) view.findViewById(R.id.money_result_parent);
		
		
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				start=0;
				loadList();
			}
			@Override
			public void onLoadMore() {
				start=0;
				loadList();
			}
		});
		loadList();
	}
	
	
	private void loadList(){
		// The request carries only userId and moneyId, so each response holds the whole list
		// (load-more starts again from 0) and rebuilds the whole header.
		Action action = new Action("loadMoenyGetDetail", "money");
		action.put("userId", user.getId());
		action.put("moneyId", moneyId);
		final JsonTask task = new JsonTask(action);
		task.showLoading(act, "正在加载...");
		task.start(new TaskListener() {
			
			@Override
			public void onExecute(Map<String, Object> map) {
				start+=listView.onFinish(map, start, "到底了~", "红包还没人领~");
				// "money" arrives as a JSON string inside the reply map and is parsed separately
				// from the list part handled just above.
				Map<String,Object> money = JSON.parseObject((String) map.get("money"), Map.class);
				
				String desc = NzhUtil.toString(money.get("content"));
				// An empty or missing greeting falls back to the fixed blessing text.
				if(desc.length()==0){
					desc = "恭喜发财，大吉大利！";
				}
				tv_desc.setText(desc);
				tv_name.setText((String) money.get("nickname"));
				String url = NzhUtil.toString(money.get("avator"));
				ImgLoader.loadAvator(act, iv_avator, url);
				tv_amount.setText(",共"+NzhUtil.toString(money.get("amount"))+"元");
				int getCount = NzhUtil.toInt(money.get("getCount"));
				int moneyCount = NzhUtil.toInt(money.get("moneyCount"));
				// With getCount 3 and moneyCount 5 this shows "共3/5个".
				tv_count.setText("共"+getCount+"/"+moneyCount+"个");
				// When "get" is absent the user has no share and the row is hidden; nothing here
				// makes it visible again on a later load.
				if(!NzhUtil.checkObj(map.get("get"))){
					parent.setVisibility(View.GONE);
				}else{
					Map<String,Object> get = JSON.parseObject((String) map.get("get"));
					// "get" is also a JSON string, and only its "money" value is shown.
					tv_money.setText(get.get("money")+"");
				}
				
			}
			
			@Override
			public void onErr(String json, String err) {
				listView.onErrFinish();
			}
		});
	}
	
}
