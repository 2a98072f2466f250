/*
 * Handles a tap on a gallery icon. It logs behavior status 12 with the app's icon name on a
 * background thread, then opens the app's market details page. If no activity handles the market
 * link, the error is printed.
 */
package com.garsario.net;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener{

	final MoreGame game;

	GalleryItemClickListener(MoreGame game){
		this.game = game;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes MoreGame.apps, the same list the adapter was built from, so it
		// points at the tapped entry.
		new BehaviorLogThread(this.game.context, 12, ((AppInfo)MoreGame.apps.get(position)).getIconName()).start();
		Uri uri = Uri.parse("market://details?id=" + ((AppInfo)MoreGame.apps.get(position)).getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			this.game.context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
