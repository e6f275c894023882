/*
 * Mutable holder tying a camera index and name to its array of capture modes.
 */
package com.yuntongxun.ecsdk;

public class CameraInfo {	
	public int index;
	public CameraCapability caps[];
	public String name;
}
