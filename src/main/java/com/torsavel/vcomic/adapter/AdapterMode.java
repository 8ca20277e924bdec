package com.torsavel.vcomic.adapter;

/** A download list shows its chapters (NORMAL) or lets them be ticked for deletion (DELETE). */
public enum AdapterMode {
	NORMAL, DELETE
}
