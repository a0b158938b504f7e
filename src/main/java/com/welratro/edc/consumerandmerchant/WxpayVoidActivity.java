/*
 * Runs the void screen. The user scans a code, and appendAccount can also add typed characters to
 * accountView. A scan result of the wrong length shows a failure alert. Otherwise the local
 * TXN_LOG is searched by invoice: a match opens WxpayDetailActivity with the row's fields, and a
 * miss sends a server request whose answer comes back through the cancel handler. Each database
 * helper opens and closes android.db itself, and the helpers, dialog fields and handler are
 * package-visible for the listeners and tasks built here.
 */
package com.welratro.edc.consumerandmerchant;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratro.edc.AndroidApplication;
import com.welratro.edc.R;
import com.welratro.edc.common.ReceiptGenerator;
import com.welratro.edc.entity.TxnLog;
import com.welratro.edc.loading.LoadingDialog;
import com.welratro.edc.utils.ApiRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WxpayVoidActivity extends BaseActivity {
	private TextView title;
	private ImageView scanImage;
	private String scanResult;	
	private Button gatheringButton;
	private Button num0Button;
	private Button num1Button;
	private Button num2Button;
	private Button num3Button;
	private Button num4Button;
	private Button num5Button;
	private Button num6Button;
	private Button num7Button;
	private Button num8Button;
	private Button num9Button;
	private Button cleanButton;
	private Button dzeroButton;
	private NumpadListener numpadListener;
	private SQLiteDatabase db;
	AlertDialog dialog;
	/**
	 * Holds the alert layout that bindViews inflates once and that every showAlert call refills.
	 */
	View alertView = null;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Handler handler = new WxpayVoidHandler(this);
	String alertText;
	TextView accountView;
	/**
	 * Static, so one request slot is shared across instances; it is replaced on each server
	 * lookup.
	 */
	static ApiRequest task = null;
	private AndroidApplication app;
	
	/**
	 * Looks up rows of any status for an invoice number. It returns null when the database cannot
	 * be opened or no row matches.
	 */
	TxnLog findTxnByInvoice(String invoiceNo) {
		TxnLog result = null;
		try {
			db = openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
		} catch (Exception ex) {
			return result;
		}
		
		String sql = "select * from TXN_LOG WHERE invoice_no = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(invoiceNo) });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			// sale and void rows both present: take the second one
			if (cursor.getCount() == 2) {
				cursor.moveToNext();
			}
			
			// For example, one matching row yields that row and two yield the second, while three
			// or more yield the first, because the cursor moves only when the count is exactly 2.
			result = new TxnLog();
			result.setTran_id(cursor.getString(cursor.getColumnIndex("tran_id")));
			result.setInvoice_no(cursor.getString(cursor.getColumnIndex("invoice_no")));
			result.setSales_amt(cursor.getString(cursor.getColumnIndex("sales_amt")));
			result.setCreate_date(cursor.getString(cursor.getColumnIndex("create_date")));
			result.setOut_trade_no(cursor.getString(cursor.getColumnIndex("out_trade_no")));
			result.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		}
		
		cursor.close();
		db.close();
		
		return result;
	}
	
	/**
	 * Fills the inflated alert layout with the icon, title and message, then hands display to
	 * WxpayVoidDialogRunnable through runOnUiThread.
	 */
	private void showAlert(int image, String status, String msg) {
		ImageView alertImg = (ImageView)alertView.findViewById(R.id.alert_img);
		TextView alertText = (TextView)alertView.findViewById(R.id.alert_text);
		TextView alertStatus = (TextView)alertView.findViewById(R.id.alert_title_text);
		alertImg.setImageResource(image);
		alertText.setText(msg);
		alertStatus.setText(status);
		
		runOnUiThread(new WxpayVoidDialogRunnable(this));
	}
	
	void startSave(TxnLog txn) {
		new Thread(new WxpayVoidSaveTask(this, txn)).start();
	}

	/**
	 * Appends the given characters to the current account text, e.g. "12" plus "3" gives "123".
	 */
	void appendAccount(CharSequence number) {
		String tmpNumStr = accountView.getText().toString();
		if (tmpNumStr == null) {
			tmpNumStr = "";
		}
		tmpNumStr += number;
		accountView.setText(tmpNumStr);
	}
	
	private void bindViews() {
		title = (TextView)findViewById(R.id.top_title);
		scanImage=(ImageView)findViewById(R.id.scanImgV);
		gatheringButton = (Button)findViewById(R.id.gathering);
		accountView = (TextView) this.findViewById(R.id.account);
		alertView = getLayoutInflater().inflate(R.layout.alert_ticket, null);
		
		num0Button = (Button)findViewById(R.id.num_0);
		num1Button = (Button)findViewById(R.id.num_1);
		num2Button = (Button)findViewById(R.id.num_2);
		num3Button = (Button)findViewById(R.id.num_3);
		num4Button = (Button)findViewById(R.id.num_4);
		num5Button = (Button)findViewById(R.id.num_5);
		num6Button = (Button)findViewById(R.id.num_6);
		num7Button = (Button)findViewById(R.id.num_7);
		num8Button = (Button)findViewById(R.id.num_8);
		num9Button = (Button)findViewById(R.id.num_9);
		cleanButton = (Button)findViewById(R.id.clean);
		dzeroButton = (Button)findViewById(R.id.dzero);
		// A single NumpadListener instance serves all twelve keypad buttons bound below.
		numpadListener = new NumpadListener(this);
		
		title.setText(R.string.cancel);
	}
	
	/**
	 * Writes a void row (status 1) dated at insert time. The open is not wrapped in a try, and a
	 * non-numeric sales_amt throws NumberFormatException before the insert.
	 */
	final void insertTxn(TxnLog txnLog) {
		db = openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
		
        ContentValues values = new ContentValues();
        values.put("tran_id", txnLog.getTran_id());
        values.put("invoice_no", txnLog.getInvoice_no());
        values.put("sales_amt",Double.parseDouble(txnLog.getSales_amt()));
        values.put("create_date", dateFormat.format(new Date()));
        values.put("out_trade_no", txnLog.getOut_trade_no());
        values.put("status", 1);
        
        db.insert("TXN_LOG", null, values);
        db.close();
    }
	
	private void bindListeners() {
		this.scanImage.setOnClickListener(new WxpayVoidScanListener(this));
		this.gatheringButton.setOnClickListener(new WxpayVoidSubmitListener(this));
		this.num0Button.setOnClickListener(this.numpadListener);
		this.num1Button.setOnClickListener(this.numpadListener);
		this.num2Button.setOnClickListener(this.numpadListener);
		this.num3Button.setOnClickListener(this.numpadListener);
		this.num4Button.setOnClickListener(this.numpadListener);
		this.num5Button.setOnClickListener(this.numpadListener);
		this.num6Button.setOnClickListener(this.numpadListener);
		this.num7Button.setOnClickListener(this.numpadListener);
		this.num8Button.setOnClickListener(this.numpadListener);
		this.num9Button.setOnClickListener(this.numpadListener);
		this.cleanButton.setOnClickListener(this.numpadListener);
		this.dzeroButton.setOnClickListener(this.numpadListener);
	}
	
	final void printTxn(TxnLog txnLog) {
		ReceiptGenerator.getInstance(this);
		ReceiptGenerator.saveReceipt(txnLog);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Only request code 1 with RESULT_OK is handled; any other result is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			this.scanResult = intent.getStringExtra("SCAN_RESULT");
			// Only a 28-character result is accepted; any other length shows the QR error alert.
			if (this.scanResult.length() != 28) {
				this.showAlert(R.drawable.alert_failed, this.getResources().getString(R.string.void_msg_fail), this.getResources().getString(R.string.void_qr_error));
			} else {
				// The local lookup uses the full 28-character text as invoice_no.
				TxnLog txnLog = this.findTxnByInvoice(this.scanResult);	
				if (txnLog != null) {
					Bundle bundle = new Bundle();
					bundle.putString("amt", txnLog.getSales_amt());
					bundle.putString("tranId", txnLog.getTran_id());
					bundle.putString("invoiceNo", txnLog.getInvoice_no());
					bundle.putString("tradeNo", txnLog.getOut_trade_no());
					bundle.putString("txnTime", txnLog.getCreate_date());
					bundle.putString("status", Integer.toString(txnLog.getStatus()));
					// The detail screen receives the row's fields under the keys it reads, with
					// status as a decimal string, e.g. 0 becomes "0".
					goToAnotherActivity(WxpayDetailActivity.class, bundle, false, 0, 0);
				} else {
					// not stored locally: ask the server
					LoadingDialog.show(this);
					// The request is built with the MAC key and app version from the base activity
					// and runs on its own thread; its reply goes to handler.
					task = ApiRequest.create(this, this.getMacKey(), this.getAppVer());
					// The server receives the text after the first 8 characters, e.g. the last 20
					// characters of a 28-character scan.
					task.putParam("invoiceNo", this.scanResult.substring(8));
		            task.setCancelHandler(handler);
		            new Thread(task).start();
				}
			}
   
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_void);
		this.initHeaderView();
		this.bindViews();
		this.bindListeners();
		app = (AndroidApplication)getApplicationContext();
		// Marks VOID as the current function on the shared application object.
		app.setCurrentFunction("VOID");
	}
}
