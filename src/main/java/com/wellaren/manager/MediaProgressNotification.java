/*
 * Shows media playback state as an ongoing status-bar notification that is itself the Notification
 * object. The constructor builds the launcher intent and a play-icon layout and posts it.
 * updateProgress rebuilds the layout to match whether the shared media manager is playing, then
 * reposts it under the same id. cancelNotification removes it, and every platform call is wrapped
 * so that failures are only logged.
 */
package com.wellaren.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.wellaren.activity.MediaPlayerActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ExceptionLogger;
import com.world.news.feeds.R;

public class MediaProgressNotification extends Notification {
	/**
	 * Application context whose mediaManager decides which icon each update shows.
	 */
	private ApplicationContext context;
	private NotificationManager notificationManager;
	private String title;
	private int max;
	private int progress = 0;
	private int notificationId;

	public int getNotificationId() {
		return notificationId;
	}

	public MediaProgressNotification(ApplicationContext context, int max) {

		this.context = context;
		// Fixed id used by notify and cancel, so each post replaces the previous notification
		// instead of adding one; it differs from the download notification's id, so both can
		// appear together.
		this.notificationId = 2;
		this.max = max;
		this.title = null;

		// Failures are logged and leave no notification; later calls then log theirs in their own
		// try blocks.
		try {
			notificationManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			this.icon = R.drawable.ic_media_play_cycle;
			// The user cannot dismiss an ongoing notification, so cancelNotification is the way it
			// is removed.
			this.flags |= Notification.FLAG_ONGOING_EVENT;
			Intent notificationIntent = new Intent(this.context,
					MediaPlayerActivity.class);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			// Tapping the notification opens the player activity as a launcher-style main intent.
			this.contentIntent = PendingIntent.getActivity(this.context, 0,
					notificationIntent, 0);
			this.contentView = new RemoteViews(this.context.getPackageName(),
					R.layout.media_notification);
			this.contentView.setImageViewResource(R.id.media_notification_image,
					R.drawable.ic_media_play_cycle);
			notificationManager.notify(notificationId, this);
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}

	/**
	 * Removes the notification by its fixed id; if the manager was never obtained, the resulting
	 * exception is logged.
	 */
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
			// A fresh RemoteViews is built on each update so actions applied by earlier updates
			// are not replayed on top of the new state.
			this.contentView = new RemoteViews(this.context.getPackageName(),
					R.layout.media_notification);
			// While playback is running the notification offers the pause icon
			if (this.context.mediaManager.isPlaying()){
				this.contentView.setImageViewResource(
						R.id.media_notification_image,
						R.drawable.ic_media_pause_cycle);
				// The small status-bar icon follows the same choice as the image in the layout.
				this.icon= R.drawable.ic_media_pause_cycle;
			}
			else{
				this.contentView.setImageViewResource(
						R.id.media_notification_image,
						R.drawable.ic_media_play_cycle);
				this.icon= R.drawable.ic_media_play_cycle;
			}

			// A non-null title is prefixed with a colon and space before the text; otherwise only
			// the text is shown.
			if (title != null) {
				this.contentView
						.setTextViewText(R.id.media_notification_text, title
								+ ": " + text);
			} else
				this.contentView.setTextViewText(R.id.media_notification_text,
						text);

			// Reposting under the same id updates the visible notification in place.
			notificationManager.notify(notificationId, this);
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}

}
