/*
 * Fetches a list of promoted apps as JSON from a remote service and keeps a copy on disk. It falls
 * back to that copy when the request fails or returns no apps. fetchApps and loadCachedApps turn
 * each entry into an AppInfo and attach an icon read from the cache directory. downloadImage fills
 * that directory with PNG icons that loadDrawable later reads. Every file name passes through
 * getCacheFile or the isInsideDir check, so a name cannot resolve outside the cache directory.
 * Errors are printed and returned as null or false rather than thrown.
 */
package com.garsario.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.garsario.util.CacheDirs;
import com.garsario.util.HttpJsonClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AppDataStore {
	private Context context;

	public AppDataStore(Context context) {
		this.context = context;
	}

	/**
	 * Rebuilds AppInfo objects from the list file written by saveAppList. A missing file is
	 * created empty by getCacheFile, so parsing fails and null comes back. An empty array, or any
	 * read or parse failure, also gives null.
	 */
	private List loadCachedApps() {
		try {
			FileInputStream fileInputStream = new FileInputStream(getCacheFile("m.lst"));
			byte[] bytes = new byte[fileInputStream.available()];
			fileInputStream.read(bytes);
			fileInputStream.close();
			JSONArray apps = new JSONArray(EncodingUtils.getString(bytes, "UTF-8"));
			if (apps.length() > 0) {
				List appList = new ArrayList();
				for (int i = 0; i < apps.length(); i++) {
					AppInfo app = new AppInfo();
					JSONObject appObj = apps.getJSONObject(i);
					app.setId(appObj.getString("id"));
					app.setIconName(appObj.getString("iconName"));
					app.setAppName(appObj.getString("appName"));
					app.setIconUrl(appObj.getString("iconUrl"));
					app.setPackageName(appObj.getString("packageName"));

					// The icon comes from the local cache only. An icon not yet downloaded stays
					// null, and GalleryAdapter handles that case.
					app.setIcon(loadDrawable(app.getIconName()));
					appList.add(app);
				}
				return appList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns false for a null bitmap, which is what decodeStream yields for data it cannot
	 * decode. PNG is lossless, so the quality value 100 has no effect.
	 */
	private boolean saveBitmap(String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(getCacheFile(fileName));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	private boolean saveAppList(JSONArray apps) {
		try {
			FileOutputStream out = new FileOutputStream(getCacheFile("m.lst"));
			out.write(apps.toString().getBytes());
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Resolves a name inside the cache directory, creating the directory and an empty file when
	 * needed. It returns null if the name escapes the directory or an I/O step fails. The callers
	 * then fail on the null File inside their own catch blocks.
	 */
	private File getCacheFile(String fileName) {
		try {
			String pathString = CacheDirs.getCachePath(this.context);

			File dir = new File(pathString);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The cache path is joined directly to the name, so it must end in a separator.
			// Otherwise "/x/cache" plus "m.lst" becomes "/x/cachem.lst", which fails the check
			// below.
			File file = new File(pathString + fileName);
			if (!isInsideDir(dir, file)) {
				return null;
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. Adding the trailing
	 * separator keeps a sibling such as "/x/cache2/a" from matching the base "/x/cache".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Checks the name against the cache directory before decoding. It returns null for a name that
	 * escapes the directory or for any exception.
	 */
	public final Drawable loadDrawable(String fileName) {
		try {
			String pathString = CacheDirs.getCachePath(this.context);
			if (!isInsideDir(new File(pathString), new File(pathString + fileName))) {
				return null;
			}
			return Drawable.createFromPath(pathString + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Sends this package's name to the list service. On a non-empty "apps" array it builds the
	 * list, overwrites the cache file with the raw array and returns the list. Otherwise it
	 * returns whatever loadCachedApps yields.
	 */
	public final List fetchApps(Context context) {
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("packname", context.getPackageName()));
		List appList = null;
		try {
			JSONObject response = HttpJsonClient.requestJson(
					"http://service.example/androidplus/?c=box&a=getlist",
					params);
			if (response != null) {
				// A response without an "apps" key throws here, and that also ends in the cached
				// fallback.
				JSONArray apps = response.getJSONArray("apps");
				if ((apps != null) && (apps.length() > 0)) {
					appList = new ArrayList();
					for (int i = 0; i < apps.length(); i++) {
						AppInfo app = new AppInfo();
						JSONObject appObj = apps.getJSONObject(i);
						app.setId(appObj.getString("id"));
						app.setIconName(appObj.getString("iconName"));
						app.setAppName(appObj.getString("appName"));
						app.setIconUrl(appObj.getString("iconUrl"));
						app.setPackageName(appObj.getString("packageName"));

						app.setIcon(loadDrawable(app.getIconName()));
						appList.add(app);
					}
					saveAppList(apps);
					return appList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadCachedApps();
	}

	/**
	 * Fetches and decodes the image in one pass, then stores it as PNG under fileName. False means
	 * a network, decode or write failure, so the file cannot be assumed to hold an image.
	 */
	public final boolean downloadImage(String fileName, String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			connection.disconnect();
			return saveBitmap(fileName, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
