package com.wellaren.util;

import android.util.Log;

/**
 * Logs caught exceptions at error level, with their stack traces.
 */
public class ExceptionLogger {
	public static void log(Exception ex) {
		Log.e("ExceptionLogger", ex.toString(), ex);
	}
}
