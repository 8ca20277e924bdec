package com.sina.vcomic.ui.newplayer;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of the strip, in order. An online strip (mode 3) grows a chapter at a time: addHead
 * puts one after the last page (the container's prepend mode), addTail one before the first; the
 * container then asks getHead/getCenter/getTail what changed (head: the pages to put before, or
 * none; tail: the pages to put after, or none; center: the first chapter of the strip). A local
 * folder (mode 2) is laid out flat, all its pages at once.
 */
public class CarttonAdapter extends BaseAdapter {
	private final List<CarttonDataSource> sources = new ArrayList<CarttonDataSource>();
	private final boolean local;
	private CarttonDataSource head;
	private CarttonDataSource tail;
	private ImageLoadingListener loadListener;

	public CarttonAdapter(CarttonDataSource source) {
		sources.add(source);
		local = source instanceof LocalComicSource;
	}

	public void setLoadListener(ImageLoadingListener loadListener) {
		this.loadListener = loadListener;
	}

	/** 2: pages counted as one list (local), 3: chapter by chapter (online). */
	public int getMode() {
		return local ? 2 : 3;
	}

	/** 2 lays every page out at once. */
	public int getLayoutType() {
		return local ? 2 : 1;
	}

	/** 2 while the strip is being changed. */
	public int getState() {
		return head != null || tail != null ? 2 : 1;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (CarttonDataSource source : sources) {
			count += source.chapter.pages.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (CarttonDataSource source : sources) {
			if (position < source.chapter.pages.size()) {
				return source.chapter.pages.get(position);
			}
			position -= source.chapter.pages.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getPageView(position, parent);
	}

	public View getPageView(int position, ViewGroup parent) {
		for (CarttonDataSource source : sources) {
			if (position < source.chapter.pages.size()) {
				return getItemView(source, position, null, parent);
			}
			position -= source.chapter.pages.size();
		}
		return null;
	}

	/** A new page view, sized to the screen and loading its image. */
	public View getItemView(CarttonDataSource source, int position, View convertView, ViewGroup parent) {
		Object page = source.chapter.pages.get(position);
		CarttonImageView view = new CarttonImageView(parent.getContext(), position + 1, loadListener, page, source.chapter);
		if (position < source.chapter.tucaos.size()) {
			view.getCommentView().setRecords((List) source.chapter.tucaos.get(position));
		}
		int[] size = view.applySize(page);
		if (view.getLayoutParams() == null) {
			// Until its image tells its size, a page is as big as the screen.
			view.setLayoutParams(new LinearLayout.LayoutParams(size[0], size[1]));
		}
		CarttonScrollView scrollView = findScrollView(parent);
		if (scrollView != null) {
			scrollView.childViews.add(view);
		}
		view.loadImage(scrollView, source.chapterId, source.chapter.url, size[0], size[1], false);
		return view;
	}

	private static CarttonScrollView findScrollView(ViewParent parent) {
		while (parent != null && !(parent instanceof CarttonScrollView)) {
			parent = parent.getParent();
		}
		return (CarttonScrollView) parent;
	}

	public CarttonDataSource getHead() {
		return head;
	}

	public CarttonDataSource getCenter() {
		return sources.get(head != null ? 1 : 0);
	}

	public CarttonDataSource getTail() {
		return tail;
	}

	/** The container keeps the mode; addHead and addTail tell where a chapter goes. */
	public void setPrependMode(boolean prependMode) {
	}

	/** A chapter after the strip's last. */
	public void addHead(CarttonDataSource source) {
		head = null;
		tail = source;
		sources.add(source);
		notifyDataSetChanged();
		tail = null;
	}

	/** A chapter before the strip's first. */
	public void addTail(CarttonDataSource source) {
		tail = null;
		head = source;
		sources.add(0, source);
		notifyDataSetChanged();
		head = null;
	}

	/** The first chapter of the strip, or with last the last one. */
	public CarttonDataSource getEdge(boolean last) {
		return sources.get(last ? sources.size() - 1 : 0);
	}

	/** The index of the first page of the chapter read from url, or -1. */
	public int indexOf(String url) {
		int index = 0;
		for (CarttonDataSource source : sources) {
			if (url != null && url.equals(source.chapter.url)) {
				return index;
			}
			index += source.chapter.pages.size();
		}
		return -1;
	}
}
