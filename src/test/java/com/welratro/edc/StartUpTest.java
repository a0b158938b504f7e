/*
 * Drives InitActivity and MainActivity under Robolectric to check the launch path. A saved
 * terminal forwards to LoginActivity and a first launch stays on the init screen. A device whose
 * build tags are test-keys, or which has no active network, gets an alert whose positive button
 * finishes the activity. Launch also removes transaction rows, receipt folders and log folders
 * older than three days and keeps newer ones; these fixtures are written before the activity is
 * built, and their removal is awaited with waitFor rather than checked as soon as setup returns.
 */
package com.welratro.edc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import com.welratro.edc.consumerandmerchant.InitActivity;
import com.welratro.edc.consumerandmerchant.LoginActivity;
import com.welratro.edc.consumerandmerchant.MainActivity;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

/** The launch checks and clean-ups, and the main screen. */
public class StartUpTest extends AppTestCase {

    @Test
    public void launchWithSavedTerminalOpensLogin() {
        saveTerminal();
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertNull(alertMessage());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(init).getNextStartedActivity().getComponent().getClassName());
        assertTrue(init.isFinishing());
    }

    @Test
    public void firstLaunchShowsTheInitScreen() {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertNull(alertMessage());
        assertNull(shadowOf(init).getNextStartedActivity());
        assertEquals(View.VISIBLE, init.findViewById(R.id.initBtn).getVisibility());
        assertFalse(init.isFinishing());
    }

    @Test
    public void rootedDeviceOrNoNetworkAlertsAndLeavesTheApp() {
        // The test-keys tags produce the root alert; the tags are then set back to release-keys so
        // the second case shows only the network alert.
        ShadowBuild.setTags("test-keys");
        leavesAfterAlert(R.string.root_desc);

        ShadowBuild.setTags("release-keys");
        // Clearing the active network info is what produces the internet_error alert in the second
        // check.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        leavesAfterAlert(R.string.internet_error);
    }

    @Test
    public void launchDeletesDataOlderThanThreeDays() throws Exception {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Both timestamps sit three days back, one shifted two hours earlier and one two hours
        // later, so a cutoff at exactly three days falls between them: with now at 12:00 on day D,
        // oldTime is 10:00 and newTime 14:00 on day D-3.
        String oldTime = time.format(daysAgo(3, 2));
        String newTime = time.format(daysAgo(3, -2));
        // The TXN_LOG table must exist in android.db before the rows are inserted.
        createTxnLog();
        SQLiteDatabase db = app.openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
        for (String date : new String[] {oldTime, newTime}) {
            ContentValues row = new ContentValues();
            // tran_id takes the timestamp too, which gives the two rows distinct ids.
            row.put("tran_id", date);
            row.put("create_date", date);
            row.put("status", 0);
            db.insert("TXN_LOG", null, row);
        }
        db.close();
        File sd = Environment.getExternalStorageDirectory();
        // Receipt folders are named by day only, so the folder dated three days back is expected
        // to go and the one dated two days back to stay.
        File oldReceipts = entry(sd, "receiptImg/" + day.format(daysAgo(3, 0)));
        File newReceipts = entry(sd, "receiptImg/" + day.format(daysAgo(2, 0)));
        // Log folders are named by the full timestamp, matching the two rows on each side of the
        // cutoff.
        File oldLogs = entry(sd, "contosoLogs/" + oldTime);
        File newLogs = entry(sd, "contosoLogs/" + newTime);

        Robolectric.buildActivity(InitActivity.class).setup();
        // All three old items must be gone before the newer row and the files in the newer folders
        // are checked.
        waitFor(() -> !oldReceipts.exists() && !oldLogs.exists() && rows("create_date = '" + oldTime + "'") == 0);
        assertEquals(1, rows("create_date = '" + newTime + "'"));
        assertTrue(new File(newReceipts, "a.jpg").exists());
        assertTrue(new File(newLogs, "a.jpg").exists());
    }

    @Test
    public void mainScreenMovesOnToLogin() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Builds a fresh InitActivity and expects the given alert with no activity started. It then
     * clicks the positive button and idles the main looper before checking that the activity
     * finishes.
     */
    private void leavesAfterAlert(int message) {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals(text(message), alertMessage());
        assertNull(shadowOf(init).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(init.isFinishing());
    }

    /**
     * Counts the TXN_LOG rows matching the where clause with DatabaseUtils.queryNumEntries,
     * opening android.db on each call and closing it in finally.
     */
    private long rows(String where) {
        SQLiteDatabase db = app.openOrCreateDatabase("android.db", Context.MODE_PRIVATE, null);
        try {
            return DatabaseUtils.queryNumEntries(db, "TXN_LOG", where);
        } finally {
            db.close();
        }
    }

    /**
     * Moves the current time back by whole days and then by hours; a negative hours value moves it
     * forward, so daysAgo(3, -2) is four hours later than daysAgo(3, 2).
     */
    private static java.util.Date daysAgo(int days, int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        c.add(Calendar.HOUR_OF_DAY, -hours);
        return c.getTime();
    }

    /** A folder under external storage holding one file. */
    private static File entry(File root, String path) throws Exception {
        File dir = new File(root, path);
        // mkdirs returns false when the folder already exists, so a folder left over from an
        // earlier run fails here instead of being reused.
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "a.jpg").createNewFile());
        return dir;
    }
}
