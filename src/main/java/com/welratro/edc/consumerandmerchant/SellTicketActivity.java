/*
 * Shows a grid of buttons built from the button_name string array and receives scan results under
 * request code 1. The grid is rebuilt in every onResume, and its column count follows orientation:
 * 4 in landscape and 2 in portrait, reapplied on configuration changes. A result whose SCAN_RESULT
 * is exactly 32 characters is passed as qrCode to TicketActivity, and anything else shows an error
 * dialog. Back leaves through exitApp, while the quit area asks for confirmation first.
 */
package com.welratro.edc.consumerandmerchant;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.welratro.edc.AndroidApplication;
import com.welratro.edc.R;
import com.welratro.edc.adapter.ButtonGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellTicketActivity extends BaseActivity {

	AndroidApplication app;
	private RecyclerView btnRecycler;
	private List buttonList = null;
	private LinearLayout quitLayout;
	/**
	 * Grid columns; onResume and onConfigurationChanged set it before each layout manager is
	 * built.
	 */
	private int spanCount = 2;
	private void bindViews() {
		btnRecycler = (RecyclerView) findViewById(R.id.btnRecycler);
		quitLayout = (LinearLayout) findViewById(R.id.quit);
	}
	private void bindListeners() {
		quitLayout.setOnClickListener(new SellTicketQuitClickListener(this));
	}
	/**
	 * The positive button goes to SellTicketQuitConfirmListener and the negative one to
	 * SellTicketDismissListener.
	 */
	final void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.quit_msg));
		builder.setMessage(getResources().getString(R.string.isQuit));
		builder.setPositiveButton(getResources().getString(R.string.enter),
				new SellTicketQuitConfirmListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel_msg),
				new SellTicketDismissListener(this));
		builder.show();
	}
	/**
	 * An empty array only logs, leaving whatever adapter the recycler already holds.
	 */
	private void loadButtons() {
		buttonList = buildButtonData();
		if (buttonList == null || buttonList.size() == 0) {
			Log.i("data", "data is null");
		} else {
			setupRecycler();
		}
	}
	/**
	 * Each label becomes a map with a single "name" key, the shape handed to ButtonGridAdapter;
	 * three labels give three one-entry maps.
	 */
	public List buildButtonData() {
		String[] btnText = getResources().getStringArray(R.array.button_name);
		List data = new ArrayList();
		for (int index = 0; index < btnText.length; index++) {
			Map map = new HashMap();
			map.put("name", btnText[index]);
			data.add(map);
		}
		return data;
	}
	
	/**
	 * Reads buttonList, so loadButtons must fill it first.
	 */
	public void setupRecycler() {
		ButtonGridAdapter buttonGridAdapter = new ButtonGridAdapter(this, buttonList);
		btnRecycler.setAdapter(buttonGridAdapter);
		GridLayoutManager gridlayoutManager = new GridLayoutManager(this, spanCount);
		btnRecycler.setLayoutManager(gridlayoutManager);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A null code or one of the wrong length, for example 31 characters, gets the error dialog
		// and no navigation.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String qrCode = intent.getStringExtra("SCAN_RESULT");
			if (qrCode == null || qrCode.length() != 32) {
				alertDialogShow(R.string.msg_errmsg_qrcode,R.string.promptMsgTitle);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("qrCode", qrCode);
				goToAnotherActivity(TicketActivity.class, bundle, false, 0, 0);
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			spanCount = 4;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			spanCount = 2;
		}
		// A new layout manager applies the updated spanCount to the existing adapter.
		GridLayoutManager gridlayoutManager = new GridLayoutManager(this, spanCount);
		btnRecycler.setLayoutManager(gridlayoutManager);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sellticket);

		setHeader("Store Name", getResources().getString(R.string.header_quit),R.drawable.logout,0);
		bindViews();
		app = (AndroidApplication) getApplicationContext();

		bindListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.exitApp();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Orientation is read again here because the grid is rebuilt on every resume.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			spanCount = 4;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			spanCount = 2;
		}
		loadButtons();
	}
}
