package com.pelnevia.im.ui.tweet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nzh.cmn.adapter.MyPagerAdapter;
import com.nzh.cmn.dialog.ListDialog;
import com.nzh.cmn.view.ViewHeader;
import com.pelnevia.im.R;
import com.pelnevia.im.ui.common.OnExitActivity;
import com.pelnevia.im.utils.ExitApplication;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.utils.ScreenUtil;
import com.pelnevia.im.utils.UIHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed screen with three tabs: page 0 is the all-posts list, page 1 is the user's own posts and
 * page 2 is replies. A cursor image slides under the selected tab header.
 */
public class TweetActivity extends OnExitActivity {
	private TweetReplyPage replayPage;
	private TweetMyPage myPage;
	private TweetAllPage allPage;

	private ViewPager mPager;// 页卡内容
	private List<View> listViews;// Tab页面列表
	private ImageView cursor;// 动画图片
	private View point;
	private TextView t1, t2, t3;// 页卡头标

	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号

	public static final String NAME = "TweetActivity";
	private TweetActivity act;
	/**
	 * Set by TweetAddActivity after a successful post. It is read in onRestart so the all-posts
	 * page reloads once when the user returns.
	 */
	public static boolean ALL_REFREASH = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		// The handler is registered under NAME so other code can reach it through app. It is
		// unregistered in onDestroy.
		app.register(NAME, handler);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_tweet);

		initHeader();
		InitImageView(); // 初始化动画
		InitTextView();
		InitViewPager();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (allPage != null) {
			if (ALL_REFREASH) {
				// The flag is cleared before refreshing, so one post causes only one reload.
				ALL_REFREASH = false;
				allPage.refresh();
			}
		}
	}

	@Override
	protected void onDestroy() {
		app.unRegister(NAME);
		myPage = null;
		allPage = null;
		replayPage = null;
		super.onDestroy();
	}

	/**
	 * Any message, whatever its content, shows the unread dot. The same handler is given to every
	 * page.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			point.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The unread count is re-read on every resume, so the dot matches the stored state after
		// returning from another screen.
		int count = dbMsg.loadUnReadBBSCount();
		if (count > 0) {
			point.setVisibility(View.VISIBLE);
		} else {
			point.setVisibility(View.GONE);
		}
	}

	private void initHeader() {
		ViewHeader header = (ViewHeader) findViewById(R.id.tweet_header);
		header.init("动态", "发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListDialog();
			}
		});
	}

	private void showListDialog() {
		final ListDialog dialog = new ListDialog(this, "选择", new String[] { "普通动态", "悬赏动态" });
		dialog.setOnListClickListener(new ListDialog.OnListClickListener() {
			@Override
			public void onClick(String str) {
				if (str.equals("普通动态")) {
					IntentUtil.to(act, TweetAddActivity.class, "isMoney", "0");
				} else {
					IntentUtil.to(act, TweetAddActivity.class, "isMoney", "1");
				}
			}
		});
	}

	private void InitTextView() {
		point = findViewById(R.id.tweet_point);
		t1 = (TextView) findViewById(R.id.guest_text1);
		t2 = (TextView) findViewById(R.id.guest_text2);
		t3 = (TextView) findViewById(R.id.guest_text3);
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.guest_vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.page_tweet, null));
		listViews.add(mInflater.inflate(R.layout.page_tweet, null));
		listViews.add(mInflater.inflate(R.layout.page_tweet, null));
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Only pages 0 and 1 are built here. The reply page is built in onPageSelected, and a new
		// one is created each time tab 2 is selected.
		allPage = new TweetAllPage();
		allPage.init(this, listViews.get(0), handler);
		myPage = new TweetMyPage();
		myPage.init(this, listViews.get(1), handler);
	}

	private void InitImageView() {
		// Each tab is a third of the width from ScreenUtil.getWip. For example, 1080 gives an
		// offset of 360, the cursor bitmap becomes 360 x 5, and tab 2 sits at x = 720.
		offset = ScreenUtil.getWip(this) / 3;
		cursor = (ImageView) findViewById(R.id.guest_cursor);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, offset, 5);
		cursor.setImageBitmap(bitmap);
	}

	/**
	 * Called whenever the reply tab is entered or left, which hides the dot here and in the outer
	 * tab bar.
	 */
	public void updatePoint() {
		point.setVisibility(View.GONE);
		UIHandler.notifyTab(app, 6);
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the pager item fires onPageSelected, which moves the cursor. The header
			// colour is also set here directly.
			mPager.setCurrentItem(index);
			changeTextColor(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * The cursor moves from currIndex * offset to position * offset. For example, going from
		 * tab 2 to tab 0 translates from 2 * offset to 0.
		 */
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(offset, 0, 0, 0);
				} else if (currIndex == 2) {
					updatePoint();
					animation = new TranslateAnimation(offset * 2, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, offset, 0, 0);
				} else if (currIndex == 2) {
					updatePoint();
					animation = new TranslateAnimation(offset * 2, offset, 0, 0);
				}
				break;
			case 2:
				// Opening the reply tab rebuilds its page and marks all BBS messages read before
				// the cursor moves.
				replayPage = new TweetReplyPage();
				replayPage.init(act, listViews.get(2), handler);
				updatePoint();
				dbMsg.markAllBBS();
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, offset * 2, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(offset, offset * 2, 0, 0);
				}
				break;
			}
			// currIndex must be updated here, because the next animation's start x is derived from
			// it.
			currIndex = position;
			// Fill-after keeps the cursor drawn at the end x. The view itself never moves, which
			// is why every animation starts from the old tab's absolute x.
			animation.setFillAfter(true);
			animation.setDuration(100);
			cursor.startAnimation(animation);
			changeTextColor(position);
		}
	}

	/**
	 * Every header is reset to grey first. An id outside 0..2 leaves all three grey.
	 */
	private void changeTextColor(int id) {
		t1.setTextColor(0xff666666);
		t2.setTextColor(0xff666666);
		t3.setTextColor(0xff666666);
		if (id == 0) {
			t1.setTextColor(0xff5C92E4);
		} else if (id == 1) {
			t2.setTextColor(0xff5C92E4);
		} else if (id == 2) {
			t3.setTextColor(0xff5C92E4);
		}
	}

}
