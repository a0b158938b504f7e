package com.welratro.edc.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welratro.edc.R;

public class LoadingDialog {

	/**
	 * One shared dialog for the whole app; each show cancels the one before, so dismiss closes
	 * the only one left.
	 */
	private static Dialog dialog;

	public static void dismiss() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	public static void show(Context context) {
		dismiss();
		dialog = new Dialog(context, R.style.TransDialog);
		ProgressBar progressBar = new ProgressBar(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(progressBar, params);
		// The back key cannot close it; only dismiss does.
		dialog.setCancelable(false);
		dialog.show();
	}

}
