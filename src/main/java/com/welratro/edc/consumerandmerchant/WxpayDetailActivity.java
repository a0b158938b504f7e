/*
 * Shows one stored transaction passed in through intent extras and lets the user start a void of a
 * sale. bindViews fills the fields from the extras. It hides the void button when the row is
 * already a void, or when a void record for the same invoice exists. The database, print and save
 * helpers are package-visible, so the listeners, handler and tasks created here can call back into
 * the activity. insertTxn writes a status-1 (void) row dated at insert time.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.welratro.edc.R;
import com.welratro.edc.common.ReceiptGenerator;
import com.welratro.edc.entity.TxnLog;
import com.welratro.edc.utils.ApiRequest;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WxpayDetailActivity extends BaseActivity {
	
	private TextView totalFeeView = null;
	private TextView txnDateView = null;
	private TextView tranIdView = null;
	private TextView invoiceNoView = null;
	private TextView payTypeView = null;
	private Button backButton = null;
	private Button voidButton = null;
	String tradeNo;
	private String amount;
	private SQLiteDatabase db;
	private String invoiceNo;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	long timestamp = 0;
	Handler handler = new WxpayDetailVoidHandler(this);
	
	/**
	 * Static, so one request slot is shared by every instance of this activity.
	 */
	static ApiRequest task = null;
	
	// number of void records already stored for this invoice
	int countInvoice(String invoiceNo) {
		int result = 0;
		try {
			db = openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
		} catch (Exception ex) {
			return result;
		}
		
		String sql = "select * from TXN_LOG WHERE status = '1' and invoice_no = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(invoiceNo) });
		// getCount gives the number of matching void rows, e.g. 0 before any void and 1 after one.
		// A failed open returns 0, which leaves the void button visible.
		result = cursor.getCount();
		
		cursor.close();
		db.close();
		
		return result;
	}
	
	void startSave(TxnLog txn) {
		// The save runs on its own thread, off the UI thread.
		new Thread(new WxpayDetailSaveTask(this, txn)).start();
	}
	
	private void bindViews() {
		this.totalFeeView = (TextView)findViewById(R.id.total_fee);
		this.txnDateView = (TextView)findViewById(R.id.txn_date);
		this.tranIdView = (TextView)findViewById(R.id.tran_id);
		this.invoiceNoView = (TextView)findViewById(R.id.invoice_no);
		this.backButton = (Button)findViewById(R.id.back);
		this.voidButton = (Button)findViewById(R.id.voidok);
		this.payTypeView = (TextView)findViewById(R.id.pay_type);
		
		Bundle bundle = this.getIntent().getExtras();
		amount = bundle.getString("amt");
		// setScale(2) pads the amount to two decimals, e.g. "12.5" shows as "HK$ 12.50".
		totalFeeView.setText("HK$ " + new BigDecimal(amount).setScale(2).toString());
		txnDateView.setText(bundle.getString("txnTime"));
		tranIdView.setText(bundle.getString("tranId"));
		invoiceNo = bundle.getString("invoiceNo");
		this.tradeNo = bundle.getString("tradeNo");
		invoiceNoView.setText(invoiceNo);
		
		// Only status "0" counts as a sale. Any other value shows the void label and hides the
		// void button.
		if (bundle.getString("status").equals("0")) {
			payTypeView.setText(getText(R.string.wxpay_label_menu_sale));
		} else {
			voidButton.setVisibility(Button.INVISIBLE);
			payTypeView.setText(getText(R.string.wxpay_label_menu_cancel));
		}
		
		// already voided: no second void
		if (this.countInvoice(invoiceNo) >= 1) {
			voidButton.setVisibility(Button.INVISIBLE);
		}
		
		backButton.setOnClickListener(new WxpayDetailQueryClickListener(this));
		voidButton.setOnClickListener(new WxpayDetailCancelListener(this));
	}
	
	final void startPrint(TxnLog txn) {		
		new Thread(new WxpayDetailPrintTask(this, txn)).start();
	}
	
	final void insertTxn(TxnLog txnLog) {
		// Unlike the query helpers, this open is not wrapped in a try, so an open failure
		// propagates to the caller.
		db = openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
		
        ContentValues values = new ContentValues();
        values.put("tran_id", txnLog.getTran_id());
        values.put("invoice_no", txnLog.getInvoice_no());
        // sales_amt is stored as a number parsed from the string, so a non-numeric amount throws
        // NumberFormatException before the insert.
        values.put("sales_amt",Double.parseDouble(txnLog.getSales_amt()));
        // create_date is the insert time, not the original sale time. It uses the yyyy-MM-dd
        // HH:mm:ss form that the daily summary matches by prefix.
        values.put("create_date", dateFormat.format(new Date()));
        values.put("out_trade_no", txnLog.getOut_trade_no());
        // Status 1 marks the row as a void, which is what countInvoice and the summary queries
        // look for.
        values.put("status", 1);
        
        db.insert("TXN_LOG", null, values);
        db.close();
    }
	
	final void printTxn(TxnLog txnLog) {
		// getInstance is given this activity before the static saveReceipt call, and its return
		// value is not used.
		ReceiptGenerator.getInstance(this);
		ReceiptGenerator.saveReceipt(txnLog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_datail);
		initHeaderView();
		
		this.bindViews();
		
	}
}
