/*
 * Lists the saved user names in the login popup and forwards both kinds of tap to the Handler the
 * screen supplies, rather than acting on them here. The adapter reads the list it was given, not a
 * copy, so the sent indexes refer to that same list. The owner must call notifyDataSetChanged
 * after changing the list.
 */
package com.welratro.edc.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratro.edc.R;

import java.util.ArrayList;

/**
 * The login popup's saved users. Tapping a name sends what 1 with "selIndex", its delete icon
 * sends what 2 with "delIndex".
 */
public class AccountListAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	/**
	 * A raw list that getView casts to String, so every element must be a String or binding throws
	 * ClassCastException.
	 */
	private ArrayList userList;

	public AccountListAdapter(Context context, Handler handler, ArrayList userList) {
		this.context = context;
		this.handler = handler;
		this.userList = userList;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows above are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account, parent, false);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.account_name);
		nameView.setText((String) userList.get(position));
		// Fresh listeners are set on every bind so that a recycled row reports its current
		// position, not the one it was first inflated for.
		nameView.setOnClickListener(new SendIndexListener(1, "selIndex", position));
		convertView.findViewById(R.id.account_delete).setOnClickListener(new SendIndexListener(2, "delIndex", position));
		return convertView;
	}

	private class SendIndexListener implements View.OnClickListener {
		private final int what;
		private final String key;
		private final int index;

		SendIndexListener(int what, String key, int index) {
			this.what = what;
			this.key = key;
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// obtainMessage binds the message to this handler, so sendMessage delivers it on that
			// handler's looper thread.
			Message msg = handler.obtainMessage(what);
			Bundle data = new Bundle();
			data.putInt(key, index);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
