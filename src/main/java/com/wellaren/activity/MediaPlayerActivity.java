package com.wellaren.activity;

import android.app.Activity;

/**
 * The player's activity; the media notification opens it.
 */
public class MediaPlayerActivity extends Activity {
}
