/*
 * Lets the user vote for one comic with tickets or, when none are left, with credits. The screen
 * registers with TicketManager in onCreate and unregisters in onDestroy. Each onResume asks
 * TicketManager to refresh and shows a loading dialog; onTicketsChanged then reads the ticket and
 * credit counts for the current user and lays out the screen in one of three modes. The vote
 * button sends the chosen count under request code 128, and every vote reply closes the screen
 * with RESULT_OK. The tags on the plus, minus and vote buttons record the current mode and steer
 * onClick.
 */
package com.sina.vcomic.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.torsavel.vcomic.entity.TicketInfo;
import com.torsavel.vcomic.entity.VoteResult;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.NumberUtils;
import com.torsavel.vcomic.utils.TicketManager;
import com.torsavel.vcomic.utils.TicketsListener;
import com.torsavel.vcomic.utils.ToastHelper;

public class VoteTicketsActivity extends BaseActivity implements View.OnClickListener, CacheCallback, TicketsListener {

	private TextView ticketsCountView;
	private TextView ticketCountText;
	private TextView descText;
	private Button plusButton;
	private Button minusButton;
	private Button voteButton;
	private View ticketsPanel;

	/**
	 * Set by updateVersionCode and cleared by onTicketsChanged; init uses it to choose between the
	 * refresh and the loading text.
	 */
	boolean loaded;
	/**
	 * Package-private so helper classes in this package can set it; init clears it, and while it
	 * is true the reply callbacks show no toast.
	 */
	boolean cancelled;
	private int availableTickets;
	private int credits;
	/**
	 * Number sent as ticket_number; always at least 1 once updateViews has run.
	 */
	private int selectedCount;
	private String comicId;

	private Dialog loadingDialog;

	private void readComicId(Intent intent) {
		this.comicId = intent.getStringExtra("comicId");
	}

	/**
	 * updateVersionCode sets loaded before calling init, so the dialog shown here uses the refresh
	 * text.
	 */
	final void updateVersionCode() {
		TicketManager.getInstance().refresh();
		loaded = true;
		init();
	}

	private void uploadReadHistory() {
		CurrentUser user = LoginStore.getCurrentUser(this);
		// A missing user is sent as uid "0" and token "0".
		String uid = "0";
		String token = "0";
		if (user != null) {
			uid = user.getUserId();
			token = user.getAccessToken();
		}

		ApiRequest request = new ApiRequest(this, this);
		request.setRequestCode(128);
		request.setUrl("https://api.comics.example/client/comic/add_credit_ticket");
		request.addParam("comic_id", comicId);
		request.addParam("ticket_number", String.valueOf(selectedCount));
		request.addParam("uid", uid);
		request.addParam("token", token);
		request.send(true);
		// Here loaded is false after onTicketsChanged, so this dialog shows the loading text.
		init();
	}

	private void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the field makes a second call do nothing.
			loadingDialog = null;
		}
	}

	private void updateViews() {
		final int DEFAULT_TICKET_COUNT = 10;
		ticketsCountView.setVisibility(View.VISIBLE);
		voteButton.setVisibility(View.VISIBLE);
		voteButton.setText(getString(R.string.vote));
		voteButton.setTag("vote");
		if (availableTickets <= 0) {
			// without tickets, every 50 credits buy one vote
			if (credits < 50) {
				String text = String.format(getString(R.string.vote_ticket_title_2), availableTickets);
				ticketsCountView.setText(text);
				ticketsPanel.setVisibility(View.GONE);
				voteButton.setText(getString(R.string.vote_gain));
				voteButton.setTag("get");
			} else {
				String text = String.format(getString(R.string.vote_ticket_title_3), credits);
				ticketsCountView.setText(text);
				ticketsPanel.setVisibility(View.VISIBLE);
				// Integer division already rounds down: 230 credits give 4 votes costing 200, and
				// 800 credits give 16, capped to 10.
				selectedCount = (int)Math.floor(credits / 50);
				selectedCount = (selectedCount > DEFAULT_TICKET_COUNT) ? 10 : selectedCount;
				ticketCountText.setText(String.valueOf(selectedCount));
				if (selectedCount == 1) {
					minusButton.setEnabled(false);
				}
				// The count starts at its highest allowed value, so plus starts disabled.
				plusButton.setEnabled(false);
				minusButton.setTag("credits");
				plusButton.setTag("credits");
				descText.setVisibility(View.VISIBLE);
				// Format arguments are the cost per vote (50), the chosen count and their product.
				String descText = String.format(getString(R.string.vote_slide_desc), 50, selectedCount, selectedCount * 50);
				this.descText.setText(descText);
			}
		} else {
			String text = String.format(getString(R.string.vote_ticket_title_1), availableTickets);
			ticketsCountView.setText(text);
			ticketsPanel.setVisibility(View.VISIBLE);
			// With tickets, the count starts at all available tickets and minus can lower it to 1.
			selectedCount = availableTickets;
			ticketCountText.setText(String.valueOf(selectedCount));
			if (availableTickets == 1) {
				minusButton.setEnabled(false);
			}
			plusButton.setEnabled(false);
			minusButton.setTag("tickets");
			plusButton.setTag("tickets");
		}
	}

	final void showRetryDialog() {
		DialogUtils.showConfirmDialog(this,
						"提示", "信息获取失败，是否重试 ?",
						"是", "否", new RetryListener(this));
	}

	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}

	@Override
	public void onItemStateChanged(ApiRequest request, int code) {
		// Every failure still finishes with RESULT_OK after the dialog is closed.
		dismissDialog();
		if (!cancelled) {
			ToastHelper.getInstance(this).show(R.string.err_request, false);
		}
		finishWithResult();
	}

	@Override
	public void onItemDataChanged(ApiRequest request, Object data, int code) {
		dismissDialog();
		if (!cancelled) {
			ToastHelper.getInstance(this).show(R.string.err_network, false);
		}
		finishWithResult();
	}

	@Override
	public void onTicketsChanged(boolean success, boolean forced) {
		dismissDialog();
		// Cleared before the checks, so the next dialog opened by init uses the loading text.
		loaded = false;
		if (success) {
			String uid = LoginStore.getUid(this);
			TicketInfo info = TicketManager.getInstance().getTicketInfo(uid);
			if (info != null) {
				// Counts that fail to parse become 0, which leads to "get" mode or the credit
				// layout.
				availableTickets = NumberUtils.parseInt(info.ticketCount, 0);
				credits = NumberUtils.parseInt(info.creditCount, 0);
				updateViews();
				return;
			}
		}
		// Reached when the refresh failed or no ticket info exists for this uid.
		showRetryDialog();
	}

	@Override
	protected void onFirstResume() {
		titleView.setText(getString(R.string.vote_ticket_title));
		// Hidden until ticket info arrives and updateViews shows the chosen layout.
		ticketsCountView.setVisibility(View.INVISIBLE);
		ticketsPanel.setVisibility(View.INVISIBLE);
		descText.setVisibility(View.INVISIBLE);
		voteButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onItemRequested(ApiRequest request, Object data, int code) {
		dismissDialog();
		if (!cancelled) {
			if (data instanceof VoteResult) {
				VoteResult result = (VoteResult) data;
				// Code 1 stores the new counts. Otherwise the server message is shown, or
				// vote_fail when the message is empty; the screen closes either way.
				if (result.code == 1) {
					availableTickets = result.tickets;
					credits = result.credits;
					ToastHelper.getInstance(this).show(R.string.vote_succ, false);
				} else {
					String text = result.message;
					if (text.length() < 1) {
						text = getString(R.string.vote_fail);
					}
					ToastHelper.getInstance(this).show(text, false);
				}
			} else {
				ToastHelper.getInstance(this).show(R.string.vote_fail, false);
			}
		}
		finishWithResult();
	}

	public void init() {
		cancelled = false;
		String text2 = getString(R.string.vote_refresh);
		loadingDialog = DialogUtils.showProgress(null,
				this, !loaded ? getString(R.string.vote_loading) : text2);
		loadingDialog.setOnCancelListener(new TicketCancelListener(this));
	}

	@Override
	protected void onLoadData() {
		headerView = (ViewGroup) findViewById(R.id.tickets_header);
		titleView = (TextView)headerView.findViewById(R.id.title);
		View button = headerView.findViewById(R.id.new_but);
		button.setVisibility(View.INVISIBLE);

		ticketsCountView = (TextView) findViewById(R.id.tickets_count);
		descText = (TextView) findViewById(R.id.desc_text);
		ticketCountText = (TextView) findViewById(R.id.count_text);
		plusButton = (Button) findViewById(R.id.plus_button);
		minusButton = (Button) findViewById(R.id.minus_button);
		voteButton = (Button) findViewById(R.id.vote_button);
		ticketsPanel = findViewById(R.id.tickets_panel);
	}

	@Override
	protected void onRefresh() {
		View button = headerView.findViewById(R.id.back_but);
		button.setOnClickListener(this);

		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		voteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		switch (v.getId()) {
		case R.id.back_but:
			finish();
			break;
		case R.id.minus_button:
			if (tag.equals("credits")) {
				selectedCount--;
				// The count never drops below 1, and a step down always frees the plus button.
				if (selectedCount <= 1) {
					selectedCount = 1;
					minusButton.setEnabled(false);
				}
				plusButton.setEnabled(true);
				ticketCountText.setText(String.valueOf(selectedCount));
				String descText = String.format(getString(R.string.vote_slide_desc), 50, selectedCount, selectedCount * 50);
				this.descText.setText(descText);
			} else if (tag.equals("tickets")) {
				selectedCount--;
				if (selectedCount <= 1) {
					selectedCount = 1;
					minusButton.setEnabled(false);
				}
				plusButton.setEnabled(true);
				ticketCountText.setText(String.valueOf(selectedCount));
			}
			break;
		case R.id.plus_button:
			if (tag.equals("credits")) {
				// Steps up only if the next vote is affordable and the count stays at most 10.
				// With 230 credits, going from 3 to 4 also disables plus, since 5 × 50 = 250 >
				// 230.
				if ((selectedCount + 1) * 50 > credits) {
					plusButton.setEnabled(false);
				} else {
					selectedCount++;
					if (selectedCount >= 10) {
						selectedCount = 10;
						plusButton.setEnabled(false);
					} else if ((selectedCount + 1) * 50 > credits) {
						plusButton.setEnabled(false);
					}
					minusButton.setEnabled(selectedCount > 1);
				}
				ticketCountText.setText(String.valueOf(selectedCount));
				String descText = String.format(getString(R.string.vote_slide_desc), 50, selectedCount, selectedCount * 50);
				this.descText.setText(descText);
			} else if (tag.equals("tickets")) {
				selectedCount++;
				// In ticket mode the count can't exceed the tickets held.
				if (selectedCount >= availableTickets) {
					selectedCount = availableTickets;
					plusButton.setEnabled(false);
				}
				minusButton.setEnabled(true);
				ticketCountText.setText(String.valueOf(selectedCount));
			}
			break;
		case R.id.vote_button:
			if (tag.equals("vote")) {
				uploadReadHistory();
			} else if (tag.equals("get")) {
				// "get" mode opens the ticket page for the current uid instead of voting.
				String uid = LoginStore.getUid(this);
				NetworkUtils.openTicketPage(uid);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readComicId(getIntent());
		rootView = layoutInflater.inflate(R.layout.activity_vote_tickets, null);
		setContentView(rootView);
		onLoadData();
		onFirstResume();
		onRefresh();
		// Registering here makes onTicketsChanged receive the refresh that onResume triggers;
		// onDestroy removes the listener.
		TicketManager.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		TicketManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to the screen fetches the ticket info again behind
		// a dialog.
		applyBackground();
		updateVersionCode();
	}
}
