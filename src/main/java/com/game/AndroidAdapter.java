/*
 * Checks whether the audio-recording, audio-settings and external-storage read and write
 * permissions are already granted to the app, without requesting any of them.
 */
package com.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class AndroidAdapter
{
	private static final String TAG = "AndroidAdapter";
	
	/**
	 * 是否允许麦克风
	 * @param CoCosActivity
	 * @return true-允许 false-不允许
	 */
	public static boolean openMircrophonePermission(Context CoCosActivity)
	{
		// 6.0动态申请
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			PackageManager localPackageManager = CoCosActivity.getPackageManager();
			String pkg = CoCosActivity.getPackageName();
			String[] permission =
			{ "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.READ_EXTERNAL_STORAGE", 
					"android.permission.WRITE_EXTERNAL_STORAGE" };
			// Returns false at the first denied permission and logs it, so one missing storage
			// permission fails the check even when recording is granted. Below API 23 the method
			// always returns true.
			for (int i = 0; i < permission.length; i++)
			{
				if (PackageManager.PERMISSION_DENIED == localPackageManager.checkPermission(permission[i], pkg))
				{
					Log.w(TAG, "required permission not granted . permission = " + permission[i]);
					return false;
				}
			}
		}
		return true;
	}
}
