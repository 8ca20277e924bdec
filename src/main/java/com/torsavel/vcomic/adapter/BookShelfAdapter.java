package com.torsavel.vcomic.adapter;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.ui.BookShelfActivity;
import com.torsavel.vcomic.db.HistoryDbHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shelf grid: the comics of the signed-in account's shelf, or of the shelf kept while nobody
 * is signed in, as rows of the shelf table (comic_id, name, cover, isupdate "true"/"false", ...).
 * In edit mode each cell shows a delete button: an account's comic is removed through del_fav
 * (request 121, the screen's answer removes the row), a local one at once.
 */
public class BookShelfAdapter extends BaseAdapter {
	public final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	private final BookShelfActivity activity;
	private boolean editMode;
	private int draggingPosition = -1;

	/** An empty adapter, for the local shelf (see loadNoEnterData). */
	public BookShelfAdapter(BookShelfActivity activity) {
		this.activity = activity;
	}

	/** An adapter over the signed-in account's shelf; tag names the caller in logs. */
	public BookShelfAdapter(BookShelfActivity activity, String tag) {
		this(activity);
		loadData(tag);
	}

	public void loadData(String tag) {
		CurrentUser user = LoginStore.getCurrentUser(activity);
		HistoryDbHelper db = new HistoryDbHelper(activity, "shelf.db", "shelf");
		load(db.queryShelf("shelf", user == null ? "" : user.getShelfId()));
		db.close();
	}

	public void loadNoEnterData(String tag) {
		HistoryDbHelper db = new HistoryDbHelper(activity, "shelf_noenter.db", "shelf_noenter");
		load(db.queryAll("shelf_noenter"));
		db.close();
	}

	private void load(Cursor cursor) {
		items.clear();
		while (cursor.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			items.add(row);
		}
		cursor.close();
		computeBarState("load");
	}

	public ArrayList<HashMap<String, String>> getData() {
		return items;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	/** The grid has no select mode besides edit mode: nothing changes. */
	public void setSelectMode(boolean selectMode) {
	}

	/** Shows the empty-shelf view when the shelf has no comic. */
	public void computeBarState(String tag) {
		activity.setEmptyVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/** Moves a comic to another cell; false when either cell is outside the shelf. */
	public boolean moveItem(int from, int to) {
		if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
			return false;
		}
		items.add(to, items.remove(from));
		notifyDataSetChanged();
		return true;
	}

	/** The cell being dragged stays empty while dragging. */
	public void setDraggingPosition(int position, boolean dragging) {
		draggingPosition = dragging ? position : -1;
		notifyDataSetChanged();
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
			convertView = activity.getLayoutInflater().inflate(R.layout.bookshelf_grid_item, parent, false);
		}
		final HashMap<String, String> row = items.get(position);
		convertView.setVisibility(position == draggingPosition ? View.INVISIBLE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.bookshelf_item_name)).setText(row.get("name"));
		ImageLoader.getInstance().displayImage(row.get("cover"),
				(ImageView) convertView.findViewById(R.id.bookshelf_item_cover));
		convertView.findViewById(R.id.bookshelf_item_update).setVisibility(
				Boolean.parseBoolean(row.get("isupdate")) ? View.VISIBLE : View.GONE);
		View delete = convertView.findViewById(R.id.bookshelf_item_delete);
		delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(row);
			}
		});
		return convertView;
	}

	private void delete(HashMap<String, String> row) {
		String comicId = row.get("comic_id");
		if (LoginStore.getCurrentUser(activity) != null) {
			activity.pendingComicId = comicId;
			activity.requestManager.setUrl("http://api.comic.example/client/comic/del_fav");
			activity.requestManager.addParam("comic_id", comicId);
			activity.requestManager.setRequestCode(121);
			activity.requestManager.send(true);
		} else {
			HistoryDbHelper db = new HistoryDbHelper(activity, "shelf_noenter.db", "shelf_noenter");
			db.deleteShelf("shelf_noenter", comicId, null);
			db.close();
			items.remove(row);
			notifyDataSetChanged();
			computeBarState("delete");
		}
	}
}
