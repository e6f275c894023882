// Stand-in for the missing com.nzh.cmn library: loads a server image into an ImageView in the background, cached on disk.
package com.nzh.cmn.img;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nzh.cmn.utils.NzhUtil;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseImgLoader {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	/** The url each view waits for: a recycled row shows only its latest image. */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();
	protected final Activity act;
	private final ImageOption op = new ImageOption();
	private boolean circle;
	private int errImg, noSdImg, nullImg;

	protected BaseImgLoader(Activity act) {
		this.act = act;
		op.limipidW = op.limipidH = 600;
	}

	/** The image host; a url is appended to it. */
	protected abstract String getPath();

	/** The cache folder's name (see FileCache). */
	protected abstract String getCachePath();

	public BaseImgLoader circle() {
		circle = true;
		return this;
	}

	public BaseImgLoader errImg(int res) {
		errImg = res;
		return this;
	}

	public BaseImgLoader noSdImg(int res) {
		noSdImg = res;
		return this;
	}

	public BaseImgLoader nullImg(int res) {
		nullImg = res;
		return this;
	}

	/** Decode bound. */
	public BaseImgLoader limpid(int w, int h) {
		op.limipidW = w;
		op.limipidH = h;
		return this;
	}

	/** Size the bitmap is scaled to. */
	public BaseImgLoader size(int w, int h) {
		op.width = w;
		op.height = h;
		return this;
	}

	public void load(final ImageView iv, Object url) {
		final String u = NzhUtil.toString(url);
		WANTED.put(iv, u);
		final String full = u.startsWith("http") ? u : getPath() + u;
		final String key = (circle ? "circle:" : "") + full;
		Bitmap hit = u.length() == 0 ? null : MemoryChache.load(key, op);
		if (u.length() == 0 || hit != null) {
			show(iv, hit, nullImg);
			return;
		}
		final File dir = new File(FileCache.getDirectory(getCachePath()));
		if (!dir.canWrite()) {
			show(iv, null, noSdImg);
			return;
		}
		show(iv, null, nullImg);
		POOL.execute(new Runnable() {
			public void run() {
				Bitmap bmp = null;
				try {
					File f = FileCache.file(getCachePath(), u);
					if (!f.isFile()) {
						byte[] data = RomoteResource.fetch(full);
						if (data != null)
							FileCache.write(f, data);
					}
					bmp = f.isFile() ? shape(ByteFactory.decode(f.getPath(), op.limipidW, op.limipidH)) : null;
					MemoryChache.save(key, op, bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap b = bmp;
				MAIN.post(new Runnable() {
					public void run() {
						if (u.equals(WANTED.get(iv)))
							show(iv, b, errImg);
					}
				});
			}
		});
	}

	private void show(ImageView iv, Bitmap bmp, int res) {
		if (bmp != null)
			iv.setImageBitmap(bmp);
		else if (res != 0)
			iv.setImageResource(res);
	}

	private Bitmap shape(Bitmap bmp) {
		if (bmp == null)
			return null;
		if (circle) {
			int s = Math.min(bmp.getWidth(), bmp.getHeight());
			Bitmap out = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
			BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix m = new Matrix();
			m.setTranslate(-(bmp.getWidth() - s) / 2f, -(bmp.getHeight() - s) / 2f);
			shader.setLocalMatrix(m);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setShader(shader);
			new Canvas(out).drawCircle(s / 2f, s / 2f, s / 2f, p);
			bmp = out;
		}
		if (op.width > 0 && op.height > 0)
			bmp = Bitmap.createScaledBitmap(bmp, op.width, op.height, true);
		return bmp;
	}
}
