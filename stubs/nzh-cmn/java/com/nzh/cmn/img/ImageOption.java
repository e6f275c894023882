// Stand-in for the missing com.nzh.cmn library: the display size and decode bound of an image.
package com.nzh.cmn.img;

public class ImageOption {
	int width, height, limipidW, limipidH;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLimipidW(int limipidW) {
		this.limipidW = limipidW;
	}

	public void setLimipidH(int limipidH) {
		this.limipidH = limipidH;
	}

	String key(String key) {
		return key + "#" + width + "x" + height + "/" + limipidW + "x" + limipidH;
	}
}
