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

/**
 * Lazily created singleton that receives the Umeng update result. Each check overwrites the
 * context and options used by the callback.
 */
public class AppUpdate implements UmengUpdateListener {
	private static AppUpdate instance;
	private boolean isChecking = false;
	private boolean silent = false;
	private Context context;
	private boolean showNotification;
	private UpdateResponse updateResponse;

	private AppUpdate() {
		// Auto popup is turned off so every result reaches onUpdateReturned, which decides between
		// a notification and AppUpdateActivity.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
	}

	public static AppUpdate getInstance() {
		if (instance == null) {
			instance = new AppUpdate();
		}
		return instance;
	}

	/**
	 * Needs context and updateResponse to be set first. onUpdateReturned sets both before calling
	 * this.
	 */
	private void showUpdateNotification() {
		String str1 = "检测到更新了，请尽快点击更新哟 !";
		Intent localIntent = new Intent(this.context, AppUpdateActivity.class);
		PendingIntent pending = PendingIntent.getActivity(this.context, 0, localIntent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		String str2 = "手机微漫画";
		String str3 = "发现新版本了，" + this.updateResponse.updateLog;
		Notification localNotification = new Notification.Builder(this.context).setSmallIcon(R.drawable.notify_icon)
				.setTicker(str1).setContentTitle(str2).setContentText(str3).setContentIntent(pending).build();
		NotificationManager localNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same number is passed to cancel() in onUpdateReturned, so a new result replaces this
		// notification instead of stacking.
		localNotificationManager.notify(R.drawable.notify_icon, localNotification);
	}

	public void checkUpdate(Context paramContext, boolean paramBoolean) {

		checkUpdateWithOptions(paramContext, paramBoolean, true);
	}

	/**
	 * The first flag is silent: when true, there is no "checking" toast and no toast for "no
	 * update" or timeout. The second flag picks a notification over opening AppUpdateActivity.
	 */
	public void checkUpdateWithOptions(Context paramContext, boolean paramBoolean1, boolean paramBoolean2) {
		if (!paramBoolean1) {
			ToastHelper.INSTANCE.show("正在检查，请稍候...");
		}
		this.silent = paramBoolean1;
		this.showNotification = paramBoolean2;
		// Kept until the next check because the result arrives later, in onUpdateReturned.
		this.context = paramContext;
		UmengUpdateAgent.update(paramContext);
	}

	public UpdateResponse getUpdateResponse() {
		return this.updateResponse;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse paramUpdateResponse) {
		this.isChecking = false;
		switch (updateStatus) {
		// Status 0 is handled as an update being found. Any status other than 0, 1 and 3 is
		// ignored.
		case 0:
			this.updateResponse = paramUpdateResponse;
			if (this.showNotification) {
				NotificationManager localNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
				localNotificationManager.cancel(R.drawable.notify_icon);
				showUpdateNotification();
			} else {
				Intent localIntent = new Intent(this.context, AppUpdateActivity.class);
				this.context.startActivity(localIntent);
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
