package com.welratro.edc.consumerandmerchant;

import com.welratro.edc.utils.PermissionCallback;

import java.util.Map;

class CameraInitCallback implements PermissionCallback { 

	final CameraInitActivity that;
	
	CameraInitCallback(CameraInitActivity that) {
		this.that = that;
	}
	
	@Override
	public void onResult(boolean accepted, Map grantResults) {
		if (!accepted) {
			this.that.finish();
		} else {
			this.that.startCamera();
		}
	}
	
}
