/*
 * Checks terminal initialisation. The init button opens CameraInitActivity; a camera frame
 * carrying an RSA-encrypted MID;TID code is decoded and returned as that screen's result.
 * InitActivity then sends the code to TerminalHost behind a loading dialog, stores MID and TID in
 * the DATA preferences and opens LoginActivity once the host confirms. Bad codes, an unknown
 * terminal and a host using a different key each get their own alert, with nothing stored. The
 * scanned helper skips the camera by returning a SCAN_RESULT straight to InitActivity, and encrypt
 * builds codes with the public key from the app's assets.
 */
package com.welratro.edc.consumerandmerchant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.welratro.edc.AppTestCase;
import com.welratro.edc.R;
import com.welratro.edc.common.ConfigReader;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import javax.crypto.Cipher;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import standin.TerminalHost;

/** The terminal is initialised from a scanned QR code, confirmed by the host. */
public class InitTest extends AppTestCase {

    @Test
    public void qrCodeFromCameraInitialisesTerminalAndOpensLogin() throws Exception {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        init.findViewById(R.id.initBtn).performClick();
        Intent scan = shadowOf(init).getNextStartedActivity();
        assertEquals(CameraInitActivity.class.getName(), scan.getComponent().getClassName());

        // Permission is granted before the screen is built, so setup opens the camera that the
        // preview callback is then invoked on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraInitActivity screen = Robolectric.buildActivity(CameraInitActivity.class, scan).setup().get();
        // The code is the encrypted MID;TID followed by &hash; qrFrame renders it into a preview
        // frame for the screen's camera, and decoding it must finish the screen with RESULT_OK.
        shadowOf(screen.camera).invokePreviewCallback(qrFrame(encrypt(MID + ";" + TID) + "&hash", screen.camera));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The camera screen's result intent is passed to InitActivity as it is, which starts the
        // host request behind the loading dialog.
        shadowOf(init).receiveResult(scan, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // peek leaves the intent queued, so the following get reads the same LoginActivity start.
        waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(init).getNextStartedActivity().getComponent().getClassName());
        // The loading dialog must already be closed when the login screen is started.
        assertFalse(loading.isShowing());
        assertEquals(MID, prefs("DATA").getString("MID", null));
        assertEquals(TID, prefs("DATA").getString("TID", null));
    }

    @Test
    public void hostRefusalsAndBadCodesShowTheirAlerts() throws Exception {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();

        // A code that does not decrypt to MID;TID is refused with msg_errmsg_qrcode at once, with
        // no wait for the host.
        scanned(init, "not-a-code&x");
        assertEquals(text(R.string.msg_errmsg_qrcode), alertMessage());

        // A well-formed code naming a terminal id the host does not know gets init_fail_no_record
        // once the reply arrives.
        scanned(init, encrypt(MID + ";T0000099"));
        waitFor(() -> text(R.string.init_fail_no_record).equals(alertMessage()));

        host.stop();
        // The new host knows the terminal and listens on the configured port but has a different
        // 3DES key, so only the MAC check fails: mac_error is shown, MID is not stored and nothing
        // is started.
        host = new TerminalHost(Base64.getEncoder().encodeToString(
                "another-24-byte-3des-key".getBytes(StandardCharsets.US_ASCII)));
        host.addTerminal(MID, TID);
        host.start(new URL(ConfigReader.getInstance(app).getConfigValue("URL")).getPort());
        scanned(init, encrypt(MID + ";" + TID));
        waitFor(() -> text(R.string.mac_error).equals(alertMessage()));
        assertNull(prefs("DATA").getString("MID", null));
        assertNull(shadowOf(init).getNextStartedActivity());
    }

    @Test
    public void cameraPermissionAskedWhilePausedThenGrantedStartsCameraRefusedCloses() {
        // the permission dialog pauses the screen, which waits for the answer
        ActivityController<CameraInitActivity> asking = Robolectric.buildActivity(CameraInitActivity.class).setup();
        // asking.get() is the same activity as granted; it must stay alive while paused and
        // waiting for the answer.
        asking.pause();
        CameraInitActivity granted = asking.get();
        assertFalse(granted.isFinishing());
        ShadowActivity.PermissionsRequest request = shadowOf(granted).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        asking.resume();
        // The granted result is delivered after resume, and it is expected to open the camera.
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(granted.camera);
        assertFalse(granted.isFinishing());

        // With the permission denied, setup requests exactly CAMERA, and a denied result leaves
        // camera null and finishes the screen.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraInitActivity screen = Robolectric.buildActivity(CameraInitActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(screen.camera);
        assertTrue(screen.isFinishing());
    }

    /**
     * Clicks init, takes the started intent and returns the given code as SCAN_RESULT under
     * RESULT_OK, without building the camera screen.
     */
    private void scanned(InitActivity init, String code) {
        init.findViewById(R.id.initBtn).performClick();
        Intent scan = shadowOf(init).getNextStartedActivity();
        shadowOf(init).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    /** "MID;TID" RSA-encrypted with the public key in assets, as the init QR code holds it. */
    private String encrypt(String midTid) throws Exception {
        StringBuilder pem = new StringBuilder();
        try (InputStream in = app.getAssets().open("rsa_public_key.pem")) {
            // Splitting on \R accepts any line break, and lines starting with ----- are the PEM
            // header and footer; the remaining lines join into one Base64 body of X.509
            // SubjectPublicKeyInfo bytes.
            for (String line : new String(in.readAllBytes(), StandardCharsets.US_ASCII).split("\\R")) {
                if (!line.startsWith("-----")) {
                    pem.append(line.trim());
                }
            }
        }
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem.toString())));
        // PKCS#1 v1.5 encryption padding is random, so each call gives a different ciphertext for
        // the same text; the result is Base64, the form the QR code carries.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(midTid.getBytes(StandardCharsets.UTF_8)));
    }
}
