package com.cyrolin.push;

/** The title, text and order of a notification, carried as a request's tag. */
public class NotificationInfo {
	public String title;
	public String message;
	public String od;
}
