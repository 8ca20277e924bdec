/*
 * Shows ArchiveItem rows, folder headings and archives alike, and keeps their checked flags.
 * Checks change through selectAll, deselectAll or a tap on a row. Each change redraws the list and
 * then tells the ArchiveSelectionListener, whose isMultiSelect also decides whether a tap may add
 * to the current checks.
 */
package com.sina.vcomic.ui.archive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sina.vcomic.R;

import java.util.ArrayList;

/**
 * The archives found, under their folders' headings; a tap on an archive not yet imported checks
 * or unchecks it.
 */
public class ArchiveAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<ArchiveItem> items;
	private ArchiveSelectionListener listener;

	public ArchiveAdapter(Context context, ArchiveSelectionListener listener, ArrayList<ArchiveItem> items) {
		this.context = context;
		this.listener = listener;
		// The caller's list is kept as given, so getItems returns that same list with the flags
		// set here.
		this.items = items;
	}

	public void setSelectionListener(ArchiveSelectionListener listener) {
		this.listener = listener;
	}

	public ArrayList<ArchiveItem> getItems() {
		return items;
	}

	public void selectAll() {
		setAllChecked(true);
	}

	public void deselectAll() {
		setAllChecked(false);
	}

	private void setAllChecked(boolean checked) {
		for (ArchiveItem item : items) {
			// Folders and imported archives always end up unchecked, so selectAll checks only the
			// remaining archives.
			item.checked = checked && !item.folder && !item.imported;
		}
		changed();
	}

	private void toggle(ArchiveItem item) {
		boolean checked = !item.checked;
		// Single-select example: with A checked, tapping B clears A first and then checks B;
		// tapping B again only unchecks it, because nothing is cleared when unchecking.
		if (checked && !listener.isMultiSelect()) {
			setAllChecked(false);
		}
		item.checked = checked;
		changed();
	}

	private void changed() {
		notifyDataSetChanged();
		if (listener != null) {
			listener.onSelectionChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.archive_item, parent, false);
		}
		final ArchiveItem item = items.get(position);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.archive_item_check);
		check.setVisibility(item.folder ? View.GONE : View.VISIBLE);
		// Imported archives show as checked and disabled while their checked flag stays false, so
		// they don't count as selected.
		check.setChecked(item.checked || item.imported);
		check.setEnabled(!item.imported);
		((TextView) convertView.findViewById(R.id.archive_item_name)).setText(
				item.imported ? item.name + "（已导入）" : item.name);
		// Setting null for folders and imported rows drops any listener an earlier row left on a
		// recycled view.
		convertView.setOnClickListener(item.folder || item.imported ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(item);
			}
		});
		return convertView;
	}
}
