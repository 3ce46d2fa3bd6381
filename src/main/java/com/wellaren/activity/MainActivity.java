package com.wellaren.activity;

import android.app.Activity;

/**
 * The launcher activity; the download notification opens it.
 */
public class MainActivity extends Activity {
}
