package com.torsavel.vcomic.db;

/** The database file of the old version's settings and search words. */
public class DbConfig {
	public static final String DB_NAME = "vcomic.db";
}
