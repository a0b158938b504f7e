/*
 * Requests at runtime any listed permissions that are not yet granted, always with request code
 * 18. It turns the matching result into one boolean and a name-to-code map for a
 * PermissionCallback. The activity's result handler must forward its arguments to
 * handlePermissionResult for the callback to run.
 */
package com.welratro.edc.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

	public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
		// Results for any other request code are ignored and reach no callback.
		if (requestCode == 18) {
			boolean result = true;
			Map res = new HashMap();
			// Stops at the shorter array. Empty arrays, as from an interrupted request, give true
			// with an empty map.
			for (int i = 0; i < Math.min(permissions.length, grantResults.length); i++) {
				res.put(permissions[i], grantResults[i]);
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					result = false;
				}
			}
			if (callback != null) {
				callback.onResult(result, res);
			}
		}
	}

	public static boolean checkAndRequestPermissions(Activity activity, String[] permissions) {
		// Below API 23, or with a null or empty list, it returns true without checking, since
		// older releases grant permissions at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null && permissions.length > 0) {
			List permList = new ArrayList();
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
					permList.add(permission);
				}
			}

			if (permList.size() > 0) {
				String[] temp = new String[permList.size()];
				// false means a request has started, and the answer arrives later through
				// handlePermissionResult.
				activity.requestPermissions((String[]) permList.toArray(temp), 18);
				return false;
			}
		}
		return true;
	}
}
