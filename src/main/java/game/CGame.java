/*
 * MIDP canvas that moves through a splash, an optional purchase box, a placeholder game screen and
 * an exit screen. One state field, screen, selects the current screen, and SplashScreen's static
 * members do the drawing and input handling. The game thread runs update, then repaint, about
 * every 50 ms. The key and pointer callbacks run on the event thread and only pass input to
 * SplashScreen, which update consumes on the next tick. Screen changes depend on
 * SplashScreen.finished and activated, so finished is reset before BUY or MORE is entered, and
 * each screen then waits for a fresh answer.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.SplashScreen;

/* 游戏画布：开机画面、购买框、游戏画面和退出（更多游戏）画面 */
public class CGame extends Canvas implements Runnable {
	/**
	 * Loaded once in the constructor; any image that fails to load stays null, because loadImage
	 * swallows the IOException.
	 */
	public static Image moreBgImage;
	public static Image moreInfoImage;
	public static Image leftSoftImage;
	public static Image rightSoftImage;

	private static final int SPLASH = 0;
	private static final int BUY = 1;
	private static final int PLAY = 2;
	private static final int MORE = 3;

	private final MIDlet midlet;
	/**
	 * Written by update on the game thread and by keyPressed on the event thread, and read by
	 * paint, so it is volatile.
	 */
	private volatile int screen = SPLASH;
	/**
	 * Cleared only by exit, which runs inside update on the game thread, so the loop stops after
	 * the current tick's repaint.
	 */
	private boolean running = true;

	public CGame(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		moreBgImage = loadImage("/bin/more_bg.png");
		moreInfoImage = loadImage("/bin/more_info.png");
		leftSoftImage = loadImage("/bin/left_soft.png");
		rightSoftImage = loadImage("/bin/right_soft.png");
		SplashScreen splash = new SplashScreen(getWidth(), getHeight());
		splash.init(SplashScreen.businessFlag != 0, false, true, midlet);
		// -7 is also the code that keyPressed treats as leaving the game screen.
		SplashScreen.initKeys(-1, -2, -6, -7);
	}

	private static Image loadImage(String name) {
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			return null;
		}
	}

	public void run() {
		while (running) {
			update();
			repaint();
			serviceRepaints();
			try {
				// The 50 ms pause gives about twenty ticks a second; an interrupt only shortens
				// one pause.
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	private void update() {
		switch (screen) {
		case SPLASH:
			// Each tick handles the sound question until the splash finishes. After that, a build
			// with businessFlag 2 that is not activated goes to the purchase box with finished
			// reset; every other case goes straight to the game.
			if (!SplashScreen.finished) {
				SplashScreen.handleSoundAsk();
			} else if (SplashScreen.businessFlag == 2 && !SplashScreen.activated) {
				SplashScreen.finished = false;
				SplashScreen.showBuyConfirm();
				screen = BUY;
			} else {
				screen = PLAY;
			}
			break;
		case BUY:
			SplashScreen.handleKeyPress();
			// The box signals its end by setting finished. An activated purchase leads to the
			// game, and any other outcome ends the MIDlet.
			if (SplashScreen.finished) {
				if (SplashScreen.activated) {
					screen = PLAY;
				} else {
					exit();
				}
			}
			break;
		case MORE:
			// handleMoreInput returning false ends the MIDlet. If it returns true and finished is
			// set, the game resumes.
			if (!SplashScreen.handleMoreInput()) {
				exit();
			} else if (SplashScreen.finished) {
				screen = PLAY;
			}
			break;
		default:
			break;
		}
	}

	private void exit() {
		running = false;
		// notifyDestroyed ends the MIDlet without destroyApp being called.
		midlet.notifyDestroyed();
	}

	protected void paint(Graphics g) {
		switch (screen) {
		case SPLASH:
			// finished is tested again because the splash can finish between update and paint;
			// that frame then draws nothing.
			if (!SplashScreen.finished) {
				SplashScreen.paint(g);
			}
			break;
		case BUY:
			SplashScreen.drawMessageBox(g);
			break;
		case MORE:
			SplashScreen.drawMoreGame(g);
			break;
		default:
			// 游戏本身不在此程序中：一个空白的游戏画面，右软键退出
			g.setColor(0x203040);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			g.drawString("GAME", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString("退出", getWidth() - 5, getHeight() - 5, Graphics.RIGHT | Graphics.BOTTOM);
			break;
		}
	}

	protected void keyPressed(int keyCode) {
		// Outside the game, every key is queued for SplashScreen to consume in update. In the
		// game, only -7 matters: it opens the exit screen with finished reset, so MORE does not
		// immediately return to the game.
		if (screen != PLAY) {
			SplashScreen.setPendingKey(keyCode);
		} else if (keyCode == -7) {
			SplashScreen.finished = false;
			screen = MORE;
		}
	}

	protected void pointerPressed(int x, int y) {
		// In the purchase box taps go to the box handler, and on the splash and exit screens they
		// go to handleBottomTouch. The game screen ignores taps.
		if (screen == BUY) {
			SplashScreen.handlePointerPressed(x, y);
		} else if (screen != PLAY) {
			SplashScreen.handleBottomTouch(x, y);
		}
	}
}
