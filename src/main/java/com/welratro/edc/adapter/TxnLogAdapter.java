/*
 * Renders TXN_LOG entries as list rows. When Android hands back a convertView it is reused, so for
 * each row only the four text fields are rewritten.
 */
package com.welratro.edc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratro.edc.R;
import com.welratro.edc.entity.TxnLog;

import java.util.List;

/**
 * The TXN_LOG rows in the list's order: sale or void, amount, time and invoice.
 */
public class TxnLogAdapter extends BaseAdapter {
	private Context context;
	private List txnList;

	public TxnLogAdapter(Context context, List txnList) {
		this.context = context;
		this.txnList = txnList;
	}

	@Override
	public int getCount() {
		// Unlike TicketListAdapter, there is no null check here: the list must not be null, or
		// getCount throws NullPointerException.
		return txnList.size();
	}

	@Override
	public Object getItem(int position) {
		return txnList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false gives the row the parent's layout params without
			// attaching it; the ListView attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_txn_log, parent, false);
		}
		// Elements must be TxnLog. Any status other than 0, not only 1, shows the cancel label.
		TxnLog txnLog = (TxnLog) txnList.get(position);
		// Status 0 is a sale, as the pay handler writes it; the void handlers write 1.
		((TextView) convertView.findViewById(R.id.txn_type)).setText(txnLog.getStatus() == 0
				? R.string.wxpay_label_menu_sale : R.string.wxpay_label_menu_cancel);
		((TextView) convertView.findViewById(R.id.txn_amt)).setText(txnLog.getSales_amt());
		((TextView) convertView.findViewById(R.id.txn_time)).setText(txnLog.getCreate_date());
		((TextView) convertView.findViewById(R.id.txn_invoice)).setText(txnLog.getInvoice_no());
		return convertView;
	}
}
