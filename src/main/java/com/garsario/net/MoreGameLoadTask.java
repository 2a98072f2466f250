/*
 * Loads the promoted-app list on a background thread, only when none is held yet. Then, on the
 * main thread, it redraws the overlay in its current mode unless the overlay was dismissed.
 */
package com.garsario.net;

import android.os.AsyncTask;

public final class MoreGameLoadTask extends AsyncTask {

	final MoreGame game;

	public MoreGameLoadTask(MoreGame game) {
		this.game = game;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		// A list that loaded earlier is reused, so later show() calls skip the network and only
		// redraw.
		if (MoreGame.apps == null) {
			AppDataStore appDataStore = new AppDataStore(this.game.context);
			MoreGame.apps = appDataStore.fetchApps(this.game.context);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		if (!this.game.dismissed) {
			switch (this.game.mode) {
			case 0:
				this.game.showCollapsed();
				break;
			case 1:
				this.game.showExpanded();
				break;
			}
		}
	}
}
