/*
 * Binds each OrderArea in the list to a row with its getNameZh text and its product quantity.
 * Holders keep the two TextViews found at creation, so binding only sets text.
 */
package com.welratro.edc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welratro.edc.R;
import com.welratro.edc.entity.OrderArea;

import java.util.List;

/**
 * The order's tickets; a null list shows none.
 */
public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.TicketHolder> {
	private List ticketList;
	private Context context;

	public TicketListAdapter(List ticketList, Context context) {
		this.ticketList = ticketList;
		this.context = context;
	}

	@Override
	public TicketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TicketHolder(LayoutInflater.from(context).inflate(R.layout.item_ticket, parent, false));
	}

	@Override
	public void onBindViewHolder(TicketHolder holder, int position) {
		// Elements must be OrderArea. The list is read live, so the owner must notify the adapter
		// after changing it.
		OrderArea ticket = (OrderArea) ticketList.get(position);
		holder.nameView.setText(ticket.getNameZh());
		holder.qtyView.setText(ticket.getProductQty());
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so onBindViewHolder is never called and its get never runs
		// on null.
		return ticketList == null ? 0 : ticketList.size();
	}

	static class TicketHolder extends RecyclerView.ViewHolder {
		final TextView nameView;
		final TextView qtyView;

		TicketHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.ticket_name);
			qtyView = (TextView) itemView.findViewById(R.id.ticket_qty);
		}
	}
}
