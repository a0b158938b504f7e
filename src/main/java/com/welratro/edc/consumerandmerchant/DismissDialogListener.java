/*
 * Hides the given alert dialog when the view is clicked; the activity reference is stored, but
 * onClick uses only the dialog.
 */
package com.welratro.edc.consumerandmerchant;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener{ 
	
	final TicketActivity ticketActivity; private final AlertDialog dialog;
	
	DismissDialogListener(TicketActivity ticketActivity, AlertDialog dialog) {
		this.ticketActivity = ticketActivity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		this.dialog.hide();
	} 

}
