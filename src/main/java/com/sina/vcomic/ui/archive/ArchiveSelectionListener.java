package com.sina.vcomic.ui.archive;

/** Told when the checked archives of an {@link ArchiveAdapter} change. */
public interface ArchiveSelectionListener {

	/** Whether several archives may be checked at once. */
	boolean isMultiSelect();

	void onSelectionChanged();
}
