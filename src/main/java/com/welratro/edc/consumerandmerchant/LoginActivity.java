/*
 * Shows a login form whose username can be picked from a dropdown of accounts remembered in the
 * "DATA" shared preferences, and starts a background login through the shared AppSession. onCreate
 * fills userList from the stored USERSET and pre-fills the latest user. The popup and its Handler
 * are built only on the first window-focus change, because they need the laid-out parent width.
 * The list adapter is given that Handler, and handleMessage reacts to what 1 (select an account)
 * and 2 (delete one). login() writes the request parameters into the session, attaches
 * loginHandler for the reply and runs the session on a new thread.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.welratro.edc.AndroidApplication;
import com.welratro.edc.R;
import com.welratro.edc.adapter.AccountListAdapter;
import com.welratro.edc.request.RequestBuilder;
import com.welratro.edc.loading.LoadingDialog;
import com.welratro.edc.utils.AppSession;
import com.welratro.edc.utils.PasswordCipher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginActivity extends BaseActivity implements Handler.Callback {
	Gson gson = new Gson();
	/**
	 * Static, so every onCreate of this activity replaces it and reconfigures it with this
	 * activity's mac key and app version.
	 */
	public static RequestBuilder requestBuilder = null;
	String macKey = null;
	String userName = null;
	private String appVer = null;
	private RelativeLayout parentLayout = null;
	private PopupWindow popupWindow = null;
	/**
	 * Static session reused across instances; login() fills its parameters before running it on a
	 * worker thread.
	 */
	private static AppSession appSession = null;
	private AccountListAdapter accountAdapter = null;
	/**
	 * Raw list of usernames handed by reference to AccountListAdapter, so a removal here followed
	 * by notifyDataSetChanged keeps the dropdown in step.
	 */
	private ArrayList userList = new ArrayList(); 
	private ListView listView = null;
	EditText pwdEdit;
	CheckBox savePwdBox;
	private ImageView optionsBtn;
	private Button loginBtn;
	private Button resetBtn;
	private Handler handler;
	boolean popupInited = false;
	private EditText userEdit;
	/**
	 * Taken from parentLayout.getWidth() in initHandlerAndPopup so the dropdown matches the form's
	 * width; read before layout it would be 0.
	 */
	private int popupWidth;
	Date loginDate;
	Date lastDate;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	AndroidApplication app;
	/**
	 * Login response handler
	 */
	private Handler loginHandler = new LoginResponseHandler(this);

	/**
	 * Must run after handler and popupWidth are set, because the adapter receives the handler and
	 * the window takes the width. The popup is focusable and closes on an outside touch.
	 */
	private void initPopup() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflate the custom layout/view
		View customView = inflater.inflate(R.layout.options, null);

		listView = (ListView) customView.findViewById(R.id.list);
		accountAdapter = new AccountListAdapter(LoginActivity.this,handler,userList);
		listView.setAdapter(accountAdapter);
		popupWindow = new PopupWindow(customView, popupWidth,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void bindViews() {
		userEdit = (EditText) findViewById(R.id.user);
		pwdEdit = (EditText) findViewById(R.id.pwd);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		resetBtn = (Button) findViewById(R.id.resetBtn);
		savePwdBox = (CheckBox) findViewById(R.id.savePwd);
		optionsBtn = (ImageView) findViewById(R.id.optionsBtn);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);
	}

	private void bindListeners() {

		loginBtn.setOnClickListener(new LoginButtonClickListener(this));
		resetBtn.setOnClickListener(new LoginResetClickListener(this));
	}
	
	/**
	 * Checks the username first and then the password, showing an alert for the first empty one;
	 * only when both are filled does it show the loading dialog and start the request. Any
	 * exception along the way shows a system-error alert instead.
	 */
	final void login() {
		try {
			if (userEdit.getText().toString().length() == 0) {
				customAlertShow(R.drawable.alert_failed, R.string.login_fail,
						R.string.username_errmsg_login);
			} else if (pwdEdit.getText().toString().length() == 0) {
				customAlertShow(R.drawable.alert_failed, R.string.login_fail,
						R.string.pwd_errmsg_login);
			} else {
				LoadingDialog.show(this);

				this.userName = userEdit.getText().toString();
				SharedPreferences sharedPref = getSharedPreferences("DATA", MODE_PRIVATE);
				appSession.putParam("userName", userName);
				// Saved credential stored under the username itself as the key; null when none was
				// saved.
				String password = sharedPref.getString(userName, null);
				// Placeholder shown in the field when a saved password exists
				String displayPassword = "123456789";
				// The stored value is reused only when the field still shows the placeholder and a
				// stored value exists. For example, an account picked from the list shows the
				// placeholder and its saved string is sent unchanged; any edit to the field makes
				// the typed text go through sha1Hex instead.
				if (!displayPassword.equals(this.pwdEdit.getText().toString()) || password == null) {
					password = PasswordCipher.sha1Hex(this.pwdEdit.getText().toString());
				}
				loginDate = new Date();
				logger.info("********************login start********************");
				logger.info("login request date time:" + dateFormat.format(loginDate));
				logger.info("login request userName:" + userName);
				appSession.putParam("userPWD", password);
				// Values stored under MID and TID; an absent key sends an empty string.
				appSession.putParam("mid", sharedPref.getString("MID", ""));
				appSession.putParam("tid", sharedPref.getString("TID", ""));
				// The handler is set before the thread starts so the reply has a target.
				appSession.setLoginHandler(loginHandler);
				new Thread(appSession).start();
			}
		} catch (Exception e) {
			customAlertShow(R.drawable.alert_failed, R.string.login_fail,
					R.string.system_error);
		}

	}

	public void showPopup() {
		// Anchored below parentLayout and shifted up 3 pixels so it overlaps the bottom edge.
		popupWindow.showAsDropDown(parentLayout, 0, -3);
	}

	public void hidePopup() {
		popupWindow.dismiss();

	}
	private void initHandlerAndPopup() {
		// Messages to this Handler reach handleMessage on the thread that creates it, the main
		// thread here.
		handler = new Handler(LoginActivity.this);

		popupWidth = parentLayout.getWidth();
		optionsBtn.setOnClickListener(new LoginOptionsClickListener(this));

		initPopup();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The parent's width is only known once the window has focus
		if (!popupInited) {
			initHandlerAndPopup();
			popupInited = true;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		SharedPreferences sharedPref = getSharedPreferences("DATA", MODE_PRIVATE);
		switch (msg.what) {
		case 1:
			// Index into userList carried by the message. The account's saved password decides
			// whether the field shows the placeholder and the remember box is checked.
			int selIndex = bundle.getInt("selIndex");
			userEdit.setText((String) userList.get(selIndex));
			// password keep display
			String pwd = sharedPref.getString((String) userList.get(selIndex), null);
			if (pwd != null) {
				pwdEdit.setText("123456789");
				savePwdBox.setChecked(true);
			} else {
				pwdEdit.setText("");
				savePwdBox.setChecked(false);
			}
			hidePopup();
			break;
		case 2:
			// Removes the account from userList, the adapter view, the stored USERSET and its
			// saved password entry, then commits synchronously.
			int delIndex = bundle.getInt("delIndex");
			String removeObject = (String) userList.get(delIndex);
			userList.remove(delIndex);
			accountAdapter.notifyDataSetChanged();
			SharedPreferences.Editor editor = sharedPref.edit();
			// A copy, since the set returned by getStringSet must not be modified
			Set<String> set = new LinkedHashSet<String>(sharedPref.getStringSet("USERSET", new LinkedHashSet<String>()));
			set.remove(removeObject);
			editor.putStringSet("USERSET", set);
			editor.remove(removeObject);
			editor.commit();
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		bindViews();
		macKey = this.getMacKey();
		appVer = this.getAppVer();
		app = (AndroidApplication) getApplicationContext();
		// bind listeners to the buttons displayed on the Screen.
		bindListeners();
		requestBuilder = RequestBuilder.getInstance();

		requestBuilder.configure(this, macKey, appVer);
		appSession = AppSession.create(this, macKey, appVer);
		
		SharedPreferences sharedPref = getSharedPreferences("DATA", MODE_PRIVATE);
		// With the empty default set, userList stays empty and the dropdown has no rows.
		Set<String> userSet = sharedPref.getStringSet("USERSET", new LinkedHashSet<String>());
		String latestUser = sharedPref.getString("LATESTUSER", null);
		if (userSet.size() > 0) {
			Iterator<String> ite = userSet.iterator();
			while(ite.hasNext()) {
				String userName = ite.next();
				userList.add(userName);
			}
		}
		// LATESTUSER pre-fills the username. The placeholder and the checked box appear only for a
		// non-null, non-empty saved password; otherwise the password field is left untouched.
		if (latestUser != null) {
			userEdit.setText(latestUser);
			
			String pwd = sharedPref.getString(latestUser, null);
	        if (pwd != null && !"".equals(pwd)) {
				pwdEdit.setText("123456789");
				savePwdBox.setChecked(true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back calls exitApp instead of only closing this screen.
			this.exitApp();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
