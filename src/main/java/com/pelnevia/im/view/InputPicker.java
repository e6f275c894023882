/*
 * Lays out the attachment grid under a chat input and routes each cell tap. The image cell opens
 * the photo activity, the camera cell starts a capture into a fixed file, and the location cell
 * opens TcentMapActivity for a result. The coin, voice, video and money cells call back into the
 * PickerListener. The hosting context must be an Activity so that results come back to it, and
 * setPickerListener must be called before any callback cell is tapped.
 */
package com.pelnevia.im.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.listener.PickerListener;
import com.pelnevia.im.ui.common.TcentMapActivity;
import com.pelnevia.im.utils.IntentUtil;

import java.io.File;

public class InputPicker extends TableLayout {
	public static final int IMAGE_PICK_OK = 13423;
	private PickerListener listener;
	public static final String FILENAME = "tmp.jpg";

	public void setPickerListener(PickerListener listener) {
		this.listener = listener;
	}

	public InputPicker(Context c) {
		super(c);
	}

	public InputPicker(Context c, AttributeSet as) {
		super(c, as);
		// The cast throws for a non-Activity context. The activity is needed for
		// startActivityForResult and for toasts.
		act = (Activity) c;
		LayoutInflater.from(act).inflate(R.layout.view_input_picker, this);
		image = (LinearLayout) findViewById(R.id.view_inputpicker_img);
		camera = (LinearLayout) findViewById(R.id.view_inputpicker_camera);
		give = (LinearLayout) findViewById(R.id.view_inputpicker_give);
		ask = (LinearLayout) findViewById(R.id.view_inputpicker_ask);
		voice = (LinearLayout) findViewById(R.id.view_inputpicker_voice);
		vedio = (LinearLayout) findViewById(R.id.view_inputpicker_vedio);
		loc = (LinearLayout) findViewById(R.id.view_inputpicker_loc);
		money = (LinearLayout) findViewById(R.id.view_inputpicker_money);
		// Listeners are attached last, after every cell has been found.
		setListener();
	}

	/**
	 * In groups the coin, voice and video entries are hidden but keep their space, so the other
	 * cells do not move.
	 */
	public void init(boolean isGroup) {
		if (isGroup) {
			ask.setVisibility(View.INVISIBLE);
			give.setVisibility(View.INVISIBLE);
			vedio.setVisibility(View.INVISIBLE);
			voice.setVisibility(View.INVISIBLE);
		}
	}

	private Activity act;

	private LinearLayout image;
	private LinearLayout camera;
	private LinearLayout give;
	private LinearLayout ask;
	private LinearLayout voice;
	private LinearLayout vedio;
	private LinearLayout loc;
	private LinearLayout money;

	private void setListener() {
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.toPhotoActivity(act, 1);
			}
		});
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
		give.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.giveCoin();
			}
		});
		ask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.askCoin();
			}
		});
		voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.requestVoice();
			}
		});
		vedio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.requestVideo();
			}
		});
		loc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, TcentMapActivity.class);
				intent.putExtra("btn", "发送");
				// The map screen gets a button label through the "btn" extra. Its result returns
				// to the host activity's onActivityResult under request code 879878.
				act.startActivityForResult(intent, 879878);
			}
		});
		money.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.sendMoney();
			}
		});
	}
	/**
	 * The camera writes to one fixed file, .pelnevia/tmp.jpg on external storage, so each shot
	 * replaces the last. The result arrives under request code 2.
	 */
	private void takePhoto() {
		// check sd card
		String storageState = Environment.getExternalStorageState();
		// Capture is only attempted when external storage is mounted; otherwise a toast is shown
		// and nothing is launched.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory() + "/.pelnevia");
				if (!dir.exists()) {
					dir.mkdirs();// auto make dirs
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, FILENAME);
				// Passing a file Uri as EXTRA_OUTPUT asks the camera app to write the full image
				// to that file instead of returning a small bitmap in the result.
				Uri u = Uri.fromFile(f); // to take realPath
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				act.startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(act, "没有找到储存目录");
			}
		} else {
			ToastUtil.show(act, "没有储存卡");
		}
	}
}
