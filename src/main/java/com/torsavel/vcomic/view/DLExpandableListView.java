package com.torsavel.vcomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** The download manager's list of comics, each opening onto its chapters. */
public class DLExpandableListView extends ExpandableListView {

	public DLExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
