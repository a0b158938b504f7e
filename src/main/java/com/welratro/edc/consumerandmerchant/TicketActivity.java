/*
 * Shows tickets for a scanned qrCode and lets the user apply them, running the static AppSession
 * on worker threads. initData reads the merchant, account and session ids from the application
 * object and qrCode from the intent extras; onCreate then binds the views and sends the inquiry at
 * once. Both requests put the same four parameters and differ only in the handler given to the
 * session: inquiryHandler for the listing and applyHandler for the apply. showTickets fills the
 * list, and the TicketCallback onError shows a failure alert.
 */
package com.welratro.edc.consumerandmerchant;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welratro.edc.AndroidApplication;
import com.welratro.edc.R;
import com.welratro.edc.adapter.TicketListAdapter;
import com.welratro.edc.request.RequestBuilder;
import com.welratro.edc.loading.LoadingDialog;
import com.welratro.edc.utils.AppSession;
import com.welratro.edc.utils.TicketCallback;

import java.util.List;

public class TicketActivity extends BaseActivity implements TicketCallback {
	/**
	 * Static, and reassigned on every initData.
	 */
	public static RequestBuilder requestBuilder = null;
	private static AppSession appSession = null;
	private AndroidApplication app;
	Button applyBtn;
	private Button cancelBtn;
	Gson gson = new Gson();
	String macKey = null;
	private String appVer = null;
	private TicketButtonListener clickListener = null;
	private String qrCode;
	private String merchId = null;
	private String acctId = null;
	private String sessionId = null;
	private RecyclerView ticketsRecycler;
	/**
	 * inquiryHandler receives inquiry results, and applyHandler receives apply results.
	 */
	private Handler inquiryHandler = new InquiryResponseHandler(this);
	private Handler applyHandler = new TicketResponseHandler(this);
	/**
	 * Builds a new vertical layout manager and adapter on each call, replacing any earlier list.
	 */
	final void showTickets(List ticketList) {
		LinearLayoutManager ticketLayoutManager = new LinearLayoutManager(this);
		TicketListAdapter adapter = new TicketListAdapter(ticketList, this);
		this.ticketsRecycler.setLayoutManager(ticketLayoutManager);
		this.ticketsRecycler.setAdapter(adapter);
	}

	private void initData() {
		app = (AndroidApplication) getApplicationContext();

		macKey = this.getMacKey();
		appVer = this.getAppVer();
		merchId = app.getMerchId();
		acctId = app.getUserName();
		sessionId = app.getSessionId();
		requestBuilder = RequestBuilder.getInstance();
		requestBuilder.configure(this, macKey, appVer);
		appSession = AppSession.create(this, macKey, appVer);
		Bundle bundle = getIntent().getExtras();
		// Expects the qrCode extra that SellTicketActivity sends after a valid scan.
		qrCode = bundle.getString("qrCode");
	}
	private void bindViews() {
		ticketsRecycler = (RecyclerView) findViewById(R.id.ticketsRecycler);
		applyBtn = (Button) findViewById(R.id.apply);
		cancelBtn = (Button) findViewById(R.id.cancel);
		// One listener instance is attached to both buttons.
		clickListener = new TicketButtonListener(this);
		applyBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
	}
	/**
	 * Sends the same parameters as requestApply, and only the handler set on appSession differs.
	 */
	private void requestOrder() {
		LoadingDialog.show(TicketActivity.this);
		appSession.putParam("merchId", merchId);
		appSession.putParam("acctId", acctId);
		appSession.putParam("sessionId", sessionId);
		appSession.putParam("qrCode", qrCode);
		// The inquiry handler is set before the thread starts so the result follows the listing
		// path, not the apply path.
		appSession.setInquiryHandler(inquiryHandler);
		new Thread(appSession).start();
	}
	@Override
	public void onError() {
		showAlert(R.drawable.alert_failed, R.string.msg_get_order_fail);
	}
	final void goBackToSell() {
		// Clears the current order and restarts SellTicketActivity with request code 1, then
		// finishes so this screen does not stay on the back stack.
		app.setCurrentOrder(null);
		startAnotherActivityForResult(SellTicketActivity.class, null,
				1, 0, 0);
		this.finish();
	}

	final void requestApply() {
		LoadingDialog.show(TicketActivity.this);
		appSession.putParam("merchId", merchId);
		appSession.putParam("acctId", acctId);
		appSession.putParam("sessionId", sessionId);
		appSession.putParam("qrCode", qrCode);
		appSession.setTradeHandler(applyHandler);
		new Thread(appSession).start();
	}
	/**
	 * Builds a custom alert from the alert_ticket layout with the given icon and message resource.
	 */
	public void showAlert(int resId, int textResId) {
		View alertView = getLayoutInflater().inflate(R.layout.alert_ticket,
				null);
		ImageView alertImg = (ImageView) alertView.findViewById(R.id.alert_img);
		TextView alertText = (TextView) alertView.findViewById(R.id.alert_text);
		alertImg.setImageResource(resId);
		alertText.setText(getResources().getString(textResId));
		// The dialog is created and shown first because its OK listener needs the dialog instance.
		AlertDialog dialog = new AlertDialog.Builder(TicketActivity.this)
				.setView(alertView).show();

		Button okBtn = (Button) alertView.findViewById(R.id.okBtn);

		okBtn.setOnClickListener(new DismissDialogListener(this, dialog));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket);
		setHeader(R.string.apply_ticket);
		// initData must come before requestOrder, which sends the ids and qrCode it sets.
		initData();
		bindViews();
		requestOrder();
	}
}
