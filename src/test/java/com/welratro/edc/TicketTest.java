/*
 * Covers the ticket screens. SellTicketActivity's button grid starts CaptureActivity and passes a
 * scanned order code on to TicketActivity. TicketActivity asks TerminalHost for the order and
 * applies it, and CollectActivity's keypad builds an amount. openOrder fills the session on
 * AndroidApplication before building the order screen, then awaitReply blocks until the loading
 * dialog for the host request has closed. shownMessage reads either the ticket screen's own alert
 * text or a plain alert's message, so both alert styles can be compared with string resources.
 * Host failures come from stopping the host or restarting it on the configured URL port with
 * another key.
 */
package com.welratro.edc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.google.zxing.client.android.CaptureActivity;
import com.welratro.edc.common.ConfigReader;
import com.welratro.edc.consumerandmerchant.CollectActivity;
import com.welratro.edc.consumerandmerchant.LoginActivity;
import com.welratro.edc.consumerandmerchant.SellTicketActivity;
import com.welratro.edc.consumerandmerchant.TicketActivity;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.TerminalHost;

public class TicketTest extends AppTestCase {
    /**
     * Order code used throughout; the same code with one character appended is refused at scan
     * time.
     */
    private static final String ORDER = "ORD0000000000000000000000000001A";

    private static Map<String, String> ticket(String name, String qty) {
        // One product line in the form the host's order is given: the product id is the name
        // prefixed with P-, and Map.of makes the map immutable.
        return Map.of("productId", "P-" + name, "nameZh", name, "productQty", qty);
    }

    private TicketActivity openOrder(String orderId) throws InterruptedException {
        // Merchant, user and session id are set before the activity is built, so the order inquiry
        // made on opening carries them.
        AndroidApplication session = (AndroidApplication) app;
        session.setMerchId(MID);
        session.setUserName(USER);
        session.setSessionId("0123456789abcdef0123456789abcdef");
        TicketActivity a = Robolectric.buildActivity(TicketActivity.class,
                new Intent(app, TicketActivity.class).putExtra("qrCode", orderId)).setup().get();
        awaitReply();
        return a;
    }

    /** Waits until the loading dialog shown for a host request is closed by its reply. */
    private static void awaitReply() throws InterruptedException {
        // Any shown dialog that is not an AlertDialog counts as the loading dialog; the wait ends
        // once none of them is showing, which holds at once if none was ever shown.
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> !(d instanceof AlertDialog) && d.isShowing()));
    }

    /** The message of the last alert: a plain one, or the ticket screen's own. */
    private static String shownMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The ticket screen's own alerts contain an R.id.alert_text view; when the latest alert
        // lacks it, the plain message is read instead. With no alert shown at all, d is null and
        // this call throws NullPointerException.
        TextView custom = d.findViewById(R.id.alert_text);
        return custom != null ? custom.getText().toString() : alertMessage();
    }

    private static String started(Activity a) {
        // Takes the next started intent off the shadow's queue, so each call returns the next
        // start; it throws NullPointerException if nothing was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void scannedCodeOpensTicketOrder() {
        SellTicketActivity a = Robolectric.buildActivity(SellTicketActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.btnRecycler);
        // The grid holds one button for each entry of the button_name array resource.
        assertEquals(app.getResources().getStringArray(R.array.button_name).length,
                grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_button).performClick();
        // The first grid button starts CaptureActivity for a result with request code 1.
        IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1, scan.requestCode);
        // The start for a result is recorded in the plain started-activity queue as well; draining
        // it here makes the next read return the TicketActivity intent.
        shadowOf(a).getNextStartedActivity();
        // Returns the order code as the SCAN_RESULT extra under RESULT_OK, in the form the scanner
        // delivers it.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", ORDER));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TicketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ORDER, next.getStringExtra("qrCode"));
    }

    @Test
    public void wrongCodeLengthIsRefusedAndGridFollowsOrientation() {
        ActivityController<SellTicketActivity> c =
                Robolectric.buildActivity(SellTicketActivity.class).setup();
        SellTicketActivity a = c.get();
        RecyclerView grid = a.findViewById(R.id.btnRecycler);
        // Portrait gives two columns; after the qualifiers switch to landscape and the change is
        // delivered, the grid found before the change is expected to have four.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        // Runs the pending main-looper tasks before the span count is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_button).performClick();
        // Here the result is matched to the plain started intent; a code one character longer than
        // ORDER gets the msg_errmsg_qrcode alert and starts nothing.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", ORDER + "X"));
        assertEquals(text(R.string.msg_errmsg_qrcode), alertMessage());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void quitClearsSessionAndReturnsToLogin() {
        AndroidApplication session = (AndroidApplication) app;
        session.setSessionId("s");
        session.setUserName(USER);
        SellTicketActivity a = Robolectric.buildActivity(SellTicketActivity.class).setup().get();
        a.findViewById(R.id.quit).performClick();
        // Quitting asks for confirmation first; only the positive button clears the session and
        // opens LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(session.getSessionId());
        assertNull(session.getUserName());
        assertEquals(LoginActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void orderIsListedAppliedOnce() throws Exception {
        // The host holds the order with two product lines: Adult with quantity 2 and Child with
        // quantity 1.
        host.addOrder(ORDER, Arrays.asList(ticket("Adult", "2"), ticket("Child", "1")));
        TicketActivity a = openOrder(ORDER);
        RecyclerView list = a.findViewById(R.id.ticketsRecycler);
        // The list fills only after the reply is handled, so its rows are awaited; row 0 shows
        // Adult and row 1 shows Child's quantity 1.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Adult", ((TextView) list.getChildAt(0).findViewById(R.id.ticket_name)).getText());
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.ticket_qty)).getText());
        assertTrue(a.findViewById(R.id.apply).isEnabled());

        // Applying sends a second host request; once it succeeds, the apply button is disabled.
        a.findViewById(R.id.apply).performClick();
        awaitReply();
        assertEquals(text(R.string.msg_get_order_success), shownMessage());
        assertFalse(a.findViewById(R.id.apply).isEnabled());
        a.findViewById(R.id.cancel).performClick();
        assertEquals(SellTicketActivity.class.getName(), started(a));

        // Opening the same order again and applying gets msg_get_order_fail, so the host accepts
        // each order only once.
        TicketActivity again = openOrder(ORDER);
        again.findViewById(R.id.apply).performClick();
        awaitReply();
        assertEquals(text(R.string.msg_get_order_fail), shownMessage());
    }

    @Test
    public void inquiryErrorsAreShown() throws Exception {
        // No order was added to the host, so the inquiry gets msg_inq_no_record and apply stays
        // disabled.
        TicketActivity unknown = openOrder(ORDER);
        assertEquals(text(R.string.msg_inq_no_record), shownMessage());
        assertFalse(unknown.findViewById(R.id.apply).isEnabled());

        // With the host stopped, the inquiry cannot connect and msg_sys_err is shown.
        host.stop();
        openOrder(ORDER);
        assertEquals(text(R.string.msg_sys_err), shownMessage());

        // The new host listens on the port taken from the configured URL but uses a different key,
        // so its replies fail the MAC check and msg_mac_err is shown.
        host = new TerminalHost("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdef");
        host.start(new URL(ConfigReader.getInstance(app).getConfigValue("URL")).getPort());
        openOrder(ORDER);
        assertEquals(text(R.string.msg_mac_err), shownMessage());
    }

    @Test
    public void collectKeypadEntersAmountAndQuits() {
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        TextView amount = a.findViewById(R.id.account);
        // clean starts disabled while no amount has been entered.
        assertFalse(a.findViewById(R.id.clean).isEnabled());
        a.findViewById(R.id.num_5).performClick();
        assertEquals("$5", amount.getText().toString());
        // Keys 5, 2, clean and 5 give $52.5, so clean enters the decimal point and is disabled
        // once a point is present.
        for (int id : new int[] {R.id.num_2, R.id.clean, R.id.num_5}) {
            a.findViewById(id).performClick();
        }
        assertEquals("$52.5", amount.getText().toString());
        assertFalse(a.findViewById(R.id.clean).isEnabled());
        // Each dzero press removes the last character, so $52.5 becomes $52. and then $52, and
        // clean is enabled again once the point is gone.
        a.findViewById(R.id.dzero).performClick();
        a.findViewById(R.id.dzero).performClick();
        assertEquals("$52", amount.getText().toString());
        assertTrue(a.findViewById(R.id.clean).isEnabled());
        a.findViewById(R.id.empty).performClick();
        // empty clears the field to an empty string, not to a bare $.
        assertEquals("", amount.getText().toString());
        a.findViewById(R.id.num_7).performClick();
        assertEquals("$7", amount.getText().toString());
        // gathering only shows a toast reading gathering.
        a.findViewById(R.id.gathering).performClick();
        assertEquals("gathering", ShadowToast.getTextOfLatestToast());

        // quit returns to SellTicketActivity and finishes the collect screen.
        a.findViewById(R.id.quit).performClick();
        assertEquals(SellTicketActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }
}
