/*
 * Drives LoginActivity under Robolectric against the terminal host at the app's configured URL. A
 * valid login opens WxpayActivity and fills the AndroidApplication session. Saved users are
 * listed, deleted and prefilled from the "DATA" preferences, and empty fields and bad replies
 * raise alerts. Reset clears the stored terminal and opens InitActivity. Each test builds the
 * screen through start, types credentials with type, and clicks through login, which waits until
 * either a started activity or an alert appears.
 */
package com.welratro.edc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.welratro.edc.common.ConfigReader;
import com.welratro.edc.consumerandmerchant.InitActivity;
import com.welratro.edc.consumerandmerchant.LoginActivity;
import com.welratro.edc.consumerandmerchant.WxpayActivity;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import standin.TerminalHost;

public class LoginTest extends AppTestCase {

    private Activity start() {
        // The terminal is saved before the activity is built, so its creation already finds the
        // stored terminal. Focus is then sent explicitly after setup.
        saveTerminal();
        ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private void type(Activity a, String user, String pwd) {
        ((EditText) a.findViewById(R.id.user)).setText(user);
        ((EditText) a.findViewById(R.id.pwd)).setText(pwd);
    }

    /** Clicks login and waits for the next screen or an alert. */
    private Intent login(Activity a) throws InterruptedException {
        a.findViewById(R.id.loginBtn).performClick();
        // Peeking leaves the started intent in place so the next line can take it. When an alert
        // comes instead, getNextStartedActivity returns null, which the error tests assert.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || alertMessage() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Saved passwords are expected as this SHA-1 of the UTF-8 bytes, printed as 40 lowercase hex
     * digits, never as plain text.
     */
    private static String sha1(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
        return String.format("%040x", new BigInteger(1, d));
    }

    @Test
    public void loginKeepsSessionAndSavesUser() throws Exception {
        Activity a = start();
        type(a, USER, PASSWORD);
        ((CheckBox) a.findViewById(R.id.savePwd)).setChecked(true);
        // This extra click comes before login's own click, so the test checks that a double tap
        // still ends on WxpayActivity with the session filled.
        a.findViewById(R.id.loginBtn).performClick(); // tapped twice before the first reply
        Intent next = login(a);
        assertEquals(WxpayActivity.class.getName(), next.getComponent().getClassName());
        AndroidApplication session = (AndroidApplication) app;
        assertEquals(USER, session.getUserName());
        assertEquals(MID, session.getMerchId());
        assertEquals(MERCHANT_KEY, session.getKey());
        assertNotNull(session.getSessionId());
        // Because savePwd was ticked, the user joins USERSET, becomes LATESTUSER and has the hash
        // of the password stored under its own name.
        assertTrue(prefs("DATA").getStringSet("USERSET", null).contains(USER));
        assertEquals(USER, prefs("DATA").getString("LATESTUSER", null));
        assertEquals(sha1(PASSWORD), prefs("DATA").getString(USER, null));
        // Waiting for the session thread and any open dialog to finish keeps work from this test
        // from running into the next one.
        waitForThreadsToEnd("AppSession.run");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void savedUsersArePickedDeletedAndPrefilled() throws Exception {
        // USER and temp have stored hashes and guest has none. LATESTUSER set to temp decides
        // which name is prefilled on start.
        prefs("DATA").edit().putStringSet("USERSET", new HashSet<>(Arrays.asList(USER, "temp", "guest")))
                .putString(USER, sha1(PASSWORD)).putString("temp", sha1("x"))
                .putString("LATESTUSER", "temp").commit();
        Activity a = start();
        EditText user = a.findViewById(R.id.user);
        EditText pwd = a.findViewById(R.id.pwd);
        CheckBox save = a.findViewById(R.id.savePwd);
        assertEquals("temp", user.getText().toString());
        // The password box shows nine fixed digits, not the stored hash; the same text appears for
        // the other saved user below.
        assertEquals("123456789", pwd.getText().toString());

        a.findViewById(R.id.optionsBtn).performClick();
        // The options button opens a popup whose content view is the list of saved users.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        // Each name is found by scanning the adapter, since its item order is not fixed by the
        // test.
        for (String gone : new String[] {"temp", "guest"}) { // guest has no saved password
            int at = 0;
            while (!gone.equals(adapter.getItem(at))) {
                at++;
            }
            // The count is copied into a fresh local on each pass so the wait lambda can see it
            // and expect exactly one fewer item.
            int count = adapter.getCount();
            adapter.getView(at, null, list).findViewById(R.id.account_delete).performClick();
            waitFor(() -> adapter.getCount() == count - 1);
        }
        assertEquals(new HashSet<>(Arrays.asList(USER)), prefs("DATA").getStringSet("USERSET", null));
        assertNull(prefs("DATA").getString("temp", null));
        // Reading DATA.xml from disk shows that the deletions reached the file: USER is still
        // there and guest is gone.
        String saved = new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/DATA.xml").toPath()));
        assertTrue(saved, saved.contains(USER) && !saved.contains("guest"));

        // Unticking before picking USER shows that choosing a user with a saved hash ticks the box
        // again and refills the nine digits.
        save.setChecked(false);
        adapter.getView(0, null, list).findViewById(R.id.account_name).performClick();
        waitFor(() -> USER.equals(user.getText().toString()));
        assertEquals("123456789", pwd.getText().toString());
        assertTrue(save.isChecked());

        // the placeholder logs in with the saved password; unticked, it is dropped
        save.setChecked(false);
        assertEquals(WxpayActivity.class.getName(), login(a).getComponent().getClassName());
        // Logging in with the box unticked removes the hash stored for USER.
        assertNull(prefs("DATA").getString(USER, null));
    }

    @Test
    public void emptyUserOrPasswordIsRefused() throws Exception {
        Activity a = start();
        type(a, "", PASSWORD);
        // No wait is needed: an empty field raises its alert without starting any activity.
        a.findViewById(R.id.loginBtn).performClick();
        assertEquals(text(R.string.username_errmsg_login), alertMessage());
        type(a, USER, "");
        a.findViewById(R.id.loginBtn).performClick();
        assertEquals(text(R.string.pwd_errmsg_login), alertMessage());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void loginReplyErrorsAreShown() throws Exception {
        Activity a = start();
        // A wrong password draws the login_fail_no_user alert and opens no screen.
        type(a, USER, "wrong");
        assertNull(login(a));
        assertEquals(text(R.string.login_fail_no_user), alertMessage());

        // With the host stopped, the request fails and internet_error is shown. The reset clears
        // the earlier alert so login's wait cannot end on the old one.
        host.stop();
        type(a, USER, PASSWORD);
        ShadowAlertDialog.reset();
        assertNull(login(a));
        assertEquals(text(R.string.internet_error), alertMessage());

        // A new host built with this string is started on the port taken from the configured URL,
        // so the app reaches it. Its reply then draws mac_error.
        host = new TerminalHost("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdef");
        host.addTerminal(MID, TID);
        host.addUser(USER, PASSWORD, MERCHANT_KEY, "Store", "Line 1", "Line 2", "Line 3");
        host.start(new URL(ConfigReader.getInstance(app).getConfigValue("URL")).getPort());
        ShadowAlertDialog.reset();
        assertNull(login(a));
        assertEquals(text(R.string.mac_error), alertMessage());

        // serverReplies replaces the reply at URL with a SOAP envelope whose body is empty.
        serverReplies("URL", body -> "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body/></s:Envelope>");
        ShadowAlertDialog.reset();
        assertNull(login(a)); // an envelope that holds no response
        assertEquals(text(R.string.internet_error), alertMessage());
    }

    @Test
    public void resetRemovesTerminalAndOpensInit() throws Exception {
        Activity a = start();
        a.findViewById(R.id.resetBtn).performClick();
        // Confirming the dialog removes MID and TID from DATA and starts InitActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        assertNull(prefs("DATA").getString("MID", null));
        assertNull(prefs("DATA").getString("TID", null));
        assertEquals(InitActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
