package com.torsavel.vcomic.model;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** A red dot over the corner of a label, telling of book updates, until hidden. */
public class BookUpdateNotifier {
	public boolean shown = true;
	public final Badge badge;

	public BookUpdateNotifier(View view) {
		badge = new Badge(view);
	}

	/** The dot, drawn in the label's overlay so that the label's own drawables stay. */
	public static class Badge implements Runnable {
		private final View view;
		private final GradientDrawable dot = new GradientDrawable();
		private boolean hidden;

		Badge(View view) {
			this.view = view;
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(0xFFE53935);
			view.post(this);
		}

		@Override
		public void run() {
			int size = (int) (8 * view.getResources().getDisplayMetrics().density);
			dot.setBounds(view.getWidth() - size, 0, view.getWidth(), size);
			if (!hidden) {
				view.getOverlay().add(dot);
			}
		}

		public void hide() {
			hidden = true;
			view.getOverlay().remove(dot);
		}
	}
}
