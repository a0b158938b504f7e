/*
 * Builds today's summary screen from the TXN_LOG table in android.db: the net amount, sale and
 * void counts, and sale and void totals. Each of the four query helpers opens the database, runs
 * one aggregate over rows whose create_date starts with today's yyyy-MM-dd date, and closes the
 * database again. showSummary calls them independently, so each sales and each void query runs
 * twice. Rows with status '0' count as sales and rows with status '1' as voids. The activity
 * finishes itself on pause, so every visit builds a new instance with fresh figures.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.welratro.edc.AndroidApplication;
import com.welratro.edc.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WxpayBillActivity extends BaseActivity {

	private SQLiteDatabase db;
	private AndroidApplication app;
	private TextView topTitle = null;
	
	private TextView totalAmtView = null;
	private TextView txnCountView = null;
	private TextView cancelCountView = null;
	private TextView wxTxnAmtView = null;
	private TextView wxTxnCountView = null;
	private TextView wxCancelAmtView = null;
	private TextView wxCancelCountView = null;
	
	
	/**
	 * Produces the LIKE prefix that matches the date part of create_date values written as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Gives at least one integer digit and exactly two decimals, e.g. 12.5 becomes "12.50" and 0
	 * becomes "0.00".
	 */
	private DecimalFormat amountFormat = new DecimalFormat("######0.00");
	
	private void showSummary() {
		this.totalAmtView = (TextView)findViewById(R.id.total_amt);
		this.txnCountView = (TextView)findViewById(R.id.txn_count);
		this.cancelCountView = (TextView)findViewById(R.id.cancel_count);
		this.wxTxnAmtView = (TextView)findViewById(R.id.wx_txn_amt);
		this.wxTxnCountView = (TextView)findViewById(R.id.wx_txn_count);
		this.wxCancelAmtView = (TextView)findViewById(R.id.wx_cancel_amt);
		this.wxCancelCountView = (TextView)findViewById(R.id.wx_cancel_count);
		// net total: today's sales minus today's voids
		this.totalAmtView.setText(
			getText(R.string.wxpay_fee_type)
			+ amountFormat.format(this.sumSalesAmount() - this.sumCancelAmount()));
		
		this.txnCountView.setText(
			String.valueOf(this.countSales()));
		this.cancelCountView.setText(
			String.valueOf(this.countCancels()));
		// The wx rows repeat the sale and void figures. For example, sales of 100.00 and voids of
		// 30.00 show 100.00 here, 30.00 below and 70.00 as the net total above.
		this.wxTxnAmtView.setText(getText(R.string.wxpay_fee_type) + amountFormat.format(this.sumSalesAmount()));
		this.wxTxnCountView.setText(
			String.valueOf(this.countSales()));
		this.wxCancelAmtView.setText(getText(R.string.wxpay_fee_type) + amountFormat.format(this.sumCancelAmount()));
		this.wxCancelCountView.setText(
			String.valueOf(this.countCancels()));
	}
	
	/**
	 * Sums sales_amt over today's status '0' rows, and returns 0 if the database cannot be opened.
	 * An aggregate query returns one row, so moveToNext normally succeeds.
	 */
	private double sumSalesAmount() {
		double total = 0;
		try {
			db = openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
		} catch (Exception ex) {
			return total;
		}
		
		String sql = "select sum(sales_amt) as totalAmt from TXN_LOG where status = '0' and create_date like '" + dateFormat.format(new Date()) + "%'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			total = cursor.getDouble(cursor.getColumnIndex("totalAmt"));
		}
		
		cursor.close();
		db.close();
		return total;
	}
	
	/**
	 * Runs the same sum as sumSalesAmount, but over today's status '1' rows, i.e. voids.
	 */
	private double sumCancelAmount() {
		double total = 0;
		try {
			db = openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
		} catch (Exception ex) {
			return total;
		}
		
		String sql = "select sum(sales_amt) as totalAmt from TXN_LOG where status = '1' and create_date like '" + dateFormat.format(new Date()) + "%'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			total = cursor.getDouble(cursor.getColumnIndex("totalAmt"));
		}
		
		cursor.close();
		db.close();
		return total;
	}
	
	/**
	 * Counts today's status '0' rows, and returns 0 when the database cannot be opened.
	 */
	private int countSales() {
		int count = 0;
		try {
			db = openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
		} catch (Exception ex) {
			return count;
		}
		
		String sql = "select count(*) as totalCount from TXN_LOG where status = '0' and create_date like '" + dateFormat.format(new Date()) + "%'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("totalCount"));
		}
		
		cursor.close();
		db.close();
		return count;
	}
	
	/**
	 * Counts today's status '1' rows, and returns 0 when the database cannot be opened.
	 */
	private int countCancels() {
		int count = 0;
		try {
			db = openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
		} catch (Exception ex) {
			return count;
		}
		
		String sql = "select count(*) as totalCount from TXN_LOG where status = '1' and create_date like '" + dateFormat.format(new Date()) + "%'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("totalCount"));
		}
		
		cursor.close();
		db.close();
		return count;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_bill);
		this.topTitle = (TextView)findViewById(R.id.top_title);
		this.topTitle.setText(getText(R.string.wxpay_label_bill));
		this.app = (AndroidApplication)getApplicationContext();
		// Records QUERY as the current function on the shared application object before the
		// summary is built.
		this.app.setCurrentFunction("QUERY");
		
		this.initHeaderView();
		this.showSummary();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause discards this screen, so opening it again queries the database afresh
		// in a new instance.
		this.finish();
	}
}
