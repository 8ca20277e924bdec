/*
 * Backs the author list with the very list it is given, so changes to its AuthorInfo objects are
 * seen by the fragment, and the other way round. Each row's follow button label comes from
 * author.subscribed. A tap checks sign-in at that moment and sends the author to one of the
 * fragment's access methods. clearState resets every flag in place, without notifying observers.
 */
package com.sina.vcomic.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.pageinfo.AuthorInfo;

import java.util.List;

/**
 * The picture authors, followed ones first, each with a follow button; a signed-out user is asked
 * to sign in first.
 */
public class SubscribeAdapter extends BaseAdapter {
	private final SubscribeFragment fragment;
	private final List<AuthorInfo> authors;

	public SubscribeAdapter(SubscribeFragment fragment, List<AuthorInfo> authors) {
		this.fragment = fragment;
		this.authors = authors;
	}

	/** Signed out: no author counts as followed. */
	public void clearState() {
		// Only the flags change. The rows show the new labels after the list is drawn again.
		for (AuthorInfo author : authors) {
			author.subscribed = false;
		}
	}

	@Override
	public int getCount() {
		return authors.size();
	}

	@Override
	public Object getItem(int position) {
		return authors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call. convertView is not reused, so no row keeps another
		// author's listener.
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_author_item, parent, false);
		final AuthorInfo author = authors.get(position);
		((TextView) row.findViewById(R.id.list_item_title)).setText(author.name);
		((TextView) row.findViewById(R.id.list_item_subtitle)).setText(author.description);
		fragment.imageLoader.displayImage(author.photo, (ImageView) row.findViewById(R.id.list_item_cover),
				fragment.imageOptions);
		TextView button = (TextView) row.findViewById(R.id.account_detail_add);
		button.setText(author.subscribed ? R.string.image_subscribe_done : R.string.image_subscribe);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-in is checked at tap time, not at bind time, so a sign-in or sign-out after
				// drawing still takes effect.
				if (LoginStore.getCurrentUser(fragment.context) == null) {
					fragment.checkLogin();
				} else if (author.subscribed) {
					// A followed author goes to access$1800, an unfollowed one to access$2100.
					SubscribeFragment.access$1800(fragment, author);
				} else {
					SubscribeFragment.access$2100(fragment, author);
				}
			}
		});
		return row;
	}
}
