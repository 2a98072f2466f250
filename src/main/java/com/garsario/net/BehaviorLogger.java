/*
 * Posts one behavior record as form fields to the plugin log endpoint. It returns the JSON reply,
 * or null when the request throws.
 */
package com.garsario.net;

import com.garsario.util.HttpJsonClient;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class BehaviorLogger {

	public static JSONObject logBehavior(String appId, String uid, String imei,
			int behaviorStatus, String picUrl) {
		ArrayList params = new ArrayList();

		params.add(new BasicNameValuePair("data[appId]", appId));
		params.add(new BasicNameValuePair("data[uid]", uid));

		params.add(new BasicNameValuePair("data[behaviorStatus]",
				String.valueOf(behaviorStatus)));
		params.add(new BasicNameValuePair("data[IMEI]", imei));

		// picUrl can be null: expanding the overlay passes null with status 11, while a gallery
		// tap passes the icon name with status 12.
		params.add(new BasicNameValuePair("data[picUrl]", picUrl));

		try {
			return HttpJsonClient.requestJson(
					"http://service.example/androidplus/?c=pluginlog&a=write",
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
