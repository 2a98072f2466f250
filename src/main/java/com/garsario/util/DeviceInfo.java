/*
 * Static lookups of device and app identity: whether a connected network exists, the IMEI, the
 * Android ID, and the APP_ID value from the manifest's application meta-data.
 */
package com.garsario.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceInfo {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, and that counts as
		// unavailable, just like a network that exists but is not connected.
		return info != null && info.isConnected();
	}

	public static String getImei(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String getUid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppId(Context context) throws PackageManager.NameNotFoundException {
		// String.valueOf turns any meta-data type into text; a numeric APP_ID such as 1001 is
		// stored as an Integer and comes back as "1001". If the key is missing the result is the
		// text "null". If the application has no meta-data at all, metaData is null and this call
		// throws NullPointerException.
		return String.valueOf(context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("APP_ID"));
	}
}
