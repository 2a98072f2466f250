/*
 * MIDlet entry point. The first startApp builds the canvas and starts its game thread. Any later
 * startApp, such as one after a pause, only makes that same canvas current again, so no second
 * thread starts.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	private CGame game;

	protected void startApp() {
		if (game == null) {
			game = new CGame(this);
			new Thread(game).start();
		}
		Display.getDisplay(this).setCurrent(game);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
