/*
 * Contacts screen with two swipeable tabs, friends at index 0 and groups at index 1. A sliding
 * cursor image and text colours mark the active tab. The header button's label follows the tab,
 * and its click opens user search or group search depending on that label. onRestart fetches
 * friends from the server again. onResume redraws friends from the local database and reloads
 * groups only when the static groupRefresh flag is set, then clears the flag.
 */
package com.pelnevia.im.ui.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nzh.cmn.adapter.MyPagerAdapter;
import com.nzh.cmn.view.ViewHeader;
import com.pelnevia.im.R;
import com.pelnevia.im.ui.group.GroupPage;
import com.pelnevia.im.ui.search.SearchGroupActivity;
import com.pelnevia.im.ui.search.SearchUserActivity;
import com.pelnevia.im.utils.ExitApplication;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends OnExitActivity{
	private List<View> listViews;			//各页卡的视图
	private ViewPager mPager;	//页卡管理器
	private ImageView cursor;	//动画图片
	private TextView t1, t2;	//页卡头标
	private int offset = 0; 	//动画图片偏移量
	private int currIndex = 0; //当前页卡编号
	
	private FriendPage friendPage;		//页面
	private GroupPage groupPage;
	
	private ViewHeader header;
	private ContactsActivity act;
	/**
	 * Set by other code and consumed in onResume, which reloads groups once and resets it to
	 * false.
	 */
	public static boolean groupRefresh=false;		//如果是GroupPage重新加载就进行true做一个标记，然后当重置后回则刷新最新的群组列表！
	/**刚加载后立即进行初始化相关信息！*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act=this;
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_contacts);
		initHeader();
		// Order matters: offset and cursor must exist and t1/t2 be found before the pager gets its
		// page-change listener, which uses all of them.
		InitImageView();
		InitTextView();
		InitViewPager();
	}

	private void initHeader() {
		header=(ViewHeader) findViewById(R.id.contact_header);
		header.init("我的","加好友", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv=(TextView) v;
				// Chooses by the button's current label, which onPageSelected keeps in step with
				// the tab: "加好友" on tab 0 and "加群组" on tab 1.
				if(tv.getText().toString().equals("加好友")){
					IntentUtil.to(act,SearchUserActivity.class);
				}else{
					IntentUtil.to(act,SearchGroupActivity.class);
				}
			}
		});
	}
	/** 初始化标题和组件引用，并为标题说明添加了按钮事件侦听器 */
	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.contact_text1);
		t2 = (TextView) findViewById(R.id.contact_text2);

		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
	}
	
	/** 2.初始化页卡管理器，并添加视图改变时的侦听器 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.contact_vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.page_friend,null));
		// Page index 1 uses the activity_common layout, and GroupPage binds to it; the indices
		// match MyOnClickListener(0) and (1).
		listViews.add(mInflater.inflate(R.layout.activity_common,null));
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// FriendPage uses this activity's database helper, which exists because
		// BaseActivity.onCreate already ran.
		friendPage=new FriendPage(this, listViews.get(0));
		groupPage=new GroupPage(this, listViews.get(1));
	}
	
	/** 初始化图片资源宽度=屏幕宽度/视图数量，初始化动画偏移量 */
	private void InitImageView() {
		// offset is half of ScreenUtil.getWip(this); it is both the cursor width and the distance
		// between the two tab positions. For a value of 1080 it is 540.
		offset = ScreenUtil.getWip(this)/2;
		cursor = (ImageView) findViewById(R.id.contact_cursor);
		Bitmap bitmap =BitmapFactory.decodeResource(getResources(), R.drawable.line);// 加载游标图片
		// Scales the line drawable to offset x 5 pixels so the cursor covers exactly one tab.
		bitmap=ThumbnailUtils.extractThumbnail(bitmap, offset, 5);
		cursor.setImageBitmap(bitmap);
	}
	
	/** 改变正焦点块文字的颜色样式 */ 
	private void changeTextColor(int index){
		/**样式颜色改变*/
		t1.setTextColor(0xFF666666);
		// Both labels are reset to grey before one is highlighted, so a highlight never stays on
		// the tab that was left.
		t2.setTextColor(0xFF666666);
		if(index==0){
			t1.setTextColor(0xFF5c92e4);
		}else if(index==1){
			t2.setTextColor(0xFF5c92e4);
		}
	}
	
	
	
	/**
	 * 设置分页监听事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		//正在滚动
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		//滚动的状态改变
		public void onPageScrollStateChanged(int arg0) {}
		//页面选中事件
		public void onPageSelected(int arg0) {
			Animation animation = null; //动画初始化参数
			// Moving from tab 0 to 1 with offset 540 builds TranslateAnimation(0, 540, 0, 0);
			// setFillAfter keeps the cursor at 540 once it ends.
			switch (arg0) {
				case 0:
					header.setBtnText("加好友");
					if (currIndex == 1) {
						animation = new TranslateAnimation(offset, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(offset, offset*2, 0, 0);
					}
					break;
				case 1:
					header.setBtnText("加群组");
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, offset, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(offset*2, offset, 0, 0);
					}
					break;
				default:
					break;
			}
			// Stored after the animation is chosen, because the next selection needs the previous
			// index as its starting point.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(100); 
			cursor.startAnimation(animation);
			changeTextColor(arg0);
		}
	}
	
	
	/** 头标点击监听 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Switching pages fires onPageSelected, which moves the cursor; changeTextColor is
			// also called here directly.
			mPager.setCurrentItem(index);
			changeTextColor(index);
		}
	};
	
	@Override
	protected void onResume() {
		// onRestart runs before onResume, so when the user comes back the local list is shown
		// first and is redrawn again once the server reload finishes.
		friendPage.setFriendList();	//每次回到页面都刷新好友列表
		if(groupRefresh){
			groupPage.loadList();
			groupRefresh=false;
		}
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		friendPage.loadFriendList();
		super.onRestart();
	}
}
