/*
 * Exercises the transaction query list, the detail screen and its void, and voiding by a scanned
 * or typed invoice. It also covers the void success screen, the daily bill and the void camera.
 * Before each test, logIn stores the terminal, fills the AndroidApplication session and calls
 * createTxnLog. Rows are then written straight into android.db by addRow, with the invoice number
 * set to TID followed by the out-trade number. Voids that must succeed first pay the same order at
 * the gateway through payAtGateway. Each void is checked through the success screen's intent, the
 * TXN_LOG statuses and the void receipt image.
 */
package com.welratro.edc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.net.tls.HttpPoster;
import com.welratro.edc.common.ConfigReader;
import com.welratro.edc.consumerandmerchant.*;
import com.welratro.edc.entity.CancelPayRequest;
import com.welratro.edc.entity.ScanPayRequest;
import com.welratro.edc.entity.TxnLog;
import com.welratro.edc.utils.SignUtil;
import com.welratro.edc.wxpay.VoidPay;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The query list, detail and void, void by invoice, void success, bill and void camera. */
public class QueryVoidTest extends AppTestCase {
    /**
     * OTN is the out-trade number used across the tests, and invoice numbers are TID + OTN.
     */
    private static final String OTN = "26010112000001000142";
    /**
     * NOW is fixed once, at class load, in the same format as create_date, so rows dated NOW count
     * as today in the bill.
     */
    private static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    @Before
    public void logIn() {
        saveTerminal();
        AndroidApplication session = (AndroidApplication) app; // as LoginResponseHandler fills it
        session.setSessionId("session1");
        session.setUserName(USER);
        session.setKey(MERCHANT_KEY);
        createTxnLog();
    }

    @Test
    public void queryListsNewestFirstTenAPageAndTapOpensDetail() {
        for (int i = 1; i <= 12; i++) {
            // The rows get minutes 01 to 12 and out-trade numbers built from the 18 characters
            // after OTN's first two, plus 10 + i. For example, i = 11 appends "21", giving 20
            // characters.
            addRow("tran" + i, "1.00", String.format("2030-01-01 10:%02d:00", i), OTN.substring(2) + (10 + i), 0);
        }
        WxpayQueryActivity query = Robolectric.buildActivity(WxpayQueryActivity.class).setup().get();
        ListView list = query.findViewById(R.id.txnQueryList);
        // The first page holds the 10 newest rows, tran12 down to tran3.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("tran12", ((TxnLog) list.getAdapter().getItem(0)).getTran_id());
        assertEquals("tran3", ((TxnLog) list.getAdapter().getItem(9)).getTran_id());

        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll listener is read by reflection and called with the idle state directly.
        // Because the last row is selected, this loads the next page, which holds the two
        // remaining rows.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("tran1", ((TxnLog) list.getAdapter().getItem(11)).getTran_id());

        // Position 1 is tran11, whose out-trade number ends in 10 + 11 = 21, as checked in the
        // invoice extra.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(query).getNextStartedActivity();
        assertEquals(WxpayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("tran11", detail.getStringExtra("tranId"));
        assertEquals(TID + OTN.substring(2) + 21, detail.getStringExtra("invoiceNo"));
        assertEquals("0", detail.getStringExtra("status"));
    }

    @Test
    public void detailVoidCancelsAtGatewayThenBackOpensQueryList() throws Exception {
        // The gateway fee of 1250 is shown as "12.50" on the success screen, matching the row's
        // amount.
        payAtGateway(1250);
        addRow("sale1", "12.50", NOW, OTN, 0);
        WxpayQueryActivity query = Robolectric.buildActivity(WxpayQueryActivity.class).setup().get();
        ((ListView) query.findViewById(R.id.txnQueryList)).performItemClick(null, 0, 0);
        WxpayDetailActivity detail = Robolectric.buildActivity(WxpayDetailActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get();
        View voidButton = detail.findViewById(R.id.voidok);
        assertEquals(View.VISIBLE, voidButton.getVisibility());
        voidButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent done = awaitVoidSuccess(detail, "12.50");
        // The original sale row keeps status 0 and a new void row with status 1 follows it.
        assertEquals("0,1", statuses());
        openSuccessAndGoBack(done, WxpayQueryActivity.class);
    }

    @Test
    public void detailOffersNoVoidForVoidRowOrVoidedInvoiceAndBackOpensQueryList() {
        addRow("sale1", "5.00", NOW, OTN, 0);
        // Both a sale row and a void row exist for OTN. The void row's detail shows the cancel
        // label, and the sale's detail also hides the void button because its invoice already has
        // a void row.
        addRow("sale1", "5.00", NOW, OTN, 1);
        WxpayDetailActivity voidRow = openDetail("1");
        assertEquals(View.INVISIBLE, voidRow.findViewById(R.id.voidok).getVisibility());
        assertEquals(text(R.string.wxpay_label_menu_cancel),
                ((TextView) voidRow.findViewById(R.id.pay_type)).getText().toString());
        WxpayDetailActivity voidedSale = openDetail("0");
        assertEquals(View.INVISIBLE, voidedSale.findViewById(R.id.voidok).getVisibility());

        voidedSale.findViewById(R.id.back).performClick();
        assertStarted(voidedSale, WxpayQueryActivity.class);
    }

    @Test
    public void detailVoidOfOrderUnknownToGatewayShowsVoidFail() throws Exception {
        // OTN is never paid at the gateway here. The void therefore fails with an alert naming
        // OTN, no screen starts, and the row stays at status 0.
        addRow("sale1", "5.00", NOW, OTN, 0);
        WxpayDetailActivity detail = openDetail("0");
        detail.findViewById(R.id.voidok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> alertMessage() != null && alertMessage().contains(OTN));
        assertEquals(text(R.string.void_msg_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("0", statuses());
    }

    @Test
    public void voidByScannedInvoiceNotInLogCancelsAtGatewayThenBackOpensVoidScreen() throws Exception {
        // The order is paid but no row is added, so the scanned invoice is voided from the gateway
        // alone. Only the new void row (status 1) exists afterwards.
        payAtGateway(800);
        WxpayVoidActivity voidScreen = Robolectric.buildActivity(WxpayVoidActivity.class).setup().get();
        voidScreen.findViewById(R.id.scanImgV).performClick();
        Intent scan = shadowOf(voidScreen).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(voidScreen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", TID + OTN));

        Intent done = awaitVoidSuccess(voidScreen, "8.00");
        assertEquals("1", statuses());
        openSuccessAndGoBack(done, WxpayVoidActivity.class);
    }

    @Test
    public void voidRepliesThatDoNotParseLackCodesOrBodiesReportFailure() throws Exception {
        WxpayVoidActivity voidScreen = Robolectric.buildActivity(WxpayVoidActivity.class).setup().get();
        // A reply that is not JSON draws msg_sys_err under a void_msg_fail title.
        serverReplies("WXPAY_URL", body -> "<html>busy</html>");
        voidScreen.findViewById(R.id.scanImgV).performClick();
        shadowOf(voidScreen).receiveResult(shadowOf(voidScreen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", TID + OTN));
        waitFor(() -> text(R.string.msg_sys_err).equals(alertMessage()));
        assertEquals(text(R.string.void_msg_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        Outcomes calls = new Outcomes();
        VoidPay pay = new VoidPay(app, MERCHANT_KEY);
        // Setting queryIntervalMillis to 0 lets the follow-up query after a cancel run without
        // waiting.
        ReflectionHelpers.setField(pay, "queryIntervalMillis", 0L);
        // A reply with a description but no result_code gives a failure carrying that description.
        serverReplies("WXPAY_URL", body -> "{\"err_code_des\":\"protocol error\"}");
        pay.cancel(new CancelPayRequest(MID, OTN, TID, "1003"), calls);
        // The cancel (func_type 1003) replies SUCCESS, but the query that follows (1002) gets a
        // blank body, which ends as a query failure with FAIL.
        serverReplies("WXPAY_URL", body -> body.contains("\"func_type\":\"1002\"") ? " " : "{\"result_code\":\"SUCCESS\"}");
        pay.cancel(new CancelPayRequest(MID, OTN, TID, "1003"), calls);
        assertEquals(Arrays.asList("failure protocol error", "query failure FAIL"), calls);
    }

    @Test
    public void voidShortEntryAlertsScannedOneReopensCameraAndLoggedInvoiceOpensDetail() {
        addRow("sale1", "5.00", NOW, OTN, 0);
        WxpayVoidActivity voidScreen = Robolectric.buildActivity(WxpayVoidActivity.class).setup().get();
        TextView entry = voidScreen.findViewById(R.id.account);
        for (int id : new int[] {R.id.num_1, R.id.num_2, R.id.dzero}) {
            voidScreen.findViewById(id).performClick();
        }
        // The keys 1, 2 and double zero build "1200", and clean empties the entry. A single 7 is
        // then refused with void_input_error.
        assertEquals("1200", entry.getText().toString());
        voidScreen.findViewById(R.id.clean).performClick();
        assertEquals("", entry.getText().toString());
        voidScreen.findViewById(R.id.num_7).performClick();
        voidScreen.findViewById(R.id.gathering).performClick();
        assertEquals(text(R.string.void_input_error), alertMessage());

        voidScreen.findViewById(R.id.scanImgV).performClick();
        shadowOf(voidScreen).receiveResult(shadowOf(voidScreen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "7"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.void_qr_error),
                ((TextView) alert.findViewById(R.id.alert_text)).getText().toString());
        alert.findViewById(R.id.okBtn).performClick();
        assertStarted(voidScreen, CameraWxpayVoidActivity.class);

        // A typed full invoice that matches a logged row opens the detail screen with status 0,
        // without any gateway call.
        entry.setText(TID + OTN);
        voidScreen.findViewById(R.id.gathering).performClick();
        Intent detail = shadowOf(voidScreen).getNextStartedActivity();
        assertEquals(WxpayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(OTN, detail.getStringExtra("tradeNo"));
        assertEquals("0", detail.getStringExtra("status"));
    }

    @Test
    public void billShowsTodaysNetCountsAndTotals() {
        // Only rows dated today count. The sales s1 12.50 and s2 7.50 give 20.00 over 2, and the
        // s2 void gives 7.50 over 1. The net total is 20.00 − 7.50 = 12.50, and both 100.00 rows
        // from 2000 are left out.
        addRow("s1", "12.50", NOW, OTN, 0);
        addRow("s2", "7.50", NOW, OTN.replace('1', '2'), 0);
        addRow("s2", "7.50", NOW, OTN.replace('1', '2'), 1);
        addRow("old1", "100.00", "2000-01-01 10:00:00", OTN.replace('1', '3'), 0);
        addRow("old1", "100.00", "2000-01-01 11:00:00", OTN.replace('1', '3'), 1);
        WxpayBillActivity bill = Robolectric.buildActivity(WxpayBillActivity.class).setup().get();
        // Each amount is expected to carry the wxpay_fee_type text as a prefix.
        String hk = text(R.string.wxpay_fee_type);
        int[] ids = {R.id.total_amt, R.id.txn_count, R.id.cancel_count, R.id.wx_txn_amt, R.id.wx_txn_count,
                R.id.wx_cancel_amt, R.id.wx_cancel_count};
        String[] expected = {hk + "12.50", "2", "1", hk + "20.00", "2", hk + "7.50", "1"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) bill.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void voidCameraDecodesQrCodeFromPreviewFrame() throws Exception {
        // The CAMERA permission is granted before the camera screen is built; without it, the
        // screen closes with a toast, as the next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraWxpayVoidActivity scanner = Robolectric.buildActivity(CameraWxpayVoidActivity.class,
                new Intent(app, CameraWxpayVoidActivity.class).putExtra("amt", "0.00")).setup().get();
        // The camera is read by reflection so that a preview frame showing TID + OTN as a QR code
        // can be fed to its callback. Decoding it returns RESULT_OK with SCAN_RESULT and finishes
        // the screen.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        shadowOf(camera).invokePreviewCallback(qrFrame(TID + OTN, camera));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(TID + OTN, shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void voidCameraWithoutPermissionClosesAndBackOpensVoidScreen() {
        CameraWxpayVoidActivity denied = Robolectric.buildActivity(CameraWxpayVoidActivity.class).setup().get();
        assertEquals(text(R.string.msg_no_camer), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraWxpayVoidActivity scanner = Robolectric.buildActivity(CameraWxpayVoidActivity.class).setup().get();
        scanner.findViewById(R.id.back).performClick();
        assertStarted(scanner, WxpayVoidActivity.class);
    }

    /**
     * The auth code is registered first and the request is signed before posting. The assertion
     * only requires some reply, since later steps check the void.
     */
    private void payAtGateway(int fee) throws Exception {
        String auth = "134567890123456789";
        gateway.registerAuthCode(auth);
        ScanPayRequest pay = new ScanPayRequest(MID, "goods", OTN, "HKD", fee, auth, TID, "1001");
        pay.setSign(SignUtil.buildSignature(pay, MERCHANT_KEY));
        assertNotNull(HttpPoster.post(ConfigReader.getInstance(app).getConfigValue("WXPAY_URL"),
                new Gson().toJson(pay)));
    }

    /**
     * The database is opened and closed on each insert. The autoincrement _id gives the insertion
     * order that statuses relies on.
     */
    private void addRow(String tranId, String amt, String date, String outTradeNo, int status) {
        SQLiteDatabase db = app.openOrCreateDatabase("android.db", 0, null);
        db.execSQL("INSERT INTO TXN_LOG (tran_id, invoice_no, sales_amt, create_date, out_trade_no, status)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[] {tranId, TID + outTradeNo, amt, date, outTradeNo, status});
        db.close();
    }

    /** The statuses of OTN's TXN_LOG rows in insert order, e.g. "0,1". */
    private String statuses() {
        SQLiteDatabase db = app.openOrCreateDatabase("android.db", 0, null);
        // group_concat over the subquery ordered by _id joins the statuses in insert order, and
        // returns null when no row has that invoice.
        Cursor c = db.rawQuery("select group_concat(status) from (select status from TXN_LOG"
                + " where invoice_no = ? order by _id)", new String[] {TID + OTN});
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        db.close();
        return s;
    }

    private WxpayDetailActivity openDetail(String status) {
        // The intent is built by hand with the extras the detail screen reads, and only the status
        // changes between calls.
        Intent intent = new Intent(app, WxpayDetailActivity.class).putExtra("amt", "5.0").putExtra("tranId", "sale1")
                .putExtra("invoiceNo", TID + OTN).putExtra("tradeNo", OTN).putExtra("txnTime", NOW)
                .putExtra("status", status);
        return Robolectric.buildActivity(WxpayDetailActivity.class, intent).setup().get();
    }

    /** Waits for the void success screen and its void receipt; returns the screen's intent. */
    private Intent awaitVoidSuccess(Activity from, String amt) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent done = shadowOf(from).getNextStartedActivity();
        assertEquals(WxpayVoidSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(amt, done.getStringExtra("amt"));
        assertEquals(TID + OTN, done.getStringExtra("invoiceNo"));
        // The receipt is named after the success intent's tranId plus "_void.jpg" in today's
        // folder, and the wait ends once the file has content.
        File receipt = new File(Environment.getExternalStorageDirectory(), "receiptImg/"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/" + done.getStringExtra("tranId") + "_void.jpg");
        waitFor(() -> receipt.length() > 0);
        return done;
    }

    /**
     * Back on the success screen returns to the screen the void began from: the query list or the
     * void screen.
     */
    private void openSuccessAndGoBack(Intent done, Class<?> expected) {
        WxpayVoidSuccessActivity success = Robolectric.buildActivity(WxpayVoidSuccessActivity.class, done).setup().get();
        success.findViewById(R.id.back).performClick();
        assertStarted(success, expected);
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
