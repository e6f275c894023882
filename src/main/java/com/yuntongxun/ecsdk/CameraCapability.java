/*
 * Mutable holder for one camera capture mode: maximum frame rate, width, height and index.
 */
package com.yuntongxun.ecsdk;

public class CameraCapability {
	public int maxFPS;
	public int width;
	public int height;
	public int index;
}
