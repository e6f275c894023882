/*
 * Builds a paged picker of face images for an EditText. Each tab icon rebuilds the ViewPager with
 * grid pages, filled from drawables named face_N within a fixed number range. Tapping a face
 * appends <img src='face_N'/> markup to the editor, drawn as a scaled ImageSpan, so the user sees
 * the picture while the text keeps the markup. init(EditText) must run before pages are built or
 * tapped, because pages hand the editor to FaceListAdapter and clicks append to it. Switching tabs
 * replaces the pager adapter and drops the previous pages.
 */
package com.pelnevia.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nzh.cmn.adapter.MyPagerAdapter;
import com.pelnevia.im.R;
import com.pelnevia.im.adapter.FaceListAdapter;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FaceView extends RelativeLayout {

	private BaseActivity act;
	private ViewPager mPager;
	private EditText et;
	private MyPagerAdapter adapter;

	public FaceView(Context context) {
		super(context);
	}

	public FaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	// 表情选择显示的高度
	private int height;

	private ImageView iv_del;
	private ImageView iv_qq;
	private ImageView iv_tieba;
	private ImageView iv_weixin;
	private ImageView iv_ali;
	private ImageView iv_momo;

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a BaseActivity; it is kept for inflating pages and for resolving
		// drawables by name.
		this.act = (BaseActivity) context;
		LayoutInflater.from(act).inflate(R.layout.view_face, this);
		// 获得表情面板高度，主表情界面使用
		mPager = (ViewPager) findViewById(R.id.face_vPager);
		RelativeLayout.LayoutParams params = (LayoutParams) mPager.getLayoutParams();
		// The pager's layout height is read once here and handed to every FaceListAdapter.
		this.height = params.height;

		iv_del = (ImageView) findViewById(R.id.face_del);
		iv_qq = (ImageView) findViewById(R.id.face_qq);
		iv_tieba = (ImageView) findViewById(R.id.face_tieba);
		iv_weixin = (ImageView) findViewById(R.id.face_weixin);
		iv_ali = (ImageView) findViewById(R.id.face_ali);
		iv_momo = (ImageView) findViewById(R.id.face_momo);
		// One shared listener serves all five tab icons and tells them apart by view id.
		OnChangeListener listener = new OnChangeListener();
		iv_qq.setOnClickListener(listener);
		iv_tieba.setOnClickListener(listener);
		iv_weixin.setOnClickListener(listener);
		iv_momo.setOnClickListener(listener);
		iv_ali.setOnClickListener(listener);
		iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FaceView.this.et.getSelectionStart();
			}
		});

		
	}

	/**
	 * Side length in pixels of the square bitmap inserted into the editor. init sets it from the
	 * editor's height, and setFaceHeight can override it.
	 */
	private int face_height;

	public void setFaceHeight(int height) {
		this.face_height = height;
	}
	public void init(EditText et) {
		this.et = et;
		// The default pages are built before face_height is set, which is enough because
		// face_height is only read when a face is tapped.
		initTieba();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) et.getLayoutParams();
		// Example: an editor laid out 40 px high gives 34 px faces. The cast requires the editor
		// to sit in a LinearLayout.
		this.face_height = params.height - 6;
	}
	public void fillFace(int from, int to, FaceListAdapter adapter) {
		// The end bound is exclusive: from 200 to 221 looks up face_200 through face_220, which is
		// 21 names.
		for (int i = from; i < to; i++) {
			int resource_ID = getResources().getIdentifier("face_" + i, "drawable", act.getPackageName());
			// getIdentifier returns 0 for a missing drawable, so gaps in the numbering are skipped
			// and leave no empty cells.
			if (resource_ID != 0) {
				adapter.put(resource_ID, "face_" + i);
			}
		}
	}

	private void createFacePage(int beg, int end, List<View> listViews) {
		// Each call inflates a fresh page with its own grid and adapter and appends it to
		// listViews, so call order fixes page order.
		ViewGroup faceLayout = (ViewGroup) this.act.getLayoutInflater().inflate(R.layout.page_face, null);
		// 初始化表情面板
		final GridView grid = (GridView) faceLayout.findViewById(R.id.page_face_grid);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 消除GridView的点击黄晕
		final FaceListAdapter adapter = new FaceListAdapter(act, et, height);
		grid.setAdapter(adapter);
		fillFace(beg, end, adapter);
		listViews.add(faceLayout);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter item is a map whose "name" entry holds the drawable name, such as
				// face_205.
				@SuppressWarnings("unchecked")
				String name = (String) adapter.getItem(position).get("name");
				// 把表情描述文字放入真实文字中用以发送
				String face = "<img src='" + name + "'/>";
				int resource_ID = FaceView.this.act.getResources().getIdentifier(name, "drawable",
						FaceView.this.act.getPackageName());
				Bitmap bitmap = BitmapFactory.decodeResource(FaceView.this.act.getResources(), resource_ID);
				// extractThumbnail scales and center-crops the bitmap to a face_height square so
				// it fits the text line.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, FaceView.this.face_height, FaceView.this.face_height);
				ImageSpan imageSpan = new ImageSpan(FaceView.this.act, bitmap);
				SpannableString spannableString = new SpannableString(face);
				// The span covers the whole markup string, so the editor draws the image in place
				// of the text while getText still holds the <img> markup. EXCLUSIVE_EXCLUSIVE
				// keeps text typed at either edge out of the span.
				spannableString.setSpan(imageSpan, 0, face.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				FaceView.this.et.append(spannableString);

			}
		});
	}
	
	/**
	 * Every init method follows the same steps: build pages from its ranges, wrap them in a new
	 * MyPagerAdapter, and return to the first page. Here two pages cover face_200 to face_238.
	 */
	public void initTieba() {
		List<View> listViews = new ArrayList<View>();
		createFacePage(200, 221, listViews);
		createFacePage(221, 239, listViews);
		this.adapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		adapter.notifyDataSetChanged();
	}
	public void initQQ() {
		List<View> listViews = new ArrayList<View>();
		// Four pages of up to 21 faces each cover face_0 to face_73.
		createFacePage(0, 21, listViews);
		createFacePage(21, 42, listViews);
		createFacePage(42, 63, listViews);
		createFacePage(63, 74, listViews);
		this.adapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		adapter.notifyDataSetChanged();
	}
	public void initWeibo() {
	}

	public void initWeixin() {
		List<View> listViews = new ArrayList<View>();
		createFacePage(100, 121, listViews);
		createFacePage(121, 124, listViews);
		this.adapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		adapter.notifyDataSetChanged();
	}

	public void initMomo() {
		List<View> listViews = new ArrayList<View>();
		createFacePage(300, 321, listViews);
		createFacePage(321, 342, listViews);
		createFacePage(342, 363, listViews);
		createFacePage(363, 367, listViews);
		this.adapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		adapter.notifyDataSetChanged();
	}
	public void initAli() {
		List<View> listViews = new ArrayList<View>();
		createFacePage(400, 421, listViews);
		createFacePage(421, 440, listViews);
		this.adapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		adapter.notifyDataSetChanged();
	}

	class OnChangeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// col_normal has zero alpha, so unselected tabs show no background, while the active
			// tab gets an opaque light grey.
			int col_active = 0xFFE5E5E5;
			int col_normal = 0x00CCCCCC;
			// All tabs are cleared first. A known id then leaves only its own tab highlighted; an
			// unknown id leaves every tab cleared.
			iv_qq.setBackgroundColor(col_normal);
			iv_tieba.setBackgroundColor(col_normal);
			iv_weixin.setBackgroundColor(col_normal);
			iv_momo.setBackgroundColor(col_normal);
			iv_ali.setBackgroundColor(col_normal);
			iv_tieba.setBackgroundColor(col_normal);
			switch (id) {
			case R.id.face_qq:
				iv_qq.setBackgroundColor(col_active);
				initQQ();
				break;
			case R.id.face_tieba:
				iv_tieba.setBackgroundColor(col_active);
				initTieba();
				break;
			case R.id.face_weixin:
				iv_weixin.setBackgroundColor(col_active);
				initWeixin();
				break;
			case R.id.face_momo:
				iv_momo.setBackgroundColor(col_active);
				initMomo();
				break;
			case R.id.face_ali:
				iv_ali.setBackgroundColor(col_active);
				initAli();
				break;
			default:
				break;
			}
		}
	}

}
