/*
 * Supplies the shared helpers of every screen. These cover starting other screens with an optional
 * Bundle and transition, leaving the app, the root and network checks, three kinds of alert, a
 * confirm dialog and two header layouts. Config values come through ConfigReader's instance and
 * the version through PackageManager. The header methods look views up by id, so they work only
 * after setContentView with a layout that holds those ids.
 */
package com.welratro.edc.consumerandmerchant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welratro.edc.R;
import com.welratro.edc.common.ConfigReader;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * The base of every screen: navigation, the alert and confirm dialogs, the header and the
 * start-up checks.
 */
public class BaseActivity extends Activity {
	/**
	 * getClass() gives the running subclass, so log lines carry the concrete screen's name.
	 */
	protected Logger logger = Logger.getLogger(getClass());
	/** The confirm dialog; its listeners dismiss it themselves. */
	AlertDialog msgDialog;
	/** The header's menu spinner. */
	Spinner menuSpinner;
	/** False until the selection event that the spinner fires on creation has been skipped. */
	boolean spinnerReady = false;

	/** The MAC key from res/xml/config. */
	public String getMacKey() {
		// Read through ConfigReader.getInstance on every call; it returns whatever the config
		// holds under MAC_KEY.
		return ConfigReader.getInstance(this).getConfigValue("MAC_KEY");
	}

	public String getAppVer() {
		try {
			// Flag 0 asks for no extra package data; only versionName is used.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Callers get null here and must allow for it.
			return null;
		}
	}

	/**
	 * Null extras means none are added. The transition override must follow startActivity to apply
	 * to it, and finishing afterwards removes this screen so Back cannot return to it.
	 */
	public void goToAnotherActivity(Class cls, Bundle extras, boolean finishThis, int enterAnim, int exitAnim) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		overridePendingTransition(enterAnim, exitAnim);
		if (finishThis) {
			finish();
		}
	}

	public void startAnotherActivityForResult(Class cls, Bundle extras, int requestCode, int enterAnim, int exitAnim) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// The result comes back to this activity's onActivityResult with requestCode; the
		// transition override again follows the start.
		startActivityForResult(intent, requestCode);
		overridePendingTransition(enterAnim, exitAnim);
	}

	/** Leaves the app by finishing its screens. */
	public void exitApp() {
		// finishAffinity closes this activity and those below it in the task that share its
		// affinity; it does not kill the process.
		finishAffinity();
	}

	/**
	 * Returns true on a test-keys build tag or when any of four fixed su or Superuser paths
	 * exists. For example, a "release-keys" build with none of those files gives false.
	 */
	public boolean isRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk" };
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo networkInfo = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * The argument order here is message then title, the reverse of customAlertShow's title then
	 * message.
	 */
	public void alertDialogShow(int message, int title) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.enter, new DismissDialogOnClickListener(this)).show();
	}

	public void customAlertShow(int icon, int title, int message) {
		// Resolves the two string ids and delegates, so both overloads show the same dialog.
		customAlertShow(icon, getString(title), getString(message));
	}

	public void customAlertShow(int icon, String title, String message) {
		new AlertDialog.Builder(this).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.enter, new DismissAlertOnClickListener(this)).show();
	}

	/** OK leaves the app. */
	public void customAlertShowAndLeaveApp(int icon, int title, int message) {
		// setCancelable(false) stops Back and outside taps from closing the dialog, so OK is the
		// only way out.
		new AlertDialog.Builder(this).setIcon(icon).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.enter, new LeaveAppOnClickListener(this)).show();
	}

	public void customConfirmShow(int icon, int title, int message, View.OnClickListener onConfirm) {
		// The positive button's real listener is set on the Button after show(), because getButton
		// returns null before show(). A listener given to the Builder would dismiss the dialog on
		// every click.
		msgDialog = new AlertDialog.Builder(this).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.enter, null)
				.setNegativeButton(R.string.cancel_msg, new DismissDialogOnClickListener(this)).show();
		msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(onConfirm);
	}

	/** The WeChat Pay screens' header: the menu spinner. */
	public void initHeaderView() {
		// Needs a layout that contains menu_spinner. Setting the adapter leads to the initial
		// selection event that spinnerReady exists to skip.
		menuSpinner = (Spinner) findViewById(R.id.menu_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.wxpay_menu,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		menuSpinner.setAdapter(adapter);
		menuSpinner.setOnItemSelectedListener(new WxpaySpinnerListener(this));
		menuSpinner.setOnTouchListener(new SpinnerResetTouchListener(this));
	}

	/** Header without the menu; a null quit text or a 0 icon hides that part. */
	public void setHeader(String title, String quitText, int quitIcon, int settingIcon) {
		((TextView) findViewById(R.id.top_title)).setText(title);
		// This variant always hides the menu spinner, and initHeaderView never makes it visible
		// again.
		findViewById(R.id.menu_spinner).setVisibility(View.GONE);
		TextView quitTextView = (TextView) findViewById(R.id.quit_text);
		if (quitText == null) {
			quitTextView.setVisibility(View.GONE);
		} else {
			quitTextView.setText(quitText);
		}
		// 0 is never a valid resource id, which is why it serves as the hide signal.
		if (quitIcon == 0) {
			findViewById(R.id.quit_icon).setVisibility(View.GONE);
		} else {
			((ImageView) findViewById(R.id.quit_icon)).setImageResource(quitIcon);
		}
		// The view hidden is setting, while the image goes into setting_icon.
		if (settingIcon == 0) {
			findViewById(R.id.setting).setVisibility(View.GONE);
		} else {
			((ImageView) findViewById(R.id.setting_icon)).setImageResource(settingIcon);
		}
	}

	/** Header with the title alone. */
	public void setHeader(int title) {
		// Null and 0s hide the quit text, quit icon and settings; the whole quit area is then
		// hidden as well.
		setHeader(getString(title), null, 0, 0);
		findViewById(R.id.quit).setVisibility(View.GONE);
	}
}
