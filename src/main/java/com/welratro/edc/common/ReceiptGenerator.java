/*
 * Renders a transaction record into the receipt layout, turns it into a JPEG and stores it in a
 * per-day folder on external storage, and later removes day folders once they are old enough. Both
 * static methods use the shared day format for folder names, so the folders written by saveReceipt
 * are the ones deleteOldReceipts can parse. saveReceipt reads the static context set by the
 * constructor, so getInstance must be called first; the first context passed in is kept.
 */
package com.welratro.edc.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welratro.edc.AndroidApplication;
import com.welratro.edc.R;
import com.welratro.edc.entity.TxnLog;
import com.welratro.edc.utils.ViewUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReceiptGenerator {
	private static ReceiptGenerator instance = null;
	/**
	 * Static but assigned by the constructor; it stays null until getInstance has run once.
	 */
	private static Context context = null;
	/**
	 * Gives zero-padded year-month-day folder names, which sort and parse back to midnight of that
	 * day.
	 */
	private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	private ReceiptGenerator(Context context) {
		this.context = context;
	}

	public static ReceiptGenerator getInstance(Context context) {
		if (instance == null) {
			instance = new ReceiptGenerator(context);
		}
		return instance;
	}
	
	/**
	 * Setting a day below 1 is rolled back into the previous month by the lenient Calendar: day 2
	 * minus 3 is day -1, the second-to-last day of the previous month. The time of day is kept.
	 */
	private static Date minusDays(Date date, int n) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - n);

		return cal.getTime();
	}
	
	// Removes the per-day receipt folders older than three days
	public static void deleteOldReceipts() {
		String imagePathDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/receiptImg";
		String[] dates = new File(imagePathDir).list();
		if (dates == null) {
			return;
		}
		// checkDate keeps the current time while folder dates parse to midnight. At day 10, 14:00
		// the cutoff is day 7, 14:00, so the day 7 folder (day 7, 00:00) is deleted and the day 8
		// folder is kept.
		Date checkDate = minusDays(new Date(), 3);
		for (int i = 0; i < dates.length; i++) {
			try {
				// Entries whose names do not parse as dates are logged and left in place.
				Date date = dayFormat.parse(dates[i]);
				if (date.compareTo(checkDate) < 0) {
					File dir = new File(imagePathDir + "/" + dates[i]);
					String[] fileNames = dir.list();
					for (int j = 0; j < fileNames.length; j++) {
						new File(imagePathDir + "/" +  dates[i] + "/" +fileNames[j]).delete();
					}
					// File.delete removes only an empty directory, so the files inside are deleted
					// first.
					dir.delete();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void saveReceipt(TxnLog txnLog) {
		// MID and TID default to empty strings, which prints the labels with nothing after them.
		SharedPreferences preferences = context.getSharedPreferences(
				"DATA",
				Context.MODE_PRIVATE);
		String mid = preferences.getString("MID", "");
		String tid = preferences.getString("TID", "");
		AndroidApplication application = (AndroidApplication)context.getApplicationContext();
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflate.inflate(R.layout.receipt_detail, null);
		TextView textMID = (TextView) convertView.findViewById(R.id.textMid);
		TextView textTID = (TextView) convertView.findViewById(R.id.textTid);
		TextView textCardType = (TextView) convertView.findViewById(R.id.textCardType);
		TextView textTxnType = (TextView) convertView.findViewById(R.id.textTransType);
		TextView textInvoice = (TextView) convertView.findViewById(R.id.textInvoiceNum);
		TextView textDateTime = (TextView) convertView.findViewById(R.id.textDateAndTime);
		TextView textRef = (TextView) convertView.findViewById(R.id.textReference);
		TextView textTotal = (TextView) convertView.findViewById(R.id.textTotal);
		TextView textTitle = (TextView) convertView.findViewById(R.id.textTopTitle);
		TextView textMerchantName = (TextView)convertView.findViewById(R.id.textMerchantName);
		TextView textTitle1 = (TextView)convertView.findViewById(R.id.textMerchantTitle1);
		TextView textTitle2 = (TextView)convertView.findViewById(R.id.textMerchantTitle2);
		TextView textTitle3 = (TextView)convertView.findViewById(R.id.textMerchantTitle3);
		textMerchantName.setText(application.getStoreName());
		textTitle1.setText(application.getAddress1());
		textTitle2.setText(application.getAddress2());
		textTitle3.setText(application.getAddress3());
		textTitle.setText("交易憑證");
		textMID.setText("MID:" + mid);
		textTID.setText("TID:" + tid);
		textCardType.setText("WECHAT PAY");
		// Status 0 is treated as a sale and any other value as a void; the same test picks the
		// file name below.
		if (txnLog.getStatus() == 0) {
			textTxnType.setText("交易類別(TX.) 消費SALE");
		} else {
			textTxnType.setText("交易類別(TX.) 取消VOID");
		}
		textInvoice.setText("憑證號(Trace): " + txnLog.getInvoice_no());
		textDateTime.setText("日期/時間(Date/Time): " + txnLog.getCreate_date());
		textRef.setText("參考號(Ref.): " + txnLog.getOut_trade_no());
		textTotal.setText("總額 TOTAL: HKD " + txnLog.getSales_amt());
		Bitmap b = ViewUtil.toBitmap(convertView);
		// The folder is dated by the save time, not by the transaction's create date.
		String imagePathDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/receiptImg/" + dayFormat.format(new Date());
		File dir = new File(imagePathDir);
		if (!dir.exists()) {
			// mkdirs also creates the receiptImg parent when it is absent.
			dir.mkdirs();
		}
		File file = null;
		// The _void suffix keeps a void receipt from overwriting the sale receipt of the same tran
		// id; saving the same status again overwrites.
		if (txnLog.getStatus() == 0) {
			file = new File(imagePathDir + "/"  + txnLog.getTran_id() + ".jpg");							
		} else {
			file = new File(imagePathDir + "/" + txnLog.getTran_id() + "_void.jpg");											
		}
		// The stream is closed by try-with-resources; write errors are only printed and the caller
		// is not told.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
