package com.torsavel.vcomic.view.xlview;

/** How a pull list loads its next page: by itself at the end, or on a footer tap. */
public enum XLoadMode {
	AUTOMATIC, MANUAL
}
