/*
 * Shows one button per list entry in a RecyclerView, labelled with the entry's "name" value. A tap
 * opens the ZXing CaptureActivity with the SCAN action and passes the button's label under
 * CUSTOMIZE_NAME. The host activity gets the scan in onActivityResult. The list is held by
 * reference, not copied.
 */
package com.welratro.edc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.zxing.client.android.CaptureActivity;
import com.welratro.edc.R;

import java.util.List;
import java.util.Map;

/**
 * A button per entry ("name" of each map); each starts the scanner for request code 1.
 */
public class ButtonGridAdapter extends RecyclerView.Adapter<ButtonGridAdapter.ButtonHolder> {
	private Activity activity;
	private List buttonList;

	public ButtonGridAdapter(Activity activity, List buttonList) {
		this.activity = activity;
		this.buttonList = buttonList;
	}

	@Override
	public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ButtonHolder(LayoutInflater.from(activity).inflate(R.layout.item_button, parent, false));
	}

	@Override
	public void onBindViewHolder(ButtonHolder holder, int position) {
		// Each element must be a Map whose "name" value is a String; any other type throws
		// ClassCastException.
		holder.button.setText((String) ((Map) buttonList.get(position)).get("name"));
	}

	@Override
	public int getItemCount() {
		return buttonList.size();
	}

	class ButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final Button button;

		ButtonHolder(View itemView) {
			super(itemView);
			button = (Button) itemView.findViewById(R.id.grid_button);
			// The listener is attached once per holder and reads the button's text only at click
			// time, so a rebound holder sends the label it now shows.
			button.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(activity, CaptureActivity.class);
			intent.setAction("com.google.zxing.client.android.SCAN");
			intent.putExtra("CUSTOMIZE_NAME", button.getText().toString());
			// Request code 1 is the code the host activity receives back in onActivityResult.
			activity.startActivityForResult(intent, 1);
		}
	}
}
