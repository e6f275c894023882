/*
 * Unlike StringUtils.getFileExt, the result keeps the dot: "a/b.jpg" gives ".jpg", while "a.b/c"
 * and null give "".
 */
package com.yuntongxun.kitsdk.utils;

/**
 * 文件名工具
 */
public class FileUtils {

	/**
	 * 扩展名，带点（如 ".jpg"）；没有扩展名时为 ""
	 */
	public static String getExtension(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		return dot >= 0 && dot > name.lastIndexOf('/') ? name.substring(dot) : "";
	}
}
