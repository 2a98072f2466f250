/*
 * Gives the app's cache directory as an absolute path that already ends in the separator, so a
 * bare file name can be appended.
 */
package com.garsario.util;

import android.content.Context;

import java.io.File;

public final class CacheDirs {

	public static String getCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath() + File.separator;
	}
}
