package com.sina.vcomic.ui;

import android.content.DialogInterface;

/** The vote screen's loading dialog was cancelled: its answer comes without toasts. */
public class TicketCancelListener implements DialogInterface.OnCancelListener {
	private final VoteTicketsActivity activity;

	public TicketCancelListener(VoteTicketsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.cancelled = true;
	}
}
