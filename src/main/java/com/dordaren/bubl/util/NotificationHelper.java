/*
 * Posts and cancels the app's status bar notifications. Each show method first checks an
 * AppSettings switch. When it is on, the method builds a Notification.Builder, adds big-text style
 * and priority on API 16 and up and visibility and category on API 21 and up, then posts under an
 * id. When it is off, each method except showRunning only plays a sound if the matching sound
 * setting is on. Fixed ids 8000, 8001 and 8002 pair the achievement, running and extra-released
 * notifications with their cancel methods, while new-extra and new-gift notifications get random
 * ids so they stay separate.
 */
package com.dordaren.bubl.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
import com.dordaren.bubl.playgames.AppSettings;

public class NotificationHelper {
	public static void cancelAchievement(Context context) {
		NotificationManager notificationManager = notificationManager(context);
		// The id must match the one used in showAchievement, because cancel only removes a
		// notification posted under the same id.
		notificationManager.cancel(8000);
	}

	public static void cancelExtraReleased(Context context) {
		NotificationManager notificationManager = notificationManager(context);
		notificationManager.cancel(8002);
	}

	public static void cancelRunning(Context context) {
		NotificationManager notificationManager = notificationManager(context);
		notificationManager.cancel(8001);
	}

	private static PendingIntent contentIntent(Context context) {
		Intent notifyIntent = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// that opens MainActivity; it is updated in place rather than created anew.
		return PendingIntent.getActivity(context,0,notifyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	}
	@SuppressLint("NewApi")
	public static void showAchievement(Context context, int titleResId,
			int messageResId) {

		if (AppSettings.isAchNotify(context)) {
			Notification.Builder builder = new Notification.Builder(context)
					.setTicker(context.getString(R.string.notification_achievement_ticker))
			
					.setContentTitle(context.getString(titleResId))
					.setContentText(context.getString(messageResId))
					.setSmallIcon(R.drawable.white_notification_small)
					.setAutoCancel(true)
					.setColor(context.getResources().getColor(R.color.afternoon_end))
					.setContentIntent(contentIntent(context));
					
			// The big-text style repeats the message so the full text can be read when the
			// notification is expanded.
			if(Build.VERSION.SDK_INT >= 16){
				builder.setStyle(new Notification.BigTextStyle().bigText(context.getString(messageResId))).setPriority(Notification.PRIORITY_DEFAULT);
			}
			if(Build.VERSION.SDK_INT >= 21){
				builder.setVisibility(Notification.VISIBILITY_PRIVATE);
				builder.setCategory(Notification.CATEGORY_MESSAGE);
			}
			if(AppSettings.isOtherSound(context)){
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
			NotificationManager notificationManager = notificationManager(context);
			notificationManager.notify(8000, builder.build());
		} else {
			if(AppSettings.isOtherSound(context)){
				// With no notification, the default notification sound is played directly, and any
				// failure while playing is ignored.
				try {
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
					r.play();
				} catch (Exception e) {
				}
			}
			
		}
	
	}

	@SuppressLint("NewApi")
	public static void showExtraReleased(Context context, int millis) {
		if (!AppSettings.isRelNotify(context)) {
			if(AppSettings.isOtherSound(context)){
				try {
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
					r.play();
				} catch (Exception e) {
				}
			}
			
			return;
		}

		// Ongoing, not auto-cancelled and alerting once, so posting again under id 8002 updates
		// the text without a new alert, and only cancelExtraReleased removes it. The appended
		// seconds use integer division; for example, 45900 millis shows as 45.
		Notification.Builder builder = new Notification.Builder(context)
				.setTicker(context.getString(R.string.notification_extra_released_ticker))
				.setContentTitle(context.getString(R.string.notification_extra_released_ticker))
				.setContentText(context.getString(R.string.notification_extra_released_content)
						+ " " + millis / 1000)
				.setOnlyAlertOnce(true)
				.setSmallIcon(R.drawable.white_notification_small)
				.setAutoCancel(false)
				.setOngoing(true)
				.setColor(context.getResources().getColor(R.color.afternoon_end))
				.setContentIntent(contentIntent(context));
			if(Build.VERSION.SDK_INT >= 16){
				builder.setStyle(new Notification.BigTextStyle().bigText(context.getString(R.string.notification_extra_released_content)+ " " + millis / 1000)).setPriority(Notification.PRIORITY_HIGH);
			}
			if(Build.VERSION.SDK_INT >= 21){
				builder.setVisibility(Notification.VISIBILITY_PRIVATE);
				builder.setCategory(Notification.CATEGORY_ALARM);
			}
			if(AppSettings.isOtherSound(context)){
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
		NotificationManager notificationManager = notificationManager(context);
		notificationManager.notify(8002, builder.build());
	}

	@SuppressLint("NewApi")
	public static void showNewExtra(Context context, int count) {
		if (AppSettings.isExtraNotify(context)) {

			// With notifications on, a count of 0 or less posts nothing and plays nothing.
			if (count > 0) {
				Notification.Builder builder = new Notification.Builder(context)
						.setTicker(context.getString((count <= 1) ? R.string.notification_new_extra_one_ticker
								: R.string.notification_new_extra_multiple_ticker));
				String s = context
						.getString((count > 1) ? R.string.notification_new_extra_multiple_ticker
								: R.string.notification_new_extra_one_ticker);
				// Only several extras add the count to the title; for example, count 3 gives the
				// multiple-ticker text followed by " (3)".
				if (count > 1) {
					s = s + " (" + count + ")";
				}
				builder.setContentTitle(s);

				s = context
						.getString((count <= 1) ? R.string.notification_new_extra_one_content
								: R.string.notification_new_extra_multiple_content);
				builder.setContentText(s)
						.setOnlyAlertOnce(false)
						.setSmallIcon(R.drawable.white_notification_small)
						.setAutoCancel(true)
						.setColor(context.getResources().getColor(R.color.afternoon_end))
						.setContentIntent(contentIntent(context));
					if(Build.VERSION.SDK_INT >= 16){
						builder.setStyle(new Notification.BigTextStyle().bigText(s)).setPriority(Notification.PRIORITY_DEFAULT);
					}
					if(Build.VERSION.SDK_INT >= 21){
						builder.setVisibility(Notification.VISIBILITY_PRIVATE);
						builder.setCategory(Notification.CATEGORY_MESSAGE);
					}
					if (AppSettings.isExtraSound(context)) {
						// The sound is the app's raw newextra resource, addressed by an
						// android.resource URI built from the package name and resource id.
						builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
								+ "://"
								+ context.getPackageName()
								+ "/" + R.raw.newextra));
					}
				NotificationManager manager = notificationManager(context);
				// Math.random() * 8000 truncates to an id from 0 to 7999, below every fixed id.
				manager.notify((int) (Math.random() * 8000), builder.build());
			}
		}else{
			if (AppSettings.isExtraSound(context)) {
				// The SoundPlayer loads the sound itself and releases its pool after playing.
				new SoundPlayer(context, R.raw.newextra).playAndRelease();
			}
		}
	}

	/**
	 * Parsed once when the class loads and used as the light colour for gift notifications.
	 */
	private static final int accentColor = Color.parseColor("#0000FF");
	
	@SuppressLint("NewApi")
	public static void showNewGift(Context context, String splasherName) {
		if (AppSettings.isGiftNotify(context)) {
		// A null or empty name is replaced by a prefix string, so the text never starts with a
		// lone space.
		if (splasherName == null || splasherName.length() == 0) {
			splasherName = context.getString(R.string.notification_new_gift_content_prefix);
		}
		// The lights flash accentColor for 1000 ms on and 2000 ms off. Gift notifications get high
		// priority on API 16 and up.
		Notification.Builder builder = new Notification.Builder(context)
				.setTicker(context.getString(R.string.notification_new_gift_ticker))
				.setContentTitle(context.getString(R.string.notification_new_gift_ticker))
				.setContentText(splasherName
						+ " "
						+ context
								.getString(R.string.notification_new_gift_content))
				.setOnlyAlertOnce(false)
				.setSmallIcon(R.drawable.white_notification_small)
				.setAutoCancel(true)
				.setColor(context.getResources().getColor(R.color.afternoon_end))
				.setLights(accentColor, 1000, 2000).setContentIntent(contentIntent(context));
			if(Build.VERSION.SDK_INT >= 16){
				builder.setStyle(new Notification.BigTextStyle().bigText(splasherName + " "
						+ context.getString(R.string.notification_new_gift_content))).setPriority(Notification.PRIORITY_HIGH);
			}
			if(Build.VERSION.SDK_INT >= 21){
				builder.setVisibility(Notification.VISIBILITY_PRIVATE);
				builder.setCategory(Notification.CATEGORY_SOCIAL);
			}
			if (AppSettings.isGiftSound(context)) {
				builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
						+ "://" + context.getPackageName() + "/" + R.raw.newextra));
			}
		NotificationManager manager = notificationManager(context);
		// Adding 8888 puts gift ids in 8888 to 16887, apart from the fixed ids and the new-extra
		// range.
		manager.notify((int) (Math.random() * 8000) + 8888, builder.build());
			
		}else{
			if (AppSettings.isGiftSound(context)) {
				new SoundPlayer(context, R.raw.newextra).playAndRelease();
			}
		}
		
	}

	private static NotificationManager notificationManager(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return notificationManager;
	}

	@SuppressLint("NewApi")
	public static void showRunning(Context context) {
		// The running notification has no sound fallback; with its switch off, nothing happens.
		if(!AppSettings.isMainNotify(context)){
			return;
		}
		// Ongoing with minimum priority and public visibility. Only cancelRunning removes it,
		// through id 8001.
		Notification.Builder builder = new Notification.Builder(context)
				.setTicker(context.getString(R.string.app_name))
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_running_content))
				.setSmallIcon(R.drawable.white_notification_small)
				.setAutoCancel(false)
				.setOnlyAlertOnce(true)
				.setColor(context.getResources().getColor(R.color.afternoon_start))
				.setOngoing(true)
				.setContentIntent(contentIntent(context));
			if(Build.VERSION.SDK_INT >= 16){
				builder.setStyle(new Notification.BigTextStyle().bigText(context.getString(R.string.notification_running_content))).setPriority(Notification.PRIORITY_MIN);
			}
			if(Build.VERSION.SDK_INT >= 21){
				builder.setVisibility(Notification.VISIBILITY_PUBLIC);
				builder.setCategory(Notification.CATEGORY_SERVICE);
			}
		NotificationManager notificationManager = notificationManager(context);
		notificationManager.notify(8001, builder.build());
	}

}
