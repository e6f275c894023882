/*
 * Three independent checks run before voice features start. requestPermissions looks at what the
 * manifest declares, checkPermissions at what is actually granted at runtime, and init requires an
 * audio service and puts it into normal mode. Each check reports failure by throwing rather than
 * by returning a value.
 */
package com.yuntongxun.ecsdk.platformtools;

import java.util.Arrays;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

/**
 * 语音功能所需的权限与音频服务检查，不满足时抛出异常
 */
public class AudioSessionHelper {

	private static final String[] PERMISSIONS = { Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO };

	/**
	 * 应用清单必须声明所需权限
	 */
	public static void requestPermissions(Context context) throws Exception {
		String[] declared = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		for (String permission : PERMISSIONS) {
			// A manifest with no uses-permission entries yields a null array, which counts as
			// missing. The first absent permission, in PERMISSIONS order, is the one named in the
			// exception.
			if (declared == null || !Arrays.asList(declared).contains(permission)) {
				throw new SecurityException("Permission not declared in manifest: " + permission);
			}
		}
	}

	public static void checkPermissions(Context context) {
		for (String permission : PERMISSIONS) {
			// This also passes when the calling process of an IPC holds the permission, not only
			// this app.
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				throw new SecurityException("Permission denied: " + permission);
			}
		}
	}

	public static void init(Context context) {
		if (context.getSystemService(Context.AUDIO_SERVICE) == null) {
			throw new IllegalStateException("AudioManager not available");
		}
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
	}
}
