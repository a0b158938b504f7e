/*
 * Shows the result of a successful payment. The amount, transaction id and invoice number come
 * from intent extras, while the time shown is the device clock when the screen is built, formatted
 * as yyyy-MM-dd HH:mm:ss. The back button's listener receives this activity.
 */
package com.welratro.edc.consumerandmerchant;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.welratro.edc.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WxpaySuccessActivity extends BaseActivity {
	
	private TextView totalFeeView = null;
	private TextView txnDateView = null;
	private TextView tranIdView = null;
	private TextView invoiceNoView = null;
	private Button backButton = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private void bindViews() {
		this.totalFeeView = (TextView)findViewById(R.id.total_fee);
		this.txnDateView = (TextView)findViewById(R.id.txn_date);
		this.tranIdView = (TextView)findViewById(R.id.tran_id);
		this.invoiceNoView = (TextView)findViewById(R.id.invoice_no);
		this.backButton = (Button)findViewById(R.id.back);
		
		Bundle bundle = this.getIntent().getExtras();
		// The "amt" extra must parse as a decimal. setScale(2) pads it, e.g. "8" shows as "HK$
		// 8.00".
		totalFeeView.setText("HK$ " + new BigDecimal(bundle.getString("amt")).setScale(2).toString());
		// The time shown is when this screen is built, not a timestamp taken from the extras.
		txnDateView.setText(dateFormat.format(new Date()));
		tranIdView.setText(bundle.getString("tranId"));
		invoiceNoView.setText(bundle.getString("invoiceNo"));
		
		backButton.setOnClickListener(new WxpaySuccessClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_success);
		initHeaderView();
		
		this.bindViews();
		
	}
}
