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

	private List loadCachedApps() {
		try {
			File localFile = getCacheFile("m.lst");
			FileInputStream fileInputStream = new FileInputStream(localFile);
			byte[] arrayOfByte = new byte[fileInputStream.available()];
			fileInputStream.read(arrayOfByte);
			String str = EncodingUtils.getString(arrayOfByte, "UTF-8");
			fileInputStream.close();
			JSONArray apps = new JSONArray(str);
			if (apps.length() > 0) {
				List appList = new ArrayList();
				for (int i = 0; i < apps.length(); i++) {
					AppInfo app = new AppInfo();
					JSONObject localJSONObject = apps.getJSONObject(i);
					app.setId(localJSONObject.getString("id"));
					app.setIconName(localJSONObject.getString("iconName"));
					app.setAppName(localJSONObject.getString("appName"));
					app.setIconUrl(localJSONObject.getString("iconUrl"));
					app.setPackageName(localJSONObject.getString("packageName"));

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

	private boolean saveBitmap(String paramString, Bitmap paramBitmap) {
		if (paramBitmap == null) {
			return false;
		}
		try {
			File localFile = getCacheFile(paramString);
			FileOutputStream localFileOutputStream = new FileOutputStream(
					localFile);
			paramBitmap.compress(Bitmap.CompressFormat.PNG, 100,
					localFileOutputStream);
			localFileOutputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	private boolean saveAppList(JSONArray paramJSONArray) {
		try {
			File localFile = getCacheFile("m.lst");
			FileOutputStream localFileOutputStream = new FileOutputStream(
					localFile);
			localFileOutputStream.write(paramJSONArray.toString().getBytes());
			localFileOutputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private File getCacheFile(String paramString) {
		try {
			String pathString = CacheDirs.getCachePath(this.context);

			File dir = new File(pathString);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String aOutputName = pathString + paramString;
			File localFile = new File(aOutputName);
			if (!isInsideDir(dir, localFile)) {
				return null;
			}
			if (!localFile.exists()) {
				localFile.createNewFile();
			}
			return localFile;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	public final Drawable loadDrawable(String paramString) {
		try {
			String pathString = CacheDirs.getCachePath(this.context);
			if (!isInsideDir(new File(pathString), new File(pathString + paramString))) {
				return null;
			}
			return Drawable.createFromPath(pathString + paramString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public final List fetchApps(Context paramContext) {
		ArrayList params = new ArrayList();
		BasicNameValuePair localBasicNameValuePair = new BasicNameValuePair(
				"packname", paramContext.getPackageName());
		params.add(localBasicNameValuePair);
		List appList = null;
		try {
			JSONObject localJSONObject = HttpJsonClient.requestJson(
					"http://service.example/androidplus/?c=box&a=getlist",
					params);
			if (localJSONObject != null) {
				JSONArray apps = localJSONObject.getJSONArray("apps");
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

	public final boolean downloadImage(String paramString1, String paramString2) {
		try {
			HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URL(
					paramString2).openConnection();
			localHttpURLConnection.setDoInput(true);
			localHttpURLConnection.connect();
			InputStream localInputStream = localHttpURLConnection
					.getInputStream();
			Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
			localInputStream.close();
			localHttpURLConnection.disconnect();
			return saveBitmap(paramString1, localBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
