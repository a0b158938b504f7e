/*
 * Finishes the camera setup screen when the permission request is refused and starts the camera
 * when it is granted. Only the accepted flag is read; grantResults is ignored.
 */
package com.welratro.edc.consumerandmerchant;

import com.welratro.edc.utils.PermissionCallback;

import java.util.Map;

class CameraInitPermissionCallback implements PermissionCallback { 

	final CameraInitActivity cameraInitActivity;
	
	CameraInitPermissionCallback(CameraInitActivity cameraInitActivity) {
		this.cameraInitActivity = cameraInitActivity;
	}
	
	@Override
	public void onResult(boolean accepted, Map grantResults) {
		if (!accepted) {
			this.cameraInitActivity.finish();
		} else {
			this.cameraInitActivity.startCamera();
		}
	}
	
}
