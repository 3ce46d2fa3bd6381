/*
 * Robolectric tests drive the download and media notification classes against the shadowed
 * NotificationManager and check what they post: the icon, the ongoing flag, the rendered content
 * view, and the activity a tap opens. The helpers inflate a posted notification's RemoteViews so
 * its text, progress and image can be read back. The failure tests hand over a context with no
 * usable services and expect each call to log under the ExceptionLogger tag instead of throwing.
 */
package com.wellaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.MediaPlayerActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.MediaProgressNotification;
import com.wellaren.manager.ProgressNotificationManager;
import com.world.news.feeds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Robolectric creates this application from the manifest and runs its onCreate, so
	 * mediaManager is already set when each test starts.
	 */
	private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Applies the stored RemoteViews to a fresh FrameLayout so views can be found by id; if
	 * nothing is posted under the id, getNotification returns null and this throws.
	 */
	private View shown(int id) {
		return shadowOf(manager).getNotification(id).contentView.apply(app, new FrameLayout(app));
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private int image(View view, int id) {
		// The shadow records the resource id the drawable was loaded from, so it can be compared
		// directly with R.drawable values.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private Class<?> tapped(int id) throws Exception {
		// Sending the PendingIntent makes Robolectric record the launch, and
		// getNextStartedActivity takes that record off the queue.
		shadowOf(manager).getNotification(id).contentIntent.send();
		return Class.forName(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void start() {
		assertNotNull(app.mediaManager);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup drives the activity through create, start and resume.
		assertNotNull(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
	}

	@Test
	public void downloadPostsUpdatesAndCancels() throws Exception {
		ProgressNotificationManager download = new ProgressNotificationManager(app, 100, "News");
		Notification posted = shadowOf(manager).getNotification(4303274);
		assertEquals(android.R.drawable.stat_sys_download, posted.icon);
		assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The bar starts at 0, with the maximum passed to the constructor, here 100.
		ProgressBar bar = shown(4303274).findViewById(R.id.servicenotification_bar);
		assertEquals(100, bar.getMax());
		assertEquals(0, bar.getProgress());
		assertEquals(MainActivity.class, tapped(4303274));

		download.updateProgress(40, "3 of 10");
		// One active notification after the update shows the same id was reposted rather than a
		// second one added.
		assertEquals(1, manager.getActiveNotifications().length);
		View view = shown(4303274);
		// With title "News" and text "3 of 10", the shown line is "News: 3 of 10".
		assertEquals("News: 3 of 10", text(view, R.id.servicenotification_text));
		assertEquals(40, ((ProgressBar) view.findViewById(R.id.servicenotification_bar)).getProgress());

		download.cancelNotification();
		assertEquals(0, manager.getActiveNotifications().length);
	}

	@Test
	public void downloadWithoutTitleShowsTextAlone() {
		// With a null title, no prefix or separator appears.
		new ProgressNotificationManager(app, 10, null).updateProgress(3, "3 of 10");
		assertEquals("3 of 10", text(shown(4303274), R.id.servicenotification_text));
	}

	@Test
	public void downloadFailuresAreLoggedNotThrown() {
		ProgressNotificationManager download = new ProgressNotificationManager(
				new ContextWrapper(app) {
					@Override
					public Object getSystemService(String name) {
						// A null NotificationManager makes every post or cancel fail inside the
						// class.
						return null;
					}
				}, 100, "News");
		download.updateProgress(1, "1 of 10");
		download.cancelNotification();
		List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("ExceptionLogger");
		// The test expects one entry for each of the three calls: the constructor, the update and
		// the cancel.
		assertEquals(3, logged.size());
		ShadowLog.LogItem item = logged.get(0);
		assertEquals(Log.ERROR, item.type);
		assertTrue(item.throwable instanceof NullPointerException);
	}

	@Test
	public void mediaPostsShowsPlayStateAndCancels() throws Exception {
		MediaProgressNotification media = new MediaProgressNotification(app, 100);
		Notification posted = shadowOf(manager).getNotification(2);
		assertEquals(R.drawable.ic_media_play_cycle, posted.icon);
		assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(R.drawable.ic_media_play_cycle, image(shown(2), R.id.media_notification_image));
		assertEquals(MediaPlayerActivity.class, tapped(2));

		media.updateProgress(1, "Paused");
		View paused = shown(2);
		assertEquals("Paused", text(paused, R.id.media_notification_text));
		assertEquals(R.drawable.ic_media_play_cycle, image(paused, R.id.media_notification_image));

		DataSource song = DataSource.toDataSource("song.mp3");
		// The shadow needs media info registered for the source before prepare, here a 60000 ms
		// track with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(song, new ShadowMediaPlayer.MediaInfo(60000, 0));
		app.mediaManager.setDataSource("song.mp3");
		app.mediaManager.prepare();
		app.mediaManager.start();
		// Now that the player is running, the same call swaps the play icon for the pause icon in
		// both the status bar and the content view.
		media.updateProgress(2, "Playing");
		assertEquals(R.drawable.ic_media_pause_cycle, shadowOf(manager).getNotification(2).icon);
		View playing = shown(2);
		assertEquals(R.drawable.ic_media_pause_cycle, image(playing, R.id.media_notification_image));
		assertEquals("Playing", text(playing, R.id.media_notification_text));

		media.cancelNotification();
		assertEquals(0, manager.getActiveNotifications().length);
	}

	@Test
	public void mediaFailuresAreLoggedNotThrown() {
		// This instance is never attached to a base context and its onCreate never ran, so
		// mediaManager stays null and the system services are unavailable.
		MediaProgressNotification media = new MediaProgressNotification(new ApplicationContext(), 100);
		media.updateProgress(1, "1");
		media.cancelNotification();
		assertEquals(0, manager.getActiveNotifications().length);
		assertEquals(3, ShadowLog.getLogsForTag("ExceptionLogger").size());
	}
}
