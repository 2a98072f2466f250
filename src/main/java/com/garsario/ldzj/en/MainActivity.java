/*
 * Runs the app's two overlays for the life of the activity. On creation it shows the MoreGame
 * singleton and a new AdMobView banner, and on destruction it disposes of that banner.
 */
package com.garsario.ldzj.en;

import android.app.Activity;
import android.os.Bundle;

import com.garsario.net.AdMobView;
import com.garsario.net.MoreGame;

public class MainActivity extends Activity {
	private AdMobView adMobView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MoreGame.getInstance(this).show();
		this.adMobView = new AdMobView(this);
		this.adMobView.show();
	}

	@Override
	protected void onDestroy() {
		this.adMobView.destory();
		super.onDestroy();
	}
}
