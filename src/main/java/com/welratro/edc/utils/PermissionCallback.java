/*
 * Receives the outcome of a permission request: false if any permission was denied, plus a map
 * from each permission name to its grant code.
 */
package com.welratro.edc.utils;

import java.util.Map;

public interface PermissionCallback {

	public void onResult(boolean result,Map grantResults);
}
