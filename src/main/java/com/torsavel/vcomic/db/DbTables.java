package com.torsavel.vcomic.db;

/** Table names in {@link DbConfig#DB_NAME}. */
public class DbTables {
	public static final String HISTORY_TABLE = "search_history";
	public static final String settingsTable = "settings";
}
