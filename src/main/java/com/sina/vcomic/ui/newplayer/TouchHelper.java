package com.sina.vcomic.ui.newplayer;

import android.content.Context;

import com.sina.vcomic.pageinfo.PageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a touch on a page in tucao mode into the page's nearest bubble, within a tenth of the page,
 * and tells the callback.
 */
public class TouchHelper {
	private static final float REACH = 0.1f;
	private final TouchCallback callback;
	private List targets = new ArrayList();

	public TouchHelper(Context context, TouchCallback callback) {
		this.callback = callback;
	}

	/** The pages that have bubbles. */
	public void setTargets(List targets) {
		this.targets = targets;
	}

	/** x and y are fractions of the touched page's width and height. */
	public void touch(TouchTarget target, float x, float y) {
		for (Object item : targets) {
			if (((TouchTarget) item).view != target.view) {
				continue;
			}
			PageRecord nearest = null;
			double best = REACH;
			for (Object record : target.view.getCommentView().getRecords()) {
				PageRecord r = (PageRecord) record;
				double distance = Math.hypot(r.x - x, r.y - y);
				if (distance <= best) {
					best = distance;
					nearest = r;
				}
			}
			if (nearest != null) {
				callback.onTucaoSelected(nearest, target);
			}
		}
	}
}
