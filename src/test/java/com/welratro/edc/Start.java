/*
 * Starts a TerminalHost on port 18080 and a PayGateway on ports 18081 and 18082. It then finds the
 * package's launcher activity through its launch intent, builds it under Robolectric, and prints
 * every visible, non-empty text on its window and on the latest showing alert dialog. Both servers
 * are stopped in the finally block whatever the launch does, so a failed launch does not leave the
 * ports bound for the next run.
 */
package com.welratro.edc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.PayGateway;
import standin.TerminalHost;

/**
 * The app's start command (README), not a test of a job: starts the stand-in host and gateway,
 * launches the launcher activity in its host, Robolectric, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        TerminalHost host = new TerminalHost("1Fxrqf+X2sVsIFxwn0WD6DRFs5dPsBrD");
        host.start(18080);
        PayGateway gateway = new PayGateway("merchantSigningKey0123456789abcd");
        gateway.start(18081, 18082);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class is loaded by name from the launch intent's component, so whichever
            // activity the manifest marks as launcher is the one started; asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs the tasks queued on the main looper during setup, so the printed views already
            // reflect them.
            ShadowLooper.idleMainLooper();
            System.out.println("== " + launcher.getSimpleName());
            print(activity.getWindow().getDecorView());
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (alert != null && alert.isShowing()) {
                print(alert.getWindow().getDecorView());
            }
        } finally {
            host.stop();
            gateway.stop();
        }
    }

    private static void print(View view) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree, so text the screen does
        // not show is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
