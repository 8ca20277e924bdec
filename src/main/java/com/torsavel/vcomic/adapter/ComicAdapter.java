/*
 * Binds search results, each a map with name, author and cover, to list rows, and passes a row's
 * tap to the shelf grid's own item-click handler, so a result opens a comic the same way a shelf
 * cell does. The list is held by reference, so changes to it show after notifyDataSetChanged.
 */
package com.torsavel.vcomic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.ui.BookShelfActivity;

import java.util.HashMap;
import java.util.List;

/** The shelf search's results, name and author; a tap opens the comic as its shelf cell does. */
public class ComicAdapter extends BaseAdapter {
	private final BookShelfActivity activity;
	private final List<HashMap<String, String>> comics;

	public ComicAdapter(BookShelfActivity activity, List<HashMap<String, String>> comics) {
		this.activity = activity;
		this.comics = comics;
	}

	@Override
	public int getCount() {
		return comics.size();
	}

	@Override
	public Object getItem(int position) {
		return comics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.old_comic_list_item, parent, false);
		}
		final HashMap<String, String> comic = comics.get(position);
		((TextView) convertView.findViewById(R.id.list_item_title)).setText(comic.get("name"));
		((TextView) convertView.findViewById(R.id.list_item_subtitle)).setText(comic.get("author"));
		ImageLoader.getInstance().displayImage(comic.get("cover"),
				(ImageView) convertView.findViewById(R.id.list_item_cover));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result's position is looked up in the shelf adapter's data by HashMap
				// equality, meaning equal keys and values. That position is then given to the
				// grid's click handler as both its position and its id.
				int index = activity.adapter.getData().indexOf(comic);
				activity.bookshelfGrid.onItemClick(activity.bookshelfGrid, v, index, index);
			}
		});
		return convertView;
	}
}
