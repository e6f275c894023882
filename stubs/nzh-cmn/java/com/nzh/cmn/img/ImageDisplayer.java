// Stand-in for the missing com.nzh.cmn library: fits a bitmap to an ImageOption's size.
package com.nzh.cmn.img;

import android.app.Activity;
import android.graphics.Bitmap;

public class ImageDisplayer {
	private final ImageOption op;

	public ImageDisplayer(Activity act, ImageOption op) {
		this.op = op;
	}

	/** Stretched to width x height, the aspect ratio not kept. */
	public Bitmap createUnRatio(Bitmap bmp) {
		if (bmp == null || op.width <= 0 || op.height <= 0)
			return bmp;
		return Bitmap.createScaledBitmap(bmp, op.width, op.height, true);
	}
}
