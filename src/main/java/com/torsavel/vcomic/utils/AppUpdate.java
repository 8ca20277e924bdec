/*
 * Wraps the Umeng update agent in a lazily created singleton that starts an update check and then
 * reacts to its callback. checkUpdateWithOptions stores the context and the silent and
 * notification flags before calling the agent, and onUpdateReturned reads those fields later, so
 * each check overwrites the state left by the previous one. A found update is kept for
 * getUpdateResponse and is shown either as a notification or by opening AppUpdateActivity. Silent
 * checks suppress the progress and result toasts.
 */
package com.torsavel.vcomic.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.sina.vcomic.R;
import com.torsavel.vcomic.AppUpdateActivity;

public class AppUpdate implements UmengUpdateListener {
	private static AppUpdate instance;
	private boolean isChecking = false;
	private boolean silent = false;
	private Context context;
	private boolean showNotification;
	private UpdateResponse updateResponse;

	/**
	 * Registers this object as the agent's listener and turns off the agent's own popup and its
	 * wifi-only rule, so results arrive through onUpdateReturned.
	 */
	private AppUpdate() {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
	}

	/**
	 * Not synchronized; the first caller creates the instance and later callers share it.
	 */
	public static AppUpdate getInstance() {
		if (instance == null) {
			instance = new AppUpdate();
		}
		return instance;
	}

	/**
	 * The notification id is the drawable id, the same id onUpdateReturned cancels before posting,
	 * so only one update notification is shown at a time. FLAG_ONE_SHOT lets the pending intent
	 * fire only once.
	 */
	private void showUpdateNotification() {
		String ticker = "检测到更新了，请尽快点击更新哟 !";
		Intent intent = new Intent(this.context, AppUpdateActivity.class);
		PendingIntent pending = PendingIntent.getActivity(this.context, 0, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		String title = "手机微漫画";
		String text = "发现新版本了，" + this.updateResponse.updateLog;
		Notification notification = new Notification.Builder(this.context).setSmallIcon(R.drawable.notify_icon)
				.setTicker(ticker).setContentTitle(title).setContentText(text).setContentIntent(pending).build();
		NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(R.drawable.notify_icon, notification);
	}

	public void checkUpdate(Context context, boolean silent) {

		checkUpdateWithOptions(context, silent, true);
	}

	public void checkUpdateWithOptions(Context context, boolean silent, boolean showNotification) {
		if (!silent) {
			ToastHelper.INSTANCE.show("正在检查，请稍候...");
		}
		this.silent = silent;
		this.showNotification = showNotification;
		this.context = context;
		UmengUpdateAgent.update(context);
	}

	public UpdateResponse getUpdateResponse() {
		return this.updateResponse;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse response) {
		this.isChecking = false;
		switch (updateStatus) {
		// Status 0 means a new version. The response is stored before showUpdateNotification reads
		// its updateLog. Statuses other than 0, 1 and 3 match no case and do nothing.
		case 0:
			this.updateResponse = response;
			if (this.showNotification) {
				NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(R.drawable.notify_icon);
				showUpdateNotification();
			} else {
				Intent intent = new Intent(this.context, AppUpdateActivity.class);
				this.context.startActivity(intent);
			}
			break;
		case 1: //没有新版本
			if (!this.silent) {
				ToastHelper.INSTANCE.show("没有发现新版本");
			}
			break;
		case 3: //连接超时
			if (!this.silent) {
				ToastHelper.INSTANCE.show("检查更新连接超时");
			}
			break;
		}
	}

}
