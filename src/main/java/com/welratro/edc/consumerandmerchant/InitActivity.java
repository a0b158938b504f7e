/*
 * Entry screen that starts a background cleanup thread, then blocks rooted devices or those
 * without a network, and sends terminals that already hold a stored MID and TID to login.
 * Otherwise the init button leads to a scan, and onActivityResult decrypts the scanned payload
 * into MID and TID and hands them to the static AppSession, which runs on its own thread and
 * reports to InitResponseHandler. The cleanup helpers remove transaction log rows, receipts and
 * log directories older than three days, with dates formatted and parsed by the shared dateFormat.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;

import com.google.gson.Gson;
import com.welratro.edc.R;
import com.welratro.edc.common.ReceiptGenerator;
import com.welratro.edc.loading.LoadingDialog;
import com.welratro.edc.utils.AppSession;
import com.welratro.edc.utils.RsaCipher;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** * @description Checks the running environment (rooted device and network error) and stores MID/TID from the init QR code */
public class InitActivity extends BaseActivity {

    private Button initButton;
    private String scanData = ""; //Result of scanning the init QR code
    private SQLiteDatabase database;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Static, so it is shared by all instances; onCreate replaces it each time it runs.
     */
    private static AppSession appSession = null;
    String macKey = null;
    private String appVer = null;
    String mid = null;
    String tid = null;

    Gson gson = new Gson();

    private static Date subtractDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Changes the day of the month directly and relies on Calendar's default lenient mode to
        // roll over: day 2 minus 3 gives day -1, which becomes a day near the end of the previous
        // month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - days);
        return calendar.getTime();
    }

    /**
     * The handler is passed to AppSession in onActivityResult so that the session's result comes
     * back to this activity.
     */
    private Handler handler = new InitResponseHandler(this);

    /** Write MID and TID into DATA.MID and DATA.TID **/
    private void saveMidTid() {
        SharedPreferences setting = getSharedPreferences("DATA", MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("MID", mid);
        editor.putString("TID", tid);
        // commit writes both keys synchronously before the screen moves to login.
        editor.commit();
        goToAnotherActivity(LoginActivity.class, null, true, 0, 0);
    }

    //Run InitDataLoader on a background thread
    private void startBackgroundTask() {
        // The loader runs off the main thread; it is started in onCreate before the root and
        // network checks, so it runs on every launch.
        Thread loader = new Thread(new InitDataLoader(this));
        loader.start();
    }

    /** Delete logs in database **/
    final void deleteOldTxnLogs() {
        try {
            database = openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
        } catch (Exception e) {}
        Date expiredDate = subtractDays(new Date(), 3);
        String where = "delete from TXN_LOG d where create_date < '" + dateFormat.format(expiredDate) + "'";
        String[] args = { dateFormat.format(expiredDate) };
        try {
            // The cutoff goes in as a bound argument. The comparison is between strings, which
            // matches date order because the format lists the fields from largest to smallest and
            // pads them with zeros.
            database.delete("TXN_LOG", "create_date <?", args);
        } finally {
            database.close();
        }
    }

    final void deleteOldReceipts() {
        // getInstance is called first, before the static delete.
        ReceiptGenerator.getInstance(this);
        ReceiptGenerator.deleteOldReceipts();
    }

    final void deleteOldLogFiles() {
        String sdcardPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        String logDir = sdcardPath + "/" + "contosoLogs";
        String[] files = new File(logDir).list();
        if (files == null) { //Log directory is missing or unreadable
            return;
        }
        Date expiredDate = subtractDays(new Date(), 3);
        for (int i = 0; i < files.length; i++) {
            try {
                // Each entry name is parsed as a full date and time. A name that doesn't parse
                // throws ParseException, which is printed and skipped, so that entry is kept.
                Date fileDate = dateFormat.parse(files[i]);
                // Only entries older than three days are removed; the files directly inside are
                // deleted before the directory, since File.delete does not remove a directory that
                // still has contents.
                if (fileDate.compareTo(expiredDate) < 0) {
                    File dir = new File(logDir + "/" + files[i]);
                    String[] fileList = dir.list();
                    for (int j = 0; j < fileList.length; j++) {
                        new File(logDir + "/" + files[i] + "/" + fileList[j]).delete();
                    }
                    dir.delete();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /** Decrypts the init QR payload with the key pair in assets to "MID;TID", or null **/
    private String getMIDTIDByInitQR(String qrData) {
        try {
            // Both key files are opened from assets on each call; a missing asset or a failed
            // decryption lands in the catch and returns null.
            RsaCipher cipher = new RsaCipher(getAssets().open("rsa_public_key.pem"),
                    getAssets().open("rsa_private_key.pem"));
            return cipher.decrypt(qrData);
        } catch (Exception e) {
            return null;
        }
    }

    /** * Callback for Camera Activity's finish */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            scanData = data.getStringExtra("SCAN_RESULT");
            // Only the part before the first "&" is decrypted; a result with no "&" is used whole.
            String[] tempSplitString = scanData.split("&");
            scanData = tempSplitString[0];
            String MIDTID = getMIDTIDByInitQR(scanData);
            if (MIDTID == null) {
                alertDialogShow(R.string.msg_errmsg_qrcode, R.string.promptMsgTitle);
            } else {
                // A decrypted "M1;T2" gives mid "M1" and tid "T2"; a result without ";" makes
                // index 1 throw ArrayIndexOutOfBoundsException.
                String[] splitMIDTID = MIDTID.split(";");
                mid = splitMIDTID[0];
                tid = splitMIDTID[1];
                // The host confirms the terminal first; InitResponseHandler saves MID and TID.
                LoadingDialog.show(this);
                // The params and handler are set before the thread starts, so the session sees
                // them when it runs.
                appSession.putParam("mid", mid);
                appSession.putParam("tid", tid);
                appSession.setInitHandler(handler);
                new Thread(appSession).start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        macKey = getMacKey();
        appVer = getAppVer();
        // The session is created before the layout and the checks, so it exists even on the
        // failure paths.
        appSession = AppSession.create(this, macKey, appVer); //Create AppSession instance
        setContentView(R.layout.activity_init);

        startBackgroundTask();

        if (isRooted()) { //Check whether in root permission
            customAlertShowAndLeaveApp(R.drawable.alert_failed, R.string.internal_error,
                    R.string.root_desc);
        } else if (!isNetworkAvailable(this)) {
            customAlertShowAndLeaveApp(R.drawable.alert_failed, R.string.internal_error,
                    R.string.internet_error);
        } else { //If MID and TID are available, go to log in
            SharedPreferences sp = getSharedPreferences("DATA", MODE_PRIVATE);
            String mid = sp.getString("MID", null);
            String tid = sp.getString("TID", null);
            // Both values must be present; when they are, the screen moves to login but still
            // wires the init button below.
            if (mid != null && tid != null) {
                goToAnotherActivity(LoginActivity.class, null, true, 0, 0);
            }

            initButton = (Button) findViewById(R.id.initBtn);
            initButton.setOnClickListener(new InitCameraClickListener(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls exitApp and skips super.onKeyDown, so the activity's default back
        // handling does not start here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
