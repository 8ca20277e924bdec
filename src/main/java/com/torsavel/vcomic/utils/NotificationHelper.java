/*
 * Groups notification helpers with a listener for Umeng feedback sync. The static methods take
 * their own context and post or cancel notifications by id. The singleton keeps the context from
 * its first getInstance call and uses it to rebroadcast each received developer reply as a JSON
 * byte payload.
 */
package com.torsavel.vcomic.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

import org.json.JSONObject;

public class NotificationHelper implements SyncListener {

	private static NotificationHelper instance;
	private Context context;

	private NotificationHelper(Context context) {
		this.context = context;
	}

	/**
	 * The context argument only matters on the first call; later calls return the existing
	 * instance and ignore it.
	 */
	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}

	public static final void cancelNotification(Context activity, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(ns);
		mNotificationManager.cancel(notifyId);
	}

	/**
	 * Builds an auto-cancelling notification stamped with the current time, whose content intent
	 * wraps an empty Intent.
	 */
	public static final void showSyncSuccessNotification(Context context, int icon, int notifyId) {
		String tickerText = "书架同步成功";
		long when = System.currentTimeMillis();
		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText)
				.setWhen(when).setAutoCancel(true).setContentTitle("手机微漫画").setContentText("书架同步成功")
				.setContentIntent(contentIntent).build();
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		mNotificationManager.notify(notifyId, notification);
		mNotificationManager.cancel(notifyId);
	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
	}

	@Override
	public void onReceiveDevReply(List<Reply> replies) {
		// A null or empty list sends nothing, and a reply whose toJson returns null is skipped.
		// Each remaining reply produces its own broadcast with action extra 10001 and the JSON
		// text as bytes in the platform default charset.
		if ((replies != null) && (!replies.isEmpty())) {
			for (int i = 0; i < replies.size(); i++) {
				JSONObject replyJson = replies.get(i).toJson();
				if (replyJson != null) {
					String replyStr = replyJson.toString();
					Intent intent = new Intent("com.igexin.sdk.action.YOUR_APP_ID");
					intent.putExtra("action", 10001);
					intent.putExtra("payload", replyStr.getBytes());
					context.sendBroadcast(intent);
				}
			}
		}
	}
}
