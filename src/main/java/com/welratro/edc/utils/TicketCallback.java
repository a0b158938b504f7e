/*
 * A single-method hook that AppSession calls when an order fetch throws, provided its context was
 * the ticket activity, which is cast to this interface.
 */
package com.welratro.edc.utils;

public interface TicketCallback {
	
	public void onError();
}
