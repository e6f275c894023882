/*
 * Shows the wallet screen: a header with the user's balance and a "提现" button, plus three
 * swipeable pages under three tab labels and a sliding cursor bar. onCreate builds the cursor
 * first, because that sets the offset (a third of the screen width) that every cursor slide uses.
 * It then wires the tabs and finally the pager and its page classes. Tab clicks change the pager
 * page, and page changes slide the cursor and recolor the tabs. The balance header is rebuilt in
 * onResume rather than onCreate, so it is re-read every time the screen comes back to the
 * foreground.
 */
package com.pelnevia.im.ui.money;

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
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.OnExitActivity;
import com.pelnevia.im.utils.ExitApplication;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.utils.ScreenUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WolletActivity extends OnExitActivity {

	/* 当前页卡编号 */
	private int currIndex = 0;
	/* 底部标签移动图片偏移量 */
	private int offset = 0;
	/* 页面列表 */
	private List<View> listViews;
	/* 底部标签图片 */
	private ImageView cursor;
	/* 页卡切换ViewPager */
	private ViewPager mPager;
	/* 导航标题 */
	private TextView tabText1, tabText2, tabText3;
	/* 导航分割线 */
	private View point;

	/* 当前actiivty */
	private WolletActivity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;

		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_wollet);

		InitImageView();
		// Runs before InitViewPager so the tab TextViews exist before the pager's page-change
		// listener can call changeTextColor.
		InitTextView();
		InitViewPager();
	}

	@Override
	protected void onResume() {
		initHeader();
		super.onResume();
	}

	private void initHeader() {
		ViewHeader header = (ViewHeader) findViewById(R.id.tweet_header);
		// The balance is read each time from the app's user object, so a change made on another
		// screen shows up when this one resumes.
		float balance = MyApp.getApp(this).getUser_2().getMoney();
		BigDecimal b = new BigDecimal(balance);
		// Rounds half up to two places, e.g. 3.14159 becomes 3.14; float-to-string then drops
		// trailing zeros, so 5.10 is shown as 5.1.
		float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		String title = "余额：￥" + f1;
		header.init(title, "提现", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.to(act, TixianActivity.class);
			}
		});
	}

	/** 初始化文本标签 */
	private void InitTextView() {
		point = findViewById(R.id.tweet_point);
		tabText1 = (TextView) findViewById(R.id.guest_text1);
		tabText2 = (TextView) findViewById(R.id.guest_text2);
		tabText3 = (TextView) findViewById(R.id.guest_text3);
		// Each listener carries a fixed page index 0, 1 or 2, matching the order of the pages
		// added in InitViewPager.
		tabText1.setOnClickListener(new MyOnClickListener(0));
		tabText2.setOnClickListener(new MyOnClickListener(1));
		tabText3.setOnClickListener(new MyOnClickListener(2));
	}

	/** 初始化ViewPager */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.guest_vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		// All three pages inflate the same layout; each is filled by the page object built for its
		// index further below.
		listViews.add(mInflater.inflate(R.layout.page_wollet, null));
		listViews.add(mInflater.inflate(R.layout.page_wollet, null));
		listViews.add(mInflater.inflate(R.layout.page_wollet, null));
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 初始化page
		new MoneyGetPage(this, listViews.get(0));
		new MoneySendPage(this, listViews.get(1));
		new TixianLogPage(this, listViews.get(2));
	}

	/** 初始化动画 */
	private void InitImageView() {
		offset = ScreenUtil.getWip(this) / 3;
		cursor = (ImageView) findViewById(R.id.guest_cursor);
		Bitmap bmpSrc = BitmapFactory.decodeResource(getResources(), R.drawable.line);
		// Scales the line drawable to one tab slot wide and 5 px tall, so the cursor spans exactly
		// one tab.
		Bitmap bmpRet = ThumbnailUtils.extractThumbnail(bmpSrc, offset, 5);
		cursor.setImageBitmap(bmpRet);
	}

	/**
	 * Resets all three tabs to grey first, then highlights only the tab at the index; an index
	 * outside 0–2 leaves all three grey.
	 */
	private void changeTextColor(int index) {
		tabText1.setTextColor(0xFF666666);
		tabText2.setTextColor(0xFF666666);
		tabText3.setTextColor(0xFF666666);
		if (index == 0) {
			tabText1.setTextColor(0xFF5C92E4);
		} else if (index == 1) {
			tabText2.setTextColor(0xFF5C92E4);
		} else if (index == 2) {
			tabText3.setTextColor(0xFF5C92E4);
		}
	}

	/** 标签点击监听 */
	private class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			mPager.setCurrentItem(index);
			// Colors are also set here directly, so the highlighted tab is correct even when the
			// pager does not report a page change.
			changeTextColor(index);
		}
	};

	/** 页面切换监听 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {

			Animation animation = null;
			// Each case slides from the old page's x to the new page's x (page times offset). With
			// offset 360, going from page 0 to 2 animates 0 → 720, and from 2 to 1 animates 720 →
			// 360.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(offset, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(offset * 2, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, offset, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(offset * 2, offset, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, offset * 2, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(offset, offset * 2, 0, 0);
				}
				break;
			}
			currIndex = arg0;
			// The cursor view never actually moves from x 0. Keeping the end state is what leaves
			// it under the chosen tab, and it is why each slide starts from the previous page's
			// absolute offset.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(100);
			cursor.startAnimation(animation);
			changeTextColor(arg0);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

}
