/*
 * Broadcast receiver that turns push-service broadcasts into status-bar notifications. onReceive
 * acknowledges each payload message and hands the payload text to a KeywordTask, which parses it
 * and calls sendResult with action 53; onReceive also saves the client id under device_token.
 * sendResult and onItemRequested build a PushMessage whose params carry the title (nt), the body
 * (nm) and the target fields. showNotification then posts the notification, with buildIntent
 * choosing what WelcomeActivity receives based on the message type. The later callbacks use the
 * Context saved by the latest onReceive.
 */
package com.cyrolin.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.igexin.sdk.PushManager;
import com.sina.vcomic.R;
import com.sina.vcomic.ui.WelcomeActivity;
import com.sina.vcomic.ui.util.AppLogger;
import com.torsavel.prefs.SharedPrefs;
import com.torsavel.vcomic.listener.SearchKeywordListener;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.model.ChapterInfo;
import com.torsavel.vcomic.model.ClickAction;
import com.torsavel.vcomic.model.PushMessage;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.KeywordTask;
import com.torsavel.vcomic.utils.NumberUtils;
import com.torsavel.vcomic.utils.ListenerRegistry;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;
import com.torsavel.vcomic.utils.PushPayload;

/**
 * 收发个推消息的类<br>
 */
public class PushMsgReceiver extends BroadcastReceiver implements
		SearchKeywordListener, CacheCallback {

	/** 默认图标Bitmap*/
	public static Bitmap defaultIcon;
	/** 应用名称 */
	private final String appName = "手机微漫画";
	/**
	 * Set by each onReceive call; sendResult and onItemRequested take no Context parameter and
	 * post notifications with this one.
	 */
	private Context context;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification buildNotification(Context context, PushMessage pushMessage) {

		//新SDK系统支持大图标，取得默认大图标
		if (defaultIcon == null) {
			// Loaded once and kept in a static field, so after the first notification every
			// instance reuses the same bitmap.
			defaultIcon = ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.notify_icon)).getBitmap();
		}

		// Only called on API 16 and above, which showNotification checks before calling.
		return new Notification.Builder(context)
				.setContentTitle(getTitle(pushMessage))
				.setContentText(getContent(pushMessage))
				.setSmallIcon(R.drawable.notify_icon)
				.setLargeIcon(defaultIcon)
				.build();
	}
	
	/**
	 * 构造通知Notification<br>
	 * @param pushMessage 推送消息
	 * @param isDefault 是否附加默认标志0x20
	 * @param isSound 是否使用默认铃声
	 * @param isShake 是否使用默认震动
	 */
	private void showNotification(Context context, PushMessage pushMessage, boolean isDefault, boolean isSound,
			boolean isShake) {
		
		//发送手机通知信息到状态拦
		Notification am = new Notification();
		// Casting the millisecond clock to int gives a per-message key. It is used as the
		// PendingIntent request code and, for every type except 6, as the notification id.
		// Distinct request codes keep FLAG_UPDATE_CURRENT from overwriting the extras of an
		// earlier notification's intent.
		int pendingKey = (int)System.currentTimeMillis();
		// 创建启动页面点位（PendingIntent）
		PendingIntent pi = PendingIntent.getActivity(context, pendingKey, buildIntent(context, pushMessage),
				 PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		// 取得系统通知管理器
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Older systems keep the bare Notification created above, which receives only the fields
		// set below.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			// 使用新式系统，使用最新SDK构造通知的方式
			am = buildNotification(context, pushMessage);
			am.contentIntent = pi; // 加入点位

		}else{

			am.contentIntent = pi;
			
		}
		// Set after the branch so it applies to both kinds of Notification.
		am.icon = R.drawable.notify_icon; // 通知的小图标
		
		//“在通知选项板顶部显示的文字内容”
		am.tickerText = getTickerText(pushMessage);
		
		am.flags |= Notification.FLAG_AUTO_CANCEL;// 信息栏点击后自动消失
		
		if (isDefault) {
			am.defaults |= 0x20;
		}
		if (isSound) {
			am.defaults |= Notification.DEFAULT_SOUND;// 使用默认通知音（铃声）
		}
		if (isShake) {
			am.defaults |= Notification.DEFAULT_VIBRATE;// 使用默认震动参数
		}

		// 类型6只在开关打开时使用固定id提示
		if (pushMessage.type == 6) {
			if (AppConfig.notificationEnabled) {
				// With a fixed id, a new type-6 notification replaces the previous one instead of
				// adding another.
				nm.notify(255, am);
			}
		}else{
			nm.notify(pendingKey, am);
		}
		
	}

	/**
	 * 取得Intent<br>
	 */
	private Intent buildIntent(Context context, PushMessage pushMessage) {
		
		// Every message opens WelcomeActivity; what to show is passed under intent_extra, built
		// from the id, vt and url params according to the type.
		Intent it = new Intent("android.intent.action.PUSH");
		it.setClass(context, WelcomeActivity.class);

		String id = NetworkUtils.getValue(pushMessage.params, "id");
		String vt = NetworkUtils.getValue(pushMessage.params, "vt");
		String url = NetworkUtils.getValue(pushMessage.params, "url");
		ClickAction action;
		switch (pushMessage.type) {

			// Types 1, 2, 4 and 5 use openType 2, while the default branch uses 4.
			case 1:
			{
				
				action = new ClickAction(pushMessage.type);
				action.itemId = id;
				action.itemVt = vt;
				
				action.openType = 2;
				it.putExtra("intent_extra", action);
				break;
			}

			case 2:
			{
				
				action = new ClickAction(pushMessage.type);
				action.comicId = id;
				action.comicVt = vt;
				// For example, an id of 42 gives a comic_id=42 query on the fixed show address.
				action.comicUrl = String.format("http://api.comic.example/client/comic/show?comic_id=%s", id);
				
				action.openType = 2;
				it.putExtra("intent_extra", action);
				break;
			}
			
			case 3:
			{
				

				// Type 3 passes a ChapterInfo instead of a ClickAction.
				it.putExtra("intent_extra",
						ChapterInfo.create(id, vt));
				break;
			}

			case 4:
			{	
				
				action = new ClickAction(pushMessage.type);
				action.linkVt = vt;
				action.linkUrl = url;
				action.openType = 2;
				
				it.putExtra("intent_extra", action);
				break;
			}

			case 5:
			{
				
				action = new ClickAction(pushMessage.type);
				action.linkUrl = url;
				action.openType = 2;
				
				it.putExtra("intent_extra", action);
				break;
			}
			
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			{
				// These types carry only the type; none of the params are copied into the action.
				it.putExtra("intent_extra", new ClickAction(pushMessage.type));
				break;
			}

			// Any type outside 1 to 13, including the 0 used when ct is missing, gets openType 4.
			default:
				action= new ClickAction(pushMessage.type);
				action.openType = 4;
				
				it.putExtra("intent_extra", action);

				break;

		}
		
		return it;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		Bundle extras = intent.getExtras();
		switch (extras.getInt("action")) {
			case 10001: // 获取透传(payload)数据
			{
				String taskid = extras.getString("taskid");
				String messageid = extras.getString("messageid");
				// 第三方回执，actionid为90001
				boolean result = PushManager.getInstance().sendFeedbackMessage(
						context, taskid, messageid, 90001);
				// The acknowledgment is sent before the payload is checked, so it goes out even
				// when the payload is missing or fails to parse; its outcome is only logged.
				AppLogger.log("PushMsgReceiver", "第三方回执接口调用"
						+ (result ? "成功" : "失败"));
				
				byte[] payloadByte = extras.getByteArray("payload");// 获取透传（payload）数据
				if (payloadByte != null) {
					// Decoded with the platform default charset, which is UTF-8 on Android.
					String payloadStr = new String(payloadByte);

					AppLogger.log("PushMsgReceiver", "透传数据payload _> onReceive:payloadStr-> " + payloadStr);
					
					try {
						
						// The result returns through sendResult with action 53; if the
						// constructor throws JSONException, the payload produces no notification.
						KeywordTask subTask = new KeywordTask(
								payloadStr, 53, this);

						subTask.execute();
						
					} catch (JSONException e) {
						AppLogger.log("PushMsgReceiver", "透传数据payload解析失败: " + e);
					}

				}

			}
			break;
			case 10002://获取ClientID(CID)
			{
				String cid = extras.getString("clientid");
				AppLogger.log("PushMsgReceiver", "透传数据payload _> cid->" + cid);
				
				// Saved before the listeners are notified, so a listener that reads device_token
				// sees the new id.
				SharedPrefs.putString(context, "device_token", cid);
				
				ListenerRegistry.getInstance(context).notifyListeners();
				
			}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemStateChanged(ApiRequest request, int action) {
	}

	@Override
	public void onItemDataChanged(ApiRequest request, Object result, int action) {
	}

	@Override
	public void sendResult(Object data, int action) {
		// Only results of the payload task (action 53) that are PushPayload objects are shown.
		if (action == 53 && data != null
				&& (data instanceof PushPayload)) {

			PushMessage pushMessage;
			PushPayload message = (PushPayload) data;
			// A missing or non-numeric ct becomes 0 through the default passed here, which lands
			// in the default branch.
			int type = NumberUtils.parseInt(NetworkUtils.getValue(message.params,
					"ct"), 0);
			switch (type) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
					pushMessage = new PushMessage();
					pushMessage.code = 1;
					pushMessage.result = "success";
					pushMessage.type = type;
					// All payload params are copied, so the title, the body and the intent fields
					// all read from them.
					pushMessage.params.putAll(message.params);
					showNotification(context, pushMessage, true, true, true);
					break;

				default:
					//其他类型作为客服回复提示
					pushMessage = new PushMessage();
					pushMessage.code = 1;
					pushMessage.result = "success";
					pushMessage.type = type;
					String content = NetworkUtils.getValue(message.params,
							"content");
					// An empty content produces no notification; otherwise the content is prefixed
					// with a fixed greeting and set as the body.
					if(!TextUtils.isEmpty(content)){
						pushMessage.params
								.put("nm",
										"Hi,收到客服MM的新回复了。\n" + content);
						showNotification(context, pushMessage, true, true, true);
					}
					break;

			}
			
		}
	}

	/**
	 * The ticker shows the same text as the notification body.
	 */
	public String getTickerText(PushMessage msg){

		return getContent(msg);
		
	}

	@Override
	public void onItemRequested(ApiRequest request, Object result, int statusCode) {

		// Only a PushMessage result with status code 51 is shown.
		if (request == null || result == null || !(result instanceof PushMessage) || statusCode != 51) {
			return;
		}

		PushMessage msg = (PushMessage) result;

		// 请求附带的通知标题、内容
		Object tag = request.getTag();
		// A NotificationInfo tag overrides the nt, nm and od params with its title, message and
		// od.
		if (tag != null && tag instanceof NotificationInfo) {
			NotificationInfo info = (NotificationInfo) tag;
			msg.params.put("nt", info.title);
			msg.params.put("nm", info.message);
			msg.params.put("od", info.od);
		}

		// The type comes from the request's ct param and defaults to 0, which buildIntent handles
		// in its default case.
		msg.type = NumberUtils.parseInt(request.getParam("ct", "0"), 0);

		// Messages whose result is not success are dropped.
		if (msg.result != null && "success".equals(msg.result)) {
			showNotification(context, msg, true, true, true);
		}

	}
	
	

	public String getTitle(PushMessage pushMessage){
		String message = NetworkUtils.getValue(pushMessage.params,
				"nt");

		// Falls back to the app name when nt is null, empty or the text null.
		return message == null || message.length() == 0
				|| "null".equals(message) ? "手机微漫画" : message;
		
	}
	
	public String getContent(PushMessage pushMessage){
		
		StringBuffer sb = new StringBuffer();

		String message = NetworkUtils.getValue(pushMessage.params,
				"nm");

		// Follows the same rule as getTitle, but for nm, with a fixed prompt as the fallback.
		return message != null && message.length() != 0
				&& !"null".equals(message) ? sb.append(message).toString()
				: "收到一条新的通知，快打开看看吧!";
		
	}

}
