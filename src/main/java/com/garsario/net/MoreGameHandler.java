/*
 * Redraws the overlay in its current mode when message 1 arrives and the overlay has not been
 * dismissed. Other message codes are ignored.
 */
package com.garsario.net;

import android.os.Handler;
import android.os.Message;

final class MoreGameHandler extends Handler {

	final MoreGame game;

	MoreGameHandler(MoreGame moreGame) {
		this.game = moreGame;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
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
}
