/*
 * Collects a launch-page image and a link, then submits them as an "addWelcome"/"common" request.
 * Tapping the image opens the photo picker with request code 1. A result code of 6666 shows a
 * thumbnail and stores the picked path in the ImageView's tag. The button calls getAction, which
 * checks the link and then the image, starts the image upload and returns the action. add() sends
 * that action and closes the screen when JsonTask.Prompt reports success.
 */
package com.pelnevia.im.ui.console;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.bean.FileURL;
import com.nzh.cmn.img.ByteFactory;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.FileTask;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;

public class WelcomeAddActivity extends BaseActivity {

	private ImageView iv;
	private EditText et;

	private WelcomeAddActivity act;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_welcome_add, "添加启动页");
		act = this;
		initView();

	}

	private void initView() {
		iv = (ImageView) findViewById(R.id.welcome_img);
		et = (EditText) findViewById(R.id.welcome_url);
		Button btn = (Button) findViewById(R.id.welcome_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Action action = getAction();
				if (action != null) {
					add(action);
				}
			}
		});
		
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.toPhotoActivity(act, 1);
			}
		});
	}

	/**
	 * Returns null after a toast when the trimmed link is empty or no image has been picked. The
	 * link is checked first, so if both are missing only the link message appears.
	 */
	private Action getAction() {
		Action action = Action.build(this, "addWelcome", "common");
		String linkStr = et.getText().toString().trim();
		if (linkStr.length() == 0) {
			action = null;
			ToastUtil.show(this, "请输入跳转链接");
		} else {
			action.put("link", linkStr);
			
			
			// The tag is set only by onActivityResult, so it stays null until an image has been
			// picked.
			String path = (String) iv.getTag();
			if (path == null) {
				ToastUtil.show(act, "请添加图片");
				action = null;
			}else {
				FileURL fu = new FileURL("theme", path);
				
				// The action carries the URL that FileURL gives for the "theme" folder. The upload
				// starts here, separately from the JSON request that add() sends.
				action.put("image", fu.getUrl());
				
				FileTask task = new FileTask(this, fu);
				task.upLoad();
			}
		}
		return action;
	}

	private void add(final Action action) {
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				boolean flag = JsonTask.Prompt(act, map, "添加成功");
				if(flag){
					act.finish();
				}
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 6666 is handled, whatever the request code; any other result leaves the
		// image and tag unchanged.
		if(resultCode == 6666){
			String path = CommonUtil.getPath(data);
			// The thumbnail is only for display; the tag keeps the full path, which getAction uses
			// for the upload.
			Bitmap bitmap = ByteFactory.getBreviaryBitmap(path);
			iv.setImageBitmap(bitmap);
			iv.setTag(path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
