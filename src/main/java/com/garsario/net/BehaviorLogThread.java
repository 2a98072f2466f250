/*
 * Sends one behavior report off the calling thread. If the network is available, it gathers the
 * uid, IMEI and app id, then passes them with the status code and picture value to BehaviorLogger.
 */
package com.garsario.net;

import android.content.Context;

import com.garsario.util.DeviceInfo;

public final class BehaviorLogThread extends Thread {

	private Context context;
	private String imei;
	private String uid;
	private String appId;
	private int behaviorStatus;
	private String picUrl;

	public BehaviorLogThread(Context context, int behaviorStatus, String picUrl) {
		this.context = context;
		this.behaviorStatus = behaviorStatus;
		this.picUrl = picUrl;
	}

	@Override
	public final void run() {
		try {
			if (DeviceInfo.isNetworkAvailable(this.context)) {
				try {
					uid = DeviceInfo.getUid(this.context);
					imei = DeviceInfo.getImei(this.context);
					// If one lookup throws, the later ones are skipped and those fields stay null.
					// The report is still sent with the nulls.
					appId = DeviceInfo.getAppId(this.context);

				} catch (Exception e) {
					e.printStackTrace();
				}
				BehaviorLogger.logBehavior(appId, uid, imei, behaviorStatus,
						this.picUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
