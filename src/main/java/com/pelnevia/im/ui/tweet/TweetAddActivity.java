/*
 * Runs an Android screen for composing a post with text and up to nine images, plus an answer key
 * and amount in reward mode ("isMoney" equal to "1"). onCreate reads the mode, then initView wires
 * the views, restores a saved draft from Share and starts the image strip with one add tile. Image
 * tiles are FrameLayouts inside picker_parent, and picker always points at the current empty add
 * tile, which onActivityResult fills from the camera or the gallery before a new add tile is
 * appended. Sending asks for confirmation, then add collects the tagged paths, submits them
 * through JsonTask, and on success uploads the files, clears the draft and either pays or
 * finishes.
 */
package com.pelnevia.im.ui.tweet;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.bean.FileURL;
import com.nzh.cmn.dialog.ListDialog;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.img.ByteFactory;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.FileTask;
import com.pelnevia.im.data.Share;
import com.pelnevia.im.listener.PayListener;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.pay.PayAction;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.utils.ScreenUtil;
import com.pelnevia.im.view.FaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TweetAddActivity extends BaseActivity {
	private TweetAddActivity act;
	private TextView btn_send;
	private FaceView faceView;
	private LinearLayout picker_parent;
	private LinearLayout key_parent;
	private HorizontalScrollView scroll;
	private TextView text_limit;
	private TextView image_limit;
	public EditText et_amount;
	public EditText et_key;
	public EditText et_content;

	/**
	 * The empty add tile the next chosen image fills; null once nine tiles exist and no add tile
	 * is shown.
	 */
	private ImageView picker;
	private OnImageSelectListener listener;
	/**
	 * Maximum number of characters kept in the post text; the watcher truncates anything longer.
	 */
	private static final int LIMIT = 500;
	private static final int WIDTH = 120;
	/**
	 * Key under which the draft text is stored in the Share file named by FILE.
	 */
	private static final String KEY = "tweet";
	private static final String FILE = "editer";
	public static final String FILENAME = "tmp.jpg";
	private Share sp;
	/**
	 * Compared with "1" through equals, so the extra must be present when the screen starts.
	 */
	private String isMoney;
	/**
	 * Set by takePhoto before the camera launches and read back in onActivityResult, because the
	 * camera result carries no path of its own.
	 */
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		isMoney = getIntent().getStringExtra("isMoney");
		btn_send = ThemeUtil.setTheme(this, R.layout.activity_tweet_add, "发布动态");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setText("发布");
		initView();
		setEditHeight();
	}

	/**
	 * Reward mode reserves 45dp more for the visible key row, so the editor becomes
	 * ScreenUtil.getHip minus 495dp instead of minus 450dp.
	 */
	private void setEditHeight() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) et_content.getLayoutParams();
		if (isMoney.equals("1")) {
			params.height = ScreenUtil.getHip(this) - ScreenUtil.dip2px(this, 495);
			key_parent.setVisibility(View.VISIBLE);
		} else {
			params.height = ScreenUtil.getHip(this) - ScreenUtil.dip2px(this, 450);
			key_parent.setVisibility(View.GONE);
		}
	}

	public void initView() {
		et_amount = (EditText) findViewById(R.id.tweetadd_amount);
		et_key = (EditText) findViewById(R.id.tweetadd_key);
		key_parent = (LinearLayout) findViewById(R.id.tweetadd_key_parent);
		faceView = (FaceView) findViewById(R.id.tweetadd_face);
		picker_parent = (LinearLayout) findViewById(R.id.tweetadd_img_parent);
		et_content = (EditText) findViewById(R.id.tweetadd_content);
		text_limit = (TextView) findViewById(R.id.tweetadd_text_limit);
		image_limit = (TextView) findViewById(R.id.tweetadd_image_limit);
		scroll = (HorizontalScrollView) findViewById(R.id.tweetadd_picker_scroll);

		listener = new OnImageSelectListener();
		faceView.init(et_content);
		// Each face cell gets a sixth of 180dp, e.g. 360px at density 2 gives 60px.
		float faceHeight = ScreenUtil.dip2px(act, 180) / (float) 6;
		faceView.setFaceHeight((int) faceHeight);
		addImagePicker();

		sp = new Share(this, FILE);
		// Restores unsent text saved by the text watcher; the draft is cleared only after a
		// successful post.
		if (sp.getValue(KEY) != null) {
			et_content.setText(sp.getValue(KEY));
		}

		text_limit.setText(String.valueOf(et_content.length()) + "/" + LIMIT);
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String content = et_content.getText().toString().trim();
				// Blank or whitespace-only text does nothing, and no dialog is shown.
				if (!content.equals("")) {
					final SelectDialog dialog = new SelectDialog(act, "温馨提示", "发布色情和广告信息一经发现将被永久封禁,请确认是健康向上的内容.", "取消", "确定发布");
					dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
						@Override
						public void onConfirm() {
							add(content);
						}

						@Override
						public void onCancel() {
						}
					});
				}
			}
		});

		et_content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String cString = s.toString();
				int number = cString.length();
				// Clearing and then appending the truncated text leaves the cursor at the end and
				// fires this callback again with exactly 500 characters, so the stored draft never
				// exceeds LIMIT.
				if (number > LIMIT) {
					cString = cString.substring(0, LIMIT);
					et_content.setText("");
					et_content.append(cString);
				}
				// The draft is saved on every change, so leaving the screen keeps the text.
				sp.putValue(KEY, cString);
				text_limit.setText(String.valueOf(cString.length()) + "/" + LIMIT);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Returns the new add tile, or null when the strip already holds nine tiles.
	 */
	private ImageView addImagePicker() {
		int count = picker_parent.getChildCount();
		// Existing children are all filled tiles at this point, so e.g. three images show "3/9"
		// before the fourth, empty tile is added.
		image_limit.setText(String.valueOf(count) + "/9");
		if (count < 9) {
			// Earlier tiles stop opening the chooser and show their delete buttons; only the
			// newest tile stays a picker.
			for (int i = 0; i < count; i++) {
				FrameLayout view = (FrameLayout) picker_parent.getChildAt(i);
				ImageView iv = (ImageView) view.getChildAt(0);
				iv.setOnClickListener(null);
				ImageView ivDel = (ImageView) view.getChildAt(1);
				ivDel.setVisibility(View.VISIBLE);
			}
			final FrameLayout frame = new FrameLayout(this);
			ImageView iv = new ImageView(this);
			setImageViewSize(iv);
			frame.addView(iv);
			iv.setImageResource(R.drawable.imagepicker_add);
			ImageView ivDel = new ImageView(this);
			ivDel.setImageResource(R.drawable.ic_image_del);
			ivDel.setVisibility(View.GONE);
			int width = ScreenUtil.dip2px(this, 20);
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, width);
			param.gravity = Gravity.TOP | Gravity.RIGHT;
			ivDel.setLayoutParams(param);
			ivDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picker_parent.removeView(frame);
					// A null picker means the strip was full with no add tile, so deleting one
					// restores it; otherwise the count subtracts the add tile, e.g. 4 children
					// give "3/9".
					if (picker == null) {
						picker = addImagePicker();
					} else {
						image_limit.setText(String.valueOf(picker_parent.getChildCount() - 1) + "/9");
					}
				}
			});
			frame.addView(ivDel);
			picker_parent.addView(frame);
			iv.setOnClickListener(listener);
			// Queued rather than run directly, so the scroll happens after this call returns and
			// the new tile is in place.
			handler.post(runnable);
			return iv;
		} else {
			return null;
		}
	}

	private void add(String content) {
		final StringBuilder sb = new StringBuilder();
		final List<FileURL> list = new ArrayList<FileURL>();
		int count = picker_parent.getChildCount();
		for (int i = 0; i < count; i++) {
			FrameLayout view = (FrameLayout) picker_parent.getChildAt(i);
			ImageView iv = (ImageView) view.getChildAt(0);
			// Only tiles tagged with a path count; the add tile is never tagged.
			String path = CommonUtil.toString(iv.getTag());
			if (!"".equals(path)) {
				FileURL fileurl = new FileURL("theme", path);
				list.add(fileurl);
				sb.append(fileurl.getUrl() + "|");
			}
		}
		if (sb.length() > 0) {
			// Drops the trailing separator, e.g. "a|b|" becomes "a|b".
			String images = sb.substring(0, sb.length() - 1);
			String key = et_key.getText().toString().trim();
			float amount = 0;
			// Outside reward mode the amount stays 0 and the key is sent as typed, even though its
			// row is hidden.
			if (isMoney.equals("1")) {
				if(key.length()==0){
					ToastUtil.show(act, "请输入悬赏答案!");
					return;
				}
				String amount_str = et_amount.getText().toString().trim();
				try {
					// An empty or non-numeric amount throws here and is reported by the catch;
					// parsed amounts under 0.01, e.g. 0.005, are rejected.
					amount = Float.parseFloat(amount_str);
					if (amount < 0.01f) {
						ToastUtil.show(act, "悬赏金额不少于1元");
						return;
					}
				} catch (Exception e) {
					ToastUtil.show(act, "请输入正确的金额");
					return;
				}
			}
			Action action = Action.build(act, "addTheme", "theme");
			action.put("content", content);
			action.put("isMoney", isMoney);
			action.put("amount", amount);
			action.put("contentKey", key);
			action.put("images", images);
			JsonTask task = new JsonTask(action);
			task.showLoading(this, "正在发表");
			task.start(new TaskListener() {
				@Override
				public void onExecute(Map<String, Object> map) {
					String result = (String) map.get("result");
					// Files are uploaded only after the server accepts the post; any other result
					// text is shown as a toast.
					if (result.equals("success")) {
						for (FileURL fileUrl : list) {
							FileTask task = new FileTask(act, fileUrl);
							task.upLoad();
						}
						sp.clear();
						TweetActivity.ALL_REFREASH = true;
						
						String sign=NzhUtil.toString(map.get("sign"));
						String info=NzhUtil.toString(map.get("info"));
						// A non-empty sign means the post needs payment, so the screen stays open
						// until pay reports success.
						if (sign.length()>0) {
							pay(sign,info);
							return;
						}else {
							ToastUtil.show(act, "发表成功!");
							act.finish();
						}
					} else {
						ToastUtil.show(act, result);
					}
				}

				@Override
				public void onErr(String url, String errStr) {
					ToastUtil.show(act, errStr);
				}
			});
		} else {
			ToastUtil.show(act, "请添加图片!");
		}
	}

	private void setImageViewSize(ImageView iv) {
		// Tiles are 120dp squares with 5px side margins.
		int width = ScreenUtil.dip2px(this, WIDTH);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, width);
		param.setMargins(5, 0, 5, 0);
		iv.setLayoutParams(param);
	}

	class OnImageSelectListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			picker = (ImageView) v;
			final ListDialog dialog = new ListDialog(act, "选择", new String[] { "从相册选择", "拍照" });
			dialog.setOnListClickListener(new ListDialog.OnListClickListener() {
				@Override
				public void onClick(String str) {
					if (str.equals("拍照")) {
						takePhoto();
					} else {
						// Subtracts the add tile to get the filled count, so e.g. 3 images plus
						// the add tile allow 6 more from the gallery.
						int count = picker_parent.getChildCount() - 1;
						IntentUtil.toPhotoActivity(act, 9 - count);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the camera request from takePhoto. The camera writes to the path
		// chosen for that capture, which fills the current add tile.
		if (requestCode == 2 && resultCode != RESULT_CANCELED) {
			String path = photoPath;
			picker.setTag(path);
			picker.setImageBitmap(ByteFactory.getBreviaryBitmap(path));
			picker = addImagePicker();
		} else if (resultCode == 6666) {
			String json = data.getStringExtra("photos");
			List<String> list = JSON.parseArray(json, String.class);
			// Each path fills the current add tile and appends another, stopping once the strip
			// reaches nine tiles and addImagePicker returns null.
			for (String path : list) {
				picker.setTag(path);
				picker.setImageBitmap(ByteFactory.getBreviaryBitmap(path));
				picker = addImagePicker();
				if (picker == null) {
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			// HorizontalScrollView clamps scrollTo to its content width, so 1200px reaches the end
			// of any narrower strip.
			scroll.scrollTo(1200, 0);
		}
	};

	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// The directory is created on demand so the camera has somewhere to write
				// the photo.
				File dir = new File(Environment.getExternalStorageDirectory() + "/.pelnevia");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The millisecond prefix, e.g. "<millis>_tmp.jpg", gives each capture its own file
				// instead of overwriting the last one.
				File f = new File(dir, System.currentTimeMillis() + "_" + FILENAME);
				photoPath = f.getPath();
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				// Request code 2 is what onActivityResult checks to treat the result as a camera
				// photo.
				act.startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(act, "没有找到储存目录");
			}
		} else {
			ToastUtil.show(act, "没有储存卡");
		}
	}
	
	private void pay(String sign,String info){
		PayAction action = new PayAction(this, sign, info);
		action.pay(new PayListener() {
			@Override
			public void success() {
				// Only a completed payment closes the screen; paying and failure leave it open
				// with the post already created and the draft cleared.
				act.finish();
			}
			
			@Override
			public void paying() {}
			@Override
			public void fail() {}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Brings back the mode after the activity is recreated, matching the value written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			isMoney = savedInstanceState.getString("isMoney");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("isMoney", isMoney);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
