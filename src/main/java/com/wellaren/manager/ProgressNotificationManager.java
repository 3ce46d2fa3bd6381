/*
 * Shows an ongoing download-style notification with an icon, status text and a progress bar, as a
 * Notification subclass that posts itself. The constructor sets up the launcher intent, the icon
 * and an empty bar sized to max, then posts it. Each updateProgress call rebuilds the whole layout
 * with the new value and text and reposts under the same id until cancelNotification removes it.
 * Platform failures are caught and logged, never thrown.
 */
package com.wellaren.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.wellaren.activity.MainActivity;
import com.wellaren.util.ExceptionLogger;
import com.world.news.feeds.R;

public class ProgressNotificationManager extends Notification {
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Optional prefix for the status text; with null the text is shown bare, and with "Feeds" and
	 * "3 of 10" it reads "Feeds: 3 of 10".
	 */
	private String title;
	/**
	 * Upper bound of the bar; progress is drawn against it, so max 200 with progress 50 fills a
	 * quarter of the bar.
	 */
	private int max;
	private int progress = 0;
	private int notificationId;

	public int getNotificationId() {
		return notificationId;
	}

	public ProgressNotificationManager(Context context, int max, String title) {

		this.context = context;
		// Fixed id, so every update replaces this one notification and cancel finds it.
		this.notificationId = 4303274;
		this.max = max;
		this.title = title;

		try {
			notificationManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			this.icon = android.R.drawable.stat_sys_download;
			this.flags |= Notification.FLAG_ONGOING_EVENT;
			Intent notificationIntent = new Intent(this.context,
					MainActivity.class);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			this.contentIntent = PendingIntent.getActivity(this.context, 0,
					notificationIntent, 0);
			this.contentView = new RemoteViews(this.context.getPackageName(),
					R.layout.progress_notification);
			this.contentView.setImageViewResource(
					R.id.servicenotification_image,
					android.R.drawable.stat_sys_download);
			// The bar starts at zero and is determinate, not spinning.
			this.contentView.setProgressBar(R.id.servicenotification_bar,
					max, progress, false);
			notificationManager.notify(notificationId, this);
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}

	public void cancelNotification() {
		try {
			notificationManager.cancel(notificationId);
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}

	public void updateProgress(int newProgress, String text) {

		progress = newProgress;
		try {
			// The icon and image are set again because the layout is rebuilt from scratch on each
			// call.
			this.icon = android.R.drawable.stat_sys_download;
			this.contentView = new RemoteViews(this.context.getPackageName(),
					R.layout.progress_notification);
			this.contentView.setImageViewResource(
					R.id.servicenotification_image,
					android.R.drawable.stat_sys_download);

			if (title != null) {
				this.contentView
						.setTextViewText(R.id.servicenotification_text, title
								+ ": " + text);
			} else
				this.contentView.setTextViewText(R.id.servicenotification_text,
						text);
			// newProgress is passed through without being checked against max.
			this.contentView.setProgressBar(R.id.servicenotification_bar, max,
					progress, false);

			// The same id makes this update the existing notification rather than post a second
			// one.
			notificationManager.notify(notificationId, this);
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}

}
