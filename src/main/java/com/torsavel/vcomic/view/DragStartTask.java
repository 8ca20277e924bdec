package com.torsavel.vcomic.view;

/** Starts dragging a shelf cell after the long press. */
public class DragStartTask implements Runnable {
	private final BookGridView view;
	private final int position;
	private final int x;
	private final int y;

	public DragStartTask(BookGridView view, int position, int x, int y) {
		this.view = view;
		this.position = position;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		view.beginDrag(position, x, y);
	}
}
