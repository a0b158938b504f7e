/*
 * Lets the user key in an amount on a numeric keypad, scans a code with a customized capture
 * screen and sends a payment request on a worker thread. Digits build up in amount through
 * appendDigit, and the formatted text in accountView is what startScan reads and stores in the
 * application as the amount. A scan result under request code 1 that passes the length, digit and
 * prefix check starts an ApiRequest with the amount in hundredths, replying to payHandler.
 * Transactions are logged to a TXN_LOG table in a local SQLite database set up in onCreate, and
 * receipts go through ReceiptGenerator.
 */
package com.welratro.edc.consumerandmerchant;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.welratro.edc.AndroidApplication;
import com.welratro.edc.R;
import com.welratro.edc.entity.TxnLog;
import com.welratro.edc.common.ReceiptGenerator;
import com.welratro.edc.loading.LoadingDialog;
import com.welratro.edc.utils.ApiRequest;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WxpayActivity extends BaseActivity {

	AndroidApplication app;
	/**
	 * Static; a new one is created for each accepted scan.
	 */
	private static ApiRequest payTask = null;
	private DecimalFormat amountFormat = new DecimalFormat("#.##");
	/**
	 * Each digit enters at the hundredths place after the previous amount shifts left one place.
	 */
	private double unitStep = 0.01;
	TextView accountView;
	double amount = 0.0;
	private StringBuffer amountBuffer = null;
	private Button num0Btn;
	private Button num1Btn;
	private Button num2Btn;
	private Button num3Btn;
	private Button num4Btn;
	private Button num5Btn;
	private Button num6Btn;
	private Button num7Btn;
	private Button num8Btn;
	private Button num9Btn;
	private Button cleanBtn;
	private Button dzeroBtn;
	private Button gatheringBtn;
	private WxpayKeypadListener keypadListener;
	private String authCode;
	AlertDialog alertDialog;
	/**
	 * Inflated once in bindViews and refilled by every showPayAlert call.
	 */
	View alertView = null;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private long startTime = 0;
	/**
	 * Payment response handler
	 */
	private Handler payHandler = new WxpayPayHandler(this);
	private SQLiteDatabase db;
	/**
	 * Opens android.db and creates TXN_LOG. If the table already exists, execSQL throws, the trace
	 * is printed and onCreate carries on.
	 */
	private void createTxnTable() {
		try {
			if (db == null) {
				db = this.openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
			}
			db.execSQL("CREATE TABLE TXN_LOG (_id INTEGER PRIMARY KEY AUTOINCREMENT, tran_id VARCHAR, "
					+ "invoice_no VARCHAR, sales_amt DOUBLE, create_date VARCHAR, out_trade_no VARCHAR, status INTEGER)");
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only fills the reused alertView here; the dialog itself is handled by WxpayDialogRunnable on
	 * the UI thread.
	 */
	private void showPayAlert(int resId, String msg, String content) {
		ImageView alertImg = (ImageView) alertView.findViewById(R.id.alert_img);
		TextView alertText = (TextView) alertView.findViewById(R.id.alert_text);
		TextView alertTitleText = (TextView) alertView.findViewById(R.id.alert_title_text);
		alertImg.setImageResource(resId);
		alertText.setText(content);
		alertTitleText.setText(msg);
		runOnUiThread(new WxpayDialogRunnable(this));
	}
	/**
	 * Saving runs on its own thread through WxpayLogSaveTask.
	 */
	void startSave(TxnLog txnLog) {
		new Thread(new WxpayLogSaveTask(this,txnLog)).start();
	}
	/**
	 * Works as a shift register: after 1, 2 and 3 the amount is 1.23; pressing 4 gives 1.23 × 10 +
	 * 0.04 = 12.34, which formats to "12.34".
	 */
	void appendDigit(CharSequence text) {
		double currentFactor = Integer.parseInt(text.toString()) * unitStep;
		amount *= 10;
		amount = currentFactor + amount;
		String amt = amountFormat.format(amount);
		String[] arrayStr = amt.split("\\.");
		// The integer part sets the limit: 1234567.89 has seven integer digits, so the display is
		// not updated, although amount itself has already changed.
		int integerDigits = arrayStr[0].length();
		if (integerDigits <= 6) {
			int dotIndex = amt.indexOf('.');

			// Pads to two decimals, so "12" becomes "12.00" and "12.3" becomes "12.30".
			if (dotIndex == -1) {
				amt += ".00";
			} else {
				if (arrayStr[1].length() == 1) {
					amt += "0";
				}
			}
			accountView.setText(amt);
		}
	}
	private boolean isNumeric(String str) {
		   // The pattern allows zero digits, so an empty string also matches; onActivityResult
		   // checks the length before this.
		   Pattern pattern = Pattern.compile("[0-9]*");
		   Matcher isNum = pattern.matcher(str);
		   if( !isNum.matches()){
		       return false;
		   }
		   return true;
	}
	private void bindViews() {
		accountView = (TextView) findViewById(R.id.account);
		num0Btn = (Button) findViewById(R.id.num_0);
		num1Btn = (Button) findViewById(R.id.num_1);
		num2Btn = (Button) findViewById(R.id.num_2);
		num3Btn = (Button) findViewById(R.id.num_3);
		num4Btn = (Button) findViewById(R.id.num_4);
		num5Btn = (Button) findViewById(R.id.num_5);
		num6Btn = (Button) findViewById(R.id.num_6);
		num7Btn = (Button) findViewById(R.id.num_7);
		num8Btn = (Button) findViewById(R.id.num_8);
		num9Btn = (Button) findViewById(R.id.num_9);
		cleanBtn = (Button) findViewById(R.id.clean);
		dzeroBtn = (Button) findViewById(R.id.dzero);
		gatheringBtn = (Button) findViewById(R.id.gathering);
		alertView = getLayoutInflater().inflate(R.layout.alert_ticket, null);
	}
	/**
	 * sales_amt comes from app.getAmount rather than from txnLog, so startScan must have stored
	 * the amount first; status is written as 0.
	 */
	final void saveTxnLog(TxnLog txnLog) {
		db = this.openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
		ContentValues logMap = new ContentValues();
		logMap.put("tran_id", txnLog.getTran_id());
		logMap.put("invoice_no", txnLog.getInvoice_no());
		logMap.put("sales_amt", Double.parseDouble(app.getAmount()));
		logMap.put("create_date", dateFormat.format(new Date()));
		logMap.put("out_trade_no", txnLog.getOut_trade_no());
		logMap.put("status", 0);
		db.insert("TXN_LOG", null, logMap);
		db.close();
	}
	private void bindListeners() {
		num0Btn.setOnClickListener(keypadListener);
		num1Btn.setOnClickListener(keypadListener);
		num2Btn.setOnClickListener(keypadListener);
		num3Btn.setOnClickListener(keypadListener);
		num4Btn.setOnClickListener(keypadListener);
		num5Btn.setOnClickListener(keypadListener);
		num6Btn.setOnClickListener(keypadListener);
		num7Btn.setOnClickListener(keypadListener);
		num8Btn.setOnClickListener(keypadListener);
		num9Btn.setOnClickListener(keypadListener);
		cleanBtn.setOnClickListener(keypadListener);
		dzeroBtn.setOnClickListener(keypadListener);
		gatheringBtn.setOnClickListener(keypadListener);
		// The quit and setting views are looked up directly and share the keypad listener.
		findViewById(R.id.quit).setOnClickListener(keypadListener);
		findViewById(R.id.setting).setOnClickListener(keypadListener);
	}
	final void printTxnLog(TxnLog txnLog) {
		// The returned instance is not kept; saveReceipt is then called statically.
		ReceiptGenerator.getInstance(WxpayActivity.this);
		ReceiptGenerator.saveReceipt(txnLog);
	}

	final void startScan() {
		String amt = accountView.getText().toString();
		String[] arrayStr = amt.split("\\.");
		// An empty or zero amount, compared by value in each of its three forms, shows a toast
		// instead of scanning.
		if (amt == null || amt.equals("") || new BigDecimal(amt).equals(new BigDecimal("0.00")) || new BigDecimal(amt).equals(new BigDecimal("0.0")) || new BigDecimal(amt).equals(new BigDecimal(0))) {
			// Picks one of two toasts depending on whether the integer part is longer than six
			// digits.
			if (arrayStr[0].length() > 6) {
				Toast.makeText(getApplicationContext(), "金額超過限制！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "請輸入正確的金額！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("amt", accountView.getText().toString());
			app.setAmount(accountView.getText().toString());
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int surfaceWidth = size.x;
			// Scan height is 900/1280 of the screen height, so a 1280-pixel-tall screen gives 900.
			int surfaceHeight = size.y * 900 / 1280;
			int moveHeight = size.y * 8 / 39;
			Intent intent = new Intent(WxpayActivity.this, CaptureActivity.class);
	        intent.setAction("com.google.zxing.client.android.SCAN");
	        intent.putExtra("CUSTOMIZE_OFFSET_MOVE", -100);
	        intent.putExtra("CHARACTER_SET", "ISO-8859-15");
	        intent.putExtra("SCAN_WIDTH", size.x);
	        intent.putExtra("SCAN_HEIGHT", surfaceHeight);
	        intent.putExtra("CUSTOMIZE_NAME", "銷售");
	        intent.putExtra("CUSTOMIZE_AMOUNT", "交易金額 : HKD " + app.getAmount());
	        intent.putExtra("CUSTOMIZE_SECOND_HEIGH", size.y * 17 / 80);
	        intent.putExtra("CUSTOMIZE_BUTTON_HEIGH", size.y * 4 / 80);
	        intent.putExtra("CUSTOMIZE_SCAN_TIMEOUT", 30);
	        intent.putExtra("CUSTOMIZE_SCAN_TIMEOUT_UNIT", " 秒");
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			authCode = intent.getStringExtra("SCAN_RESULT");
			// Accepts only 18 characters, all digits, beginning with 10 through 15; a 17-digit
			// code, or one beginning with 16, gets the failure alert.
			if (authCode.length() != 18 || !isNumeric(authCode) || !(authCode.startsWith("10") || authCode.startsWith("11") || authCode.startsWith("12") || authCode.startsWith("13") || authCode.startsWith("14") || authCode.startsWith("15"))) {
				showPayAlert(R.drawable.pay_fail, getResources().getString(R.string.pay_msg_fail), getResources().getString(R.string.qr_error));
			} else {
				LoadingDialog.show(WxpayActivity.this);
				// Records when the request was sent.
				startTime = System.currentTimeMillis();
				payTask = ApiRequest.create(WxpayActivity.this, getMacKey(), getAppVer());
				payTask.putParam("authCode", authCode);
				BigDecimal totalFeeBigDecimal = new BigDecimal(app.getAmount());
				BigDecimal units = new BigDecimal("100");
				BigDecimal product = totalFeeBigDecimal.multiply(units);
				// The amount string times 100 as an int, so "12.34" gives 1234.
				int totalFee = product.intValue();
				payTask.putParam("totalFee", Integer.valueOf(totalFee));
				payTask.setPayHandler(payHandler);
				new Thread(payTask).start();
			}
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay);
		initHeaderView();
		bindViews();
		amountBuffer = new StringBuffer();
		keypadListener = new WxpayKeypadListener(this);
		bindListeners();
		app = (AndroidApplication) getApplicationContext();
		// The function marker and the table are both set up before any keypad input.
		app.setCurrentFunction("SALES");
		createTxnTable();
	}
}
