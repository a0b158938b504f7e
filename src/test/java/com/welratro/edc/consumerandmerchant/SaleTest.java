/*
 * Tests the WxpayActivity sale flow against PayGateway. The keypad builds the amount in cents and
 * the gathering key starts a scan intent. The scanned auth code goes to the gateway, and a paid
 * sale opens WxpaySuccessActivity, writes one TXN_LOG row and saves a receipt image in that day's
 * receiptImg folder. Failures come from an unpaid code, a gateway with another key, a stopped
 * gateway and a reply that does not parse, and none of them logs a row. A primary address that
 * never accepts must fall back to the secondary URL. saleScreen sets the saved terminal, user name
 * and merchant key before each screen is built, and scan consumes the scanner intent and returns
 * SCAN_RESULT. SalesPay is also called directly with its query interval set to zero.
 */
package com.welratro.edc.consumerandmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import com.welratro.edc.AndroidApplication;
import com.welratro.edc.AppTestCase;
import com.welratro.edc.R;
import com.welratro.edc.common.ConfigReader;
import com.welratro.edc.entity.ScanPayRequest;
import com.welratro.edc.wxpay.SalesPay;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.PayGateway;

public class SaleTest extends AppTestCase {
    /**
     * Eighteen digits whose first two digits, 13, lie inside the 10 to 15 range the sale screen
     * accepts.
     */
    private static final String CODE = "134567890123456789";

    /** The sale screen after a login: the session as LoginResponseHandler keeps it. */
    private WxpayActivity saleScreen() {
        saveTerminal();
        ((AndroidApplication) app).setUserName(USER);
        ((AndroidApplication) app).setKey(MERCHANT_KEY);
        return Robolectric.buildActivity(WxpayActivity.class).setup().get();
    }

    private static void keys(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Gathers the amount shown and hands the scanner's result back to the sale screen. */
    private static void scan(WxpayActivity a, String code) {
        keys(a, R.id.gathering);
        Intent scanner = shadowOf(a).getNextStartedActivity();
        // The scanner is started by the SCAN action rather than by a component, so the intent is
        // identified by its action before the result is returned.
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    private String url(String name) {
        return ConfigReader.getInstance(app).getConfigValue(name);
    }

    private int port(String name) throws Exception {
        // The explicit port of a configured URL, used to start servers on the ports the app
        // connects to; URL.getPort returns -1 when the URL has no port.
        return new URL(url(name)).getPort();
    }

    @Test
    public void paidSaleShowsSuccessLogsAndSavesReceiptThenBackStartsNewSale() throws Exception {
        WxpayActivity a = saleScreen();
        // Digits shift in as cents, so 1, 2, 3, 4 give 12.34.
        keys(a, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4);
        gateway.registerAuthCode(CODE);
        scan(a, CODE);
        // The success screen's start is awaited; peek leaves it queued for the get that follows.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent success = shadowOf(a).getNextStartedActivity();
        String tranId = success.getStringExtra("tranId");
        String invoice = success.getStringExtra("invoiceNo");
        // The tranId is passed as the assertion message so a failure shows it; the invoice number
        // must start with the terminal id.
        assertTrue(tranId, tranId.startsWith("4200") && invoice.startsWith(TID));
        // The receipt is filed under today's date and named by tranId, and it is awaited until it
        // has content.
        File receipt = new File(Environment.getExternalStorageDirectory(), "receiptImg/"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/" + tranId + ".jpg");
        waitFor(() -> receipt.length() > 0);
        SQLiteDatabase db = app.openOrCreateDatabase("android.db", 0, null);
        // Exactly one TXN_LOG row must hold the same ids, the amount 12.34 and status 0.
        try (Cursor c = db.rawQuery("SELECT tran_id, invoice_no, sales_amt, status FROM TXN_LOG", null)) {
            assertTrue(c.getCount() == 1 && c.moveToFirst());
            assertEquals(Arrays.asList(tranId, invoice, 12.34, 0),
                    Arrays.asList(c.getString(0), c.getString(1), c.getDouble(2), c.getInt(3)));
        } finally {
            db.close();
        }

        // The success screen is built from the same intent the sale screen started, and it shows
        // the amount as HK$ 12.34.
        WxpaySuccessActivity done = Robolectric.buildActivity(WxpaySuccessActivity.class, success).setup().get();
        assertEquals(Arrays.asList("HK$ 12.34", tranId, invoice), Arrays.asList(shown(done, R.id.total_fee),
                shown(done, R.id.tran_id), shown(done, R.id.invoice_no)));
        keys(done, R.id.back);
        assertEquals(WxpayActivity.class.getName(), next(done));
    }

    @Test
    public void keypadShiftsDigitsInAsCentsUpToSixIntegerDigitsAndRefusesZero() {
        WxpayActivity a = saleScreen();
        keys(a, R.id.num_1, R.id.num_2, R.id.num_3);
        assertEquals("1.23", shown(a, R.id.account));
        keys(a, R.id.dzero);
        assertEquals("123.00", shown(a, R.id.account));
        // From 123.00 each digit shifts in: 4 gives 1230.04, 5 gives 12300.45 and 6 gives
        // 123004.56; 7 would need a seventh integer digit (1230045.67), so it is ignored.
        keys(a, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7);
        assertEquals("123004.56", shown(a, R.id.account));
        // clean resets the amount to 0.00, and gathering with a zero amount only shows the toast;
        // the next digit then starts again from 0.05.
        keys(a, R.id.clean, R.id.gathering);
        assertEquals("0.00", shown(a, R.id.account));
        assertEquals("請輸入正確的金額！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        keys(a, R.id.num_5);
        assertEquals("0.05", shown(a, R.id.account));
    }

    @Test
    public void authCodeNotEighteenDigitsFromTenToFifteenShowsQrError() {
        WxpayActivity a = saleScreen();
        keys(a, R.id.num_5);
        // Refused cases: 17 digits, first two digits 16, first two digits 09, and 18 characters
        // with a letter at the end.
        for (String code : new String[] {"13456789012345678", "163456789012345678", "093456789012345678",
                "13456789012345678a"}) {
            scan(a, code);
            // These alerts are the screen's own alertDialog and alertView, so the text is read
            // from R.id.alert_text, and each one is closed with okBtn before the next scan.
            assertTrue(code, a.alertDialog.isShowing());
            assertEquals(code, text(R.string.qr_error),
                    ((TextView) a.alertView.findViewById(R.id.alert_text)).getText().toString());
            a.alertView.findViewById(R.id.okBtn).performClick();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private void assertPayFailAlert(String message) throws Exception {
        // A dismissed alert stays the latest but stops showing, so dismissing each one makes the
        // next call wait for a new alert; a null message compares as an empty string.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.pay_msg_fail), shadowOf(alert).getTitle().toString());
        CharSequence shown = shadowOf(alert).getMessage();
        assertEquals(message, shown == null ? "" : shown.toString());
        alert.dismiss();
    }

    @Test
    public void unpaidBadSignAndNoReplyShowPayFail() throws Exception {
        WxpayActivity a = saleScreen();
        keys(a, R.id.num_8);
        scan(a, "104567890123456789"); // unpaid (NOTPAY): the alert has no text
        assertPayFailAlert("");

        // The ports are read from configuration before the gateway stops, so the replacement binds
        // both addresses the app dials.
        int[] ports = {port("WXPAY_URL"), port("WXPAY_URL_SEC")};
        gateway.stop();
        gateway = new PayGateway("anotherMerchantKey");
        gateway.start(ports);
        scan(a, CODE);
        assertPayFailAlert("sign does not match the request");

        // With no gateway listening, the failure alert has no message.
        gateway.stop();
        scan(a, CODE);
        assertPayFailAlert("");

        serverReplies("WXPAY_URL", body -> "<html>busy</html>"); // a reply that does not parse
        scan(a, CODE);
        assertPayFailAlert(text(R.string.msg_sys_err));
        assertNull(shadowOf(a).getNextStartedActivity());
        // The request threads are awaited before the count, so a late reply cannot add a row after
        // it is checked; none of these failures may log a transaction.
        waitForThreadsToEnd("ApiRequest.run");
        SQLiteDatabase db = app.openOrCreateDatabase("android.db", 0, null);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "TXN_LOG"));
        db.close();
    }

    @Test
    public void replyWithoutResultCodeAndQueriesWithoutBodyStillReachTheCallback() throws Exception {
        // Collects the callback outcomes as strings, in the order they arrive.
        Outcomes calls = new Outcomes();
        SalesPay pay = new SalesPay(app, MERCHANT_KEY);
        // Setting queryIntervalMillis to zero by reflection removes the wait between status
        // queries.
        ReflectionHelpers.setField(pay, "queryIntervalMillis", 0L);
        ScanPayRequest req = new ScanPayRequest(MID, "item", "2401010000000001", "HKD", 500, CODE, TID, "1001");
        // A reply that has err_code_des but no result_code still reaches the failure callback,
        // carrying that description.
        serverReplies("WXPAY_URL", body -> "{\"err_code_des\":\"protocol error\"}");
        pay.pay(req, calls);
        // The pay call gets SUCCESS, but any body with func_type 1002 gets a blank reply, so the
        // status query has nothing to parse and the callback gets query failure FAIL.
        serverReplies("WXPAY_URL", body -> body.contains("\"func_type\":\"1002\"") ? " " : "{\"result_code\":\"SUCCESS\"}");
        pay.pay(req, calls);
        // Both outcomes are checked right after the calls return, with no wait.
        assertEquals(Arrays.asList("failure protocol error", "query failure FAIL"), calls);
    }

    @Test
    public void connectTimeoutOnPrimarySendsToSecondary() throws Exception {
        gateway.stop();
        // The gateway listens only on the secondary port, leaving the primary port to the
        // ServerSocket below.
        gateway.start(port("WXPAY_URL_SEC"));
        List<Socket> queue = new ArrayList<>();
        try (ServerSocket full = new ServerSocket()) {
            // Bound with a backlog of 1 and never accepting. Clients connect with a 300 ms timeout
            // until one times out, which shows the queue is full; ten connections without a
            // timeout fail the test.
            full.bind(new InetSocketAddress("127.0.0.1", port("WXPAY_URL")), 1);
            // a full accept queue drops further SYNs, so the app's connect times out (10 s)
            try {
                while (queue.size() < 10) {
                    queue.add(new Socket());
                    queue.get(queue.size() - 1).connect(full.getLocalSocketAddress(), 300);
                }
                fail("the accept queue never fills");
            } catch (SocketTimeoutException queueFull) {
            }
            WxpayActivity a = saleScreen();
            keys(a, R.id.num_9);
            gateway.registerAuthCode(CODE);
            scan(a, CODE);
            // Either outcome ends the wait, so a failure alert does not run into the timeout; the
            // assert then requires the success screen.
            waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || alertMessage() != null);
            assertEquals(WxpaySuccessActivity.class.getName(), next(a));
        } finally {
            for (Socket s : queue) {
                s.close();
            }
        }
    }

    @Test
    public void headerMenuOpensEachScreenAndResetAsksFirst() {
        // Robolectric's spinner shadow would fire each selection twice; a device fires it once
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            WxpayActivity a = saleScreen();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(a).getNextStartedActivity());
            Class<?>[] screens = {WxpayActivity.class, WxpayQueryActivity.class, WxpayVoidActivity.class,
                    WxpayBillActivity.class};
            // screens is indexed by spinner position, and index 0 is WxpayActivity itself;
            // position 0 is chosen last, after another position, so the selection actually
            // changes.
            for (int pos : new int[] {1, 2, 3, 0}) {
                a.menuSpinner.setSelection(pos);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(screens[pos].getName(), next(a));
            }
            // Position 4 only asks first: MID stays saved until the positive button clears MID and
            // TID and opens InitActivity.
            a.menuSpinner.setSelection(4);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(text(R.string.wxpay_alert_resetting_content), alertMessage());
            assertEquals(MID, prefs("DATA").getString("MID", null));
            a.msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertNull(prefs("DATA").getString("MID", null));
            assertNull(prefs("DATA").getString("TID", null));
            assertEquals(InitActivity.class.getName(), next(a));
        } finally {
            // Cleared in finally so later tests get Robolectric's default spinner behaviour.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void cameraScreenShowsAmountAndReturnsDecodedCode() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The amt extra 12.5 is shown with two decimals, as HK$ 12.50.
        Intent start = new Intent(app, CameraWxpayActivity.class).putExtra("amt", "12.5");
        CameraWxpayActivity a = Robolectric.buildActivity(CameraWxpayActivity.class, start).setup().get();
        assertEquals("HK$ 12.50", shown(a, R.id.amt));
        // Decoding the frame returns CODE as SCAN_RESULT under RESULT_OK and finishes the screen.
        shadowOf(a.camera).invokePreviewCallback(qrFrame(CODE, a.camera));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(CODE, shadowOf(a).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cameraScreenBackReturnsToSaleAndClosesWithoutPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent start = new Intent(app, CameraWxpayActivity.class).putExtra("amt", "1.00");
        CameraWxpayActivity a = Robolectric.buildActivity(CameraWxpayActivity.class, start).setup().get();
        // back starts WxpayActivity and finishes the camera screen.
        keys(a, R.id.back);
        assertEquals(WxpayActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());

        // The same start intent is reused; without camera permission the screen shows msg_no_camer
        // as a toast and finishes.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraWxpayActivity b = Robolectric.buildActivity(CameraWxpayActivity.class, start).setup().get();
        assertEquals(text(R.string.msg_no_camer), ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
    }
}
