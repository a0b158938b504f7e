/*
 * Base for Robolectric tests. Before each test it nulls the app's static singletons by reflection,
 * so nothing carries over from an earlier test. It then starts a TerminalHost and a PayGateway on
 * the ports of the config's URL, WXPAY_URL and WXPAY_URL_SEC, and registers a terminal and a user
 * with the host. After each test it stops them and any reply server. Subclasses use serverReplies
 * for a custom responder and Outcomes to record callback results. waitFor and waitForThreadsToEnd
 * step the main looper while background threads finish, and further helpers cover prefs, alerts,
 * the TXN_LOG table and QR preview frames.
 */
package com.welratro.edc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.welratro.edc.common.ConfigReader;
import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayResponse;
import com.welratro.edc.wxpay.SalesPayCallback;
import com.welratro.edc.wxpay.VoidPayCallback;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.PayGateway;
import standin.TerminalHost;

/**
 * The base of the app's tests: the stand-in host and gateway on the ports config.xml names, a
 * terminal, a user and an order they know, and the app's singletons cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String MAC_KEY = "1Fxrqf+X2sVsIFxwn0WD6DRFs5dPsBrD";
    /**
     * The same key is given to the host's registered user and to PayGateway.
     */
    protected static final String MERCHANT_KEY = "merchantSigningKey0123456789abcd";
    protected static final String MID = "000000000000001";
    protected static final String TID = "T0000001";
    protected static final String USER = "cashier";
    protected static final String PASSWORD = "1234";

    protected Application app;
    protected TerminalHost host;
    protected PayGateway gateway;
    /**
     * Set only once serverReplies has run; otherwise null, which the teardown checks.
     */
    private HttpServer replies;

    @Before
    public void startStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each listed static is reset so the next use cannot see an object left from an earlier
        // test. Class.forName and getDeclaredField fail the test if a class or field is renamed.
        for (String[] field : new String[][] {
                {"com.welratro.edc.common.ConfigReader", "instance"},
                {"com.welratro.edc.utils.SoapConfigClient", "instance"},
                {"com.welratro.edc.common.ReceiptGenerator", "instance"},
                {"com.welratro.edc.common.ReceiptGenerator", "context"},
                {"com.net.tls.SecureHttpClient", "sharedInstance"},
                {"com.net.tls.SecureHttpClient", "httpClient"},
                {"com.welratro.edc.utils.RsaCipher", "instance"},
                {"com.welratro.edc.loading.LoadingDialog", "dialog"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            // A null target works only because every listed field is static; an instance field
            // would throw NullPointerException.
            f.set(null, null);
        }
        host = new TerminalHost(MAC_KEY);
        host.addTerminal(MID, TID);
        host.addUser(USER, PASSWORD, MERCHANT_KEY, "Store", "Line 1", "Line 2", "Line 3");
        // Read after its instance was cleared, so the config is loaded for this test's
        // Application.
        ConfigReader config = ConfigReader.getInstance(app);
        // Only the port of the configured URL is used; the host listens on it.
        host.start(new URL(config.getConfigValue("URL")).getPort());
        gateway = new PayGateway(MERCHANT_KEY);
        // The gateway listens on both pay ports, so requests to the first or the second address
        // both get answers.
        gateway.start(new URL(config.getConfigValue("WXPAY_URL")).getPort(),
                new URL(config.getConfigValue("WXPAY_URL_SEC")).getPort());
    }

    @After
    public void stopStandIns() {
        host.stop();
        gateway.stop();
        if (replies != null) {
            // Delay 0 closes the server at once, freeing the port for the next test.
            replies.stop(0);
        }
    }

    /** Stops both stand-ins; on the port of the URL named ("URL" or "WXPAY_URL"), a server answers each body with what the function gives. */
    protected void serverReplies(String urlName, Function<String, String> reply) throws Exception {
        // Both servers are stopped first because the reply server may take over either one's port;
        // any earlier reply server is closed as well.
        host.stop();
        gateway.stop();
        if (replies != null) {
            replies.stop(0);
        }
        int port = new URL(ConfigReader.getInstance(app).getConfigValue(urlName)).getPort();
        // Backlog 0 means the system default.
        replies = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        replies.createContext("/", ex -> {
            // The whole request body is decoded as UTF-8, and the function's string is sent back
            // with status 200 and its exact byte length. A null from the function throws inside
            // the handler.
            byte[] b = reply.apply(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        replies.start();
    }

    /** The outcomes a sale or a void reports, in order. */
    public static class Outcomes extends ArrayList<String> implements SalesPayCallback, VoidPayCallback {
        /**
         * Implements both callback interfaces, so one recorder serves sales and voids.
         */
        public void onSuccess(QueryPayResponse result) {
            add("success");
        }

        public void onFailure(CommonResponse result) {
            // A null description is recorded as "failure null".
            add("failure " + result.getErrCodeDes());
        }

        public void onQueryFailure(QueryPayResponse result) {
            add("query failure " + result.getResultCode());
        }

        public void onNoResponse() {
            add("no response");
        }
    }

    /** Waits until no thread is left running the given method, e.g. "AppSession.run". */
    protected static void waitForThreadsToEnd(String method) throws InterruptedException {
        // A stack trace element prints as Class.method(File:line), so adding "(" makes
        // "AppSession.run" match "...AppSession.run(AppSession.java:12)" but not a method named
        // runLater.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(method + "(")));
    }

    /** Saves the terminal's MID and TID as a finished init does. */
    protected void saveTerminal() {
        // commit() writes synchronously, so the app sees the values as soon as this returns.
        prefs("DATA").edit().putString("MID", MID).putString("TID", TID).commit();
    }

    protected SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences(name, 0);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 30000 ms budget. Each round idles the main looper so posted messages run, then sleeps
        // 20 ms so worker threads can progress.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a success reached just past the deadline still
            // passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** The message of the alert shown last, or null when none is showing. */
    protected static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog can return a dialog already dismissed, hence the isShowing check.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    protected String text(int id) {
        return app.getString(id);
    }

    /** Creates TXN_LOG as WxpayActivity does, for tests that start on another screen. */
    protected void createTxnLog() {
        // Mode 0 with a null cursor factory opens or creates the private database android.db.
        SQLiteDatabase db = app.openOrCreateDatabase("android.db", 0, null);
        // There is no IF NOT EXISTS, so this throws when TXN_LOG already exists; call it at most
        // once per test and not after a screen that creates the table.
        db.execSQL("CREATE TABLE TXN_LOG (_id INTEGER PRIMARY KEY AUTOINCREMENT, tran_id VARCHAR, "
                + "invoice_no VARCHAR, sales_amt DOUBLE, create_date VARCHAR, out_trade_no VARCHAR, status INTEGER)");
        db.close();
    }

    /** A greyscale (NV21) preview frame of the camera's size with the QR code of the text in its middle. */
    protected static byte[] qrFrame(String text, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // For a 640x480 preview, side is 480*3/4 = 360, left is (640-360)/2 = 140 and top is
        // (480-360)/2 = 60.
        int side = Math.min(width, height) * 3 / 4;
        // The writer fills side by side pixels, so x - left and y - top index straight into the
        // matrix.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width*height luma bytes followed by half as many chroma bytes, hence *3/2.
        // Only the luma plane is written here.
        byte[] data = new byte[width * height * 3 / 2];
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side
                        && qr.get(x - left, y - top);
                // Dark modules become luma 0 and everything else 255, so the area outside the code
                // is white.
                data[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }
}
