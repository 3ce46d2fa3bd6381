package com.wellaren.context;

import android.app.Application;
import android.media.MediaPlayer;

/**
 * The application; its player tells the media notification whether playback is running.
 */
public class ApplicationContext extends Application {
	public MediaPlayer mediaManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mediaManager = new MediaPlayer();
	}
}
