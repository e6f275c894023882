// Stand-in for the missing com.nzh.cmn library: shows one image (extra "url": an image URL or a local path).
package com.nzh.cmn.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nzh.cmn.R;
import com.nzh.cmn.img.ByteFactory;
import com.nzh.cmn.img.RomoteResource;
import com.nzh.cmn.utils.ScreenUtil;
import com.nzh.cmn.utils.ToastUtil;

public class ImageActivity extends SuperActivity {
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		iv = (ImageView) findViewById(R.id.image_iv);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		final String url = String.valueOf(getIntent().getStringExtra("url"));
		final int w = ScreenUtil.getWip(this), h = ScreenUtil.getHip(this);
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bmp = url.startsWith("http") ? RomoteResource.loadBySize(url, w, h)
						: ByteFactory.getOriginalBitmap(url);
				runOnUiThread(new Runnable() {
					public void run() {
						if (bmp != null)
							iv.setImageBitmap(bmp);
						else
							ToastUtil.show(ImageActivity.this, "图片加载失败");
					}
				});
			}
		}).start();
	}
}
