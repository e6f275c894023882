/*
 * Adds a game entry with a name, link, sort order and icon. Tapping the icon opens a photo picker,
 * and onActivityResult shows the chosen picture and stores its local path as the image view's tag,
 * which the add button requires. add registers the game with the server using a URL built from
 * that path. It uploads the icon file only after the server reports success, then closes the
 * screen.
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

public class GameAddActivity extends BaseActivity{

	private GameAddActivity act;
	private EditText et_name,et_url,et_index;
	private ImageView iv_avator;
	private Button btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		act = this;
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_game_add,"游戏增加");
		initView();
	}
	
	private void initView(){
		iv_avator = (ImageView) findViewById(R.id.game_add_avator);
		et_name = (EditText) findViewById(R.id.game_add_name);
		et_url = (EditText) findViewById(R.id.game_add_url);
		et_index = (EditText) findViewById(R.id.game_add_index);
		btn = (Button) findViewById(R.id.game_add_btn);
		
		iv_avator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//打开相册,返回一个本地路径
				IntentUtil.toPhotoActivity(act,1);
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = et_name.getText().toString().trim();
				String url = et_url.getText().toString().trim();
				String index = et_index.getText().toString().trim();
				// All three text fields must be non-empty after trimming. The index must also
				// parse as an int, which is checked below.
				if(name.length() == 0 || url.length() == 0 || index.length() == 0){
					ToastUtil.show(act, "信息填写不完整");
					return;
				}
				// Only onActivityResult sets the tag, so a null tag means no icon has been chosen
				// yet.
				if(iv_avator.getTag() == null){
					ToastUtil.show(act, "请选择游戏图标");
					return;
				}
				// A non-integer index lands in the NumberFormatException branch. Any other
				// exception thrown by add is swallowed without a message.
				try{
					int orderNo = Integer.parseInt(index);
					add(name,url,orderNo);
				}catch(NumberFormatException e){
					ToastUtil.show(act, "排序必须为整数");
				}catch(Exception e){}
			}
		});
	}

	
	private void add(String name,final String url,int orderNo){
		String path = (String) iv_avator.getTag();
		// This one FileURL, made from the local path under "theme", provides both the URL stored
		// with the game and the target of the later upload.
		final FileURL fileUrl = new FileURL("theme", path);
		
		Action action = new Action("addGame","common");
		action.put("name", name);
		action.put("url", url);
		action.put("orderNo", orderNo);
		action.put("avator",fileUrl.getUrl());
		JsonTask task = new JsonTask(action);
		task.showLoading(this, "正在添加");
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				String result = (String) map.get("result");
				// A result other than "success" is shown as-is and the screen stays open. The icon
				// is uploaded only in the success branch.
				if(!"success".equals(result)){
					ToastUtil.show(act, result);
				}else{
					FileTask task = new FileTask(act,fileUrl);
					task.upLoadAvator();
					
					ToastUtil.show(act, "添加成功!");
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
		// Only result code 6666 is handled. Any other result, including a cancelled picker, leaves
		// the previous icon and tag unchanged.
		if(resultCode == 6666){
			String path = CommonUtil.getPath(data);
			Bitmap bitmap = ByteFactory.getAvatorBitmap(path);
			iv_avator.setImageBitmap(bitmap);//显示图片
			iv_avator.setTag(path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
