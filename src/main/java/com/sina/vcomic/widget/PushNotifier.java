/*
 * Shows a system notification for each push message. showPushNotification builds it from the push
 * title and message. buildPushIntent makes a tap open PushTransferActivity, passing the whole
 * PushBean as the "pushextra" extra. postNotification makes sure the "push" channel exists on
 * Android O and later, then posts.
 */
package com.sina.vcomic.widget;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sina.vcomic.R;
import com.sina.vcomic.getui.PushBean;
import com.sina.vcomic.ui.activity.PushTransferActivity;

public class PushNotifier {

	public static void showPushNotification(Context ctx , PushBean push){
		int icon = R.drawable.push_small;
		Bitmap bitmapLargeIcon = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.push);
		Intent notificationIntent = buildPushIntent(ctx , push);
		// The request code is the current time in milliseconds cut to an int, so pushes posted at
		// different moments get separate PendingIntents instead of sharing one whose extra would
		// be reused.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "push")
				.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(icon)
				.setContentTitle( push.title)
				.setContentText(push.message)
				.setTicker(push.message)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setLargeIcon(bitmapLargeIcon)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);

		postNotification(ctx, builder.build());
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private static void postNotification(Context ctx, Notification notification) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null)
			return;
		// The channel id must match the "push" id given to the builder; creating a channel that
		// already exists leaves its importance as it was, so this runs on every push without
		// effect after the first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("push", "推送", NotificationManager.IMPORTANCE_DEFAULT));
		}

		// With a fixed tag and id, each new push replaces the notification still shown from the
		// previous one.
		nm.notify("NewMessage", 0, notification);
	}


	private static Intent buildPushIntent(Context context, PushBean push) {
		//跳转到push转发器
		Intent intent = new Intent("android.intent.action.PUSH");
		intent.setClass(context,PushTransferActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("pushextra", push);
		return intent;

	}
}
