/*
 * Lists stored transactions, newest first, one page at a time from the TXN_LOG table. onCreate
 * loads page 1 into txnList before the list view exists, then binds the views and hands the same
 * list to the adapter. loadPage appends rows to txnList rather than replacing it, so each further
 * page grows the list the adapter shows. pageNo, pageSize and loading are package-visible for the
 * listeners created in initList.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.welratro.edc.AndroidApplication;
import com.welratro.edc.R;
import com.welratro.edc.adapter.TxnLogAdapter;
import com.welratro.edc.entity.TxnLog;

import java.util.ArrayList;
import java.util.List;

public class WxpayQueryActivity extends BaseActivity {
	
	private ListView listView;
	/**
	 * Raw List of TxnLog entries, shared by reference with the adapter.
	 */
	List txnList;
	private SQLiteDatabase db;
	boolean loading = false;
	private AndroidApplication app;
	int pageNo = 1;
	int pageSize = 10;
	TxnLogAdapter adapter = null;
	private TextView title;
	
	private void bindViews() {
		this.listView = (ListView) findViewById(R.id.txnQueryList);
		this.title = (TextView)findViewById(R.id.top_title);
		this.title.setText("查詢");
	}
	
	final void loadPage(int pageNo, int pageSize) {
		
		try {
			db = openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
		} catch (Exception ex) {
		}
		
		// LIMIT offset,count uses offset (pageNo - 1) * pageSize. For example, page 3 with size 10
		// skips 20 rows and returns rows 21 to 30.
		String sql = "select * from TXN_LOG ORDER BY create_date DESC limit " + (pageNo - 1) * pageSize + "," + pageSize;
		Cursor cursor = db.rawQuery(sql, null);
		// The first row is read after moveToFirst and the rest in the while loop. An empty page
		// adds nothing to the list.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			TxnLog txnLog = new TxnLog();
			txnLog.setTran_id(cursor.getString(cursor.getColumnIndex("tran_id")));
			txnLog.setInvoice_no(cursor.getString(cursor.getColumnIndex("invoice_no")));
			// The amount is read back as text, even though insertTxn stores it as a double.
			txnLog.setSales_amt(cursor.getString(cursor.getColumnIndex("sales_amt")));
			txnLog.setCreate_date(cursor.getString(cursor.getColumnIndex("create_date")));
			txnLog.setOut_trade_no(cursor.getString(cursor.getColumnIndex("out_trade_no")));
			txnLog.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			this.txnList.add(txnLog);
			while (cursor.moveToNext()) {
				TxnLog txnLogNext = new TxnLog();
				txnLogNext.setTran_id(cursor.getString(cursor.getColumnIndex("tran_id")));
				txnLogNext.setInvoice_no(cursor.getString(cursor.getColumnIndex("invoice_no")));
				txnLogNext.setSales_amt(cursor.getString(cursor.getColumnIndex("sales_amt")));
				txnLogNext.setCreate_date(cursor.getString(cursor.getColumnIndex("create_date")));
				txnLogNext.setOut_trade_no(cursor.getString(cursor.getColumnIndex("out_trade_no")));
				txnLogNext.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				this.txnList.add(txnLogNext);
			}
		}
		
		cursor.close();
		db.close();
	}
	
	private void initList() {
		this.adapter = new TxnLogAdapter(this, this.txnList);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new WxpayQueryItemClickListener(this));
		this.listView.setOnScrollListener(new WxpayQueryScrollListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_query);
		this.initHeaderView();
		this.txnList = new ArrayList();
		// Loading runs before bindViews and initList, so the adapter receives a list that already
		// holds page 1.
		this.loadPage(pageNo, pageSize);
		this.bindViews();
		this.initList();
		app = (AndroidApplication)getApplicationContext();
		// Marks QUERY as the current function on the shared application object.
		app.setCurrentFunction("QUERY");
	}
}
