/*
 * On-screen keypad that builds a displayed amount string in a StringBuffer shared by the methods
 * below. onCreate sets the layout and header, finds the keys, creates the buffer and the listener,
 * and then registers that one listener on all keys and header items; the listener calls back into
 * the package-visible editing methods. The clean key's enabled state tracks the buffer's contents
 * through appendInput, appendAmount, deleteLastChar and clearInput. The gathering key only shows a
 * toast.
 */
package com.welratro.edc.consumerandmerchant;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welratro.edc.R;

public class CollectActivity extends BaseActivity {
    /** Header menu(settings and quit) **/
    private LinearLayout settingLayout;
    /**
     * A single CollectKeypadClickListener serves both header items and every key.
     */
    private LinearLayout quitLayout;

    /** Screen keypad **/
    private Button num0Button;
    private Button num1Button;
    private Button num2Button;
    private Button num3Button;
    private Button num4Button;
    private Button num5Button;
    private Button num6Button;
    private Button num7Button;
    private Button num8Button;
    private Button num9Button;
    /**
     * Package-visible, so the listener can reach it; its enabled state is set only by the editing
     * methods below.
     */
    Button cleanButton;
    private Button dzeroButton;
    private Button emptyButton;
    private Button gatheringButton;

    /** Digit that is input by pushing keys **/
    private StringBuffer input = null;
    private TextView accountText;

    private CollectKeypadClickListener clickListener;

    /** * Find views **/
    private void initViews() {
        quitLayout = (LinearLayout) findViewById(R.id.quit);
        settingLayout = (LinearLayout) findViewById(R.id.setting);

        accountText = (TextView) findViewById(R.id.account);
        /** Keypad buttons on screen **/
        num0Button = (Button) findViewById(R.id.num_0);
        num1Button = (Button) findViewById(R.id.num_1);
        num2Button = (Button) findViewById(R.id.num_2);
        num3Button = (Button) findViewById(R.id.num_3);
        num4Button = (Button) findViewById(R.id.num_4);
        num5Button = (Button) findViewById(R.id.num_5);
        num6Button = (Button) findViewById(R.id.num_6);
        num7Button = (Button) findViewById(R.id.num_7);
        num8Button = (Button) findViewById(R.id.num_8);
        num9Button = (Button) findViewById(R.id.num_9);
        cleanButton = (Button) findViewById(R.id.clean);
        dzeroButton = (Button) findViewById(R.id.dzero);
        emptyButton = (Button) findViewById(R.id.empty);
        gatheringButton = (Button) findViewById(R.id.gathering);
    }

    /** * Append text to the current input, prefixing "$" on the first key * * @param str text of the pressed key */
    final void appendInput(CharSequence str) {
        // The "$" is added only when the buffer is empty, so it stays at index 0 through later
        // keys.
        if (input.length() == 0) {
            input.append("$");
        }

        input.append(str);

        // A length of 2 means "$" plus the first character, so pressing "5" on an empty buffer
        // gives "$5" and enables the clean key; later keys leave it as it is.
        if (input.length() == 2) {
            cleanButton.setEnabled(true);
        }

        accountText.setText(input);
    }

    /** * register onClickListener for button */
    private void setListeners() {
        quitLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);

        num0Button.setOnClickListener(clickListener);
        num1Button.setOnClickListener(clickListener);
        num2Button.setOnClickListener(clickListener);
        num3Button.setOnClickListener(clickListener);
        num4Button.setOnClickListener(clickListener);
        num5Button.setOnClickListener(clickListener);
        num6Button.setOnClickListener(clickListener);
        num7Button.setOnClickListener(clickListener);
        num8Button.setOnClickListener(clickListener);
        num9Button.setOnClickListener(clickListener);
        cleanButton.setOnClickListener(clickListener);
        dzeroButton.setOnClickListener(clickListener);
        emptyButton.setOnClickListener(clickListener);
        gatheringButton.setOnClickListener(clickListener);
    }

    /** * Append text to the current input and disable the clean key * * @param string text of the pressed key */
    final void appendAmount(CharSequence string) {
        // Unlike appendInput, this never adds "$", even when the buffer is empty, and it always
        // disables the clean key.
        input.append(string);
        accountText.setText(input);
        cleanButton.setEnabled(false);
    }

    /** * Delete last input char */
    final void deleteLastChar() {
        int len = input.length();
        if (len > 0) {
            // Removing a trailing '.' turns the clean key back on.
            if (input.charAt(len - 1) == '.') {
                cleanButton.setEnabled(true);
            }
            // At length 2 the deletion leaves only "$", so the clean key is disabled; "$5" becomes
            // "$". Deleting from "$" empties the buffer, and an empty buffer is left as it is.
            if (len == 2) {
                cleanButton.setEnabled(false);
            }
            input.deleteCharAt(len - 1);
            accountText.setText(input);
        }
    }

    final void clearInput() {
        // setLength(0) reuses the same buffer, so appendInput adds a fresh "$" on the next key.
        input.setLength(0);
        cleanButton.setEnabled(false);
        accountText.setText(null);
    }

    /** * Show a placeholder toast for the gathering key */
    final void showGathering() {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), "gathering", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        setHeader(getResources().getString(R.string.getMoney), null, R.drawable.back, R.drawable.androidmenu); //Set header mode
        initViews(); //Find inner UI views (keypads, etc.)
        // The buffer and listener are created before setListeners, so no key can reach a null
        // buffer.
        input = new StringBuffer();
        clickListener = new CollectKeypadClickListener(this);
        setListeners();
    }
}
