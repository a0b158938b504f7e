/*
 * Shows the result of a completed void. The amount, transaction id and invoice number come from
 * intent extras, and the time shown is the device clock when the screen is built, formatted as
 * yyyy-MM-dd HH:mm:ss. The application object is fetched before bindViews and only stored in the
 * package-visible app field.
 */
package com.welratro.edc.consumerandmerchant;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.welratro.edc.AndroidApplication;
import com.welratro.edc.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WxpayVoidSuccessActivity extends BaseActivity {
	
	private TextView totalFeeView = null;
	private TextView txnDateView = null;
	private TextView tranIdView = null;
	private TextView invoiceNoView = null;
	private Button backButton = null;
	AndroidApplication app;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private void bindViews() {
		this.totalFeeView = (TextView)findViewById(R.id.total_fee);
		this.txnDateView = (TextView)findViewById(R.id.txn_date);
		this.tranIdView = (TextView)findViewById(R.id.tran_id);
		this.invoiceNoView = (TextView)findViewById(R.id.invoice_no);
		this.backButton = (Button)findViewById(R.id.back);
		
		Bundle bundle = this.getIntent().getExtras();
		// setScale(2) pads the "amt" extra to two decimals, e.g. "20.5" shows as "HK$ 20.50".
		totalFeeView.setText("HK$ " + new BigDecimal(bundle.getString("amt")).setScale(2).toString());
		// The time shown is when this screen is built, not a time taken from the extras.
		txnDateView.setText(dateFormat.format(new Date()));
		tranIdView.setText(bundle.getString("tranId"));
		invoiceNoView.setText(bundle.getString("invoiceNo"));
		
		backButton.setOnClickListener(new WxpayVoidSuccessClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_void_success);
		initHeaderView();
		app = (AndroidApplication)getApplicationContext();
		
		this.bindViews();
	}
}
