/*
 * Runs the startup sequence of a MIDP game: logo frames, an optional sound prompt, a scripted logo
 * animation, a purchase and activation message box, and an exit or more-games screen. All state is
 * static, so the host canvas drives everything. Each frame it calls paint, drawMessageBox or
 * drawMoreGame. It forwards input through setPendingKey or the touch handlers and then calls the
 * matching handle method, which consumes that one pending key. It polls finished to know when to
 * move on. Activation sends an HTTP GET whose status= and hRet= fields set bought and
 * activatedByServer, and success is stored as a boolean in record 1 of a record store.
 */
package unnamed;

import game.CGame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import lt.resource.GRAS;

/**
 * Every field is static, so all instances share one splash session, and constructing a new
 * instance loads config, record and images again into the same fields.
 */
public final class SplashScreen {
	/*** 开机图片 ****/
	private static Image bgImage;
	/**
	 * Holds 4 images when businessFlag is 0 and 6 on the other path; releaseResources sets it to
	 * null, so nothing may draw from it once finished is set.
	 */
	private static Image[] logoImages; // logo图片
	private static Image gameLogo; // 游戏logo
	private static Image soundAskImage; // 询问声音
	private static Image logo51Image;
	private static Image logo52Image;
	private static Image moreGameImage; // 更多游戏信息
	private static Image starImage;

	/**** 宏定义 ****/
	private static final int FRAME_NUM = 10; // 帧数，用来控制开机logo显示的时间

	/**** 变量定义 ****/
	private static MIDlet midlet; // 用于外部访问的midlet

	/**
	 * The message-box flags are tested in priority order by handleKeyPress: buyConfirmShown, then
	 * confirmShown, then bought or activatedByServer, then retryShown; showBuyConfirm resets them
	 * all to the first screen.
	 */
	private static boolean bought = false; // 是否已经激活
	private static boolean activatedByServer = false; // 是否在服务器端激活过
	public static boolean activated = false; // 是否在本地激活过
	public static boolean finished = false; // 开机画面是否已经结束
	private static boolean confirmShown = false; // 再次确认购买
	private static boolean buyConfirmShown = false; // 显示资费说明
	private static boolean retryShown = false; // 重新激活
	/**
	 * When keysSwapped is 1 the handlers and the soft-key labels exchange left and right, so each
	 * label stays on the side of the key that performs it.
	 */
	private static int keyLeft, keyRight, keyUp, keyDown, keysSwapped; // 按键
	/**
	 * While true, handleKeyPress ignores soft keys but still scrolls, the labels are blanked and
	 * the message text is drawn centred.
	 */
	private static boolean busy = false; // 是否正在激活
	/**
	 * Read from the [STAR] config entry; 0 draws the company logo centred with no star row,
	 * otherwise the first starCount of five star slots show the other half of the star image.
	 */
	private static int starCount = 0;// 星星的数量
	/**
	 * Read from [BUSINESSFLAG]: 0 selects the plain logo sequence and the image-based exit screen,
	 * any other value runs the stage machine, and 2 also loads the saved activation flag.
	 */
	public static int businessFlag = 0;// 业务标示
	private static boolean firstRun = true;
	private static boolean canUseNativeMore = false; // 是否采用平台的接口
	private static boolean hasSoundAsk = false;

	/**** startup state ******/
	private static final int INTRO = 0; // 游戏logo
	/**
	 * drawSplash moves INTRO to WAIT_FOR_USER after FRAME_NUM frames; handleSoundAsk, or paint
	 * when there is no sound or prompt image, moves on to SHOW_LOGO.
	 */
	private static final int WAIT_FOR_USER = 1; // 询问是否开启声音
	private static final int SHOW_LOGO = 2; // logo动画

	/* 开始画面运行到哪一步了 */
	private static int stage = INTRO;
	/* 生命周期中所画的帧计数 */
	private static int frameCounter = 0;

	/**
	 * Created from a bundled WAV by createSoundPlayer and closed and cleared by releaseResources.
	 */
	private static Player player = null;

	/**
	 * Fixed to 240 by 400 in the constructor; every layout below is computed from these two
	 * values.
	 */
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Both are 20 px smaller than the screen; drawMessageBox then centres the panel, giving
	 * (240-220)/2 = 10 for panelX and (400-380)/2 = 10 for panelY.
	 */
	private static int panelWidth;
	private static int panelHeight;
	private static int panelY;
	private static int panelX;

	/**
	 * Copied into the delay column of the animation rows when the class is initialised, so
	 * changing it afterwards does not change the table.
	 */
	private static int stepDelay = 40;
	/**
	 * saveRecord and loadRecord both use this store name and always use record ID 1 in it.
	 */
	private static String recordStoreName = "ACTIVE";

	/**
	 * Computed once from panelBounds (15 in, 20 down, 30 narrower, 50 shorter); for the 220 by 380
	 * panel at (10,10) this gives (25,30,190,330).
	 */
	private static int[] textBounds; // 文本区域
	/**
	 * Added to the y of every text line; handleKeyPress keeps it between 0 and -scrollMax.
	 */
	private static int scrollOffset = 0; // 文本滚动偏移量，<= 0
	private static int[] panelBounds; // 面板矩形
	/**
	 * Recomputed by every drawMessageBox that has a message; a positive value turns on the scroll
	 * keys and the scroll bar.
	 */
	private static int scrollMax = 0; // 文本可滚动的最大距离

	// 面板的半透明遮罩块
	private static int[] overlayPixels = new int[100];
	/**
	 * Built once from overlayPixels on the first drawMessageBox and then tiled over the panel.
	 */
	private static Image overlayImage = null;

	// Game Data
	private static String gameName;
	private static String vendor;
	private static String price;
	private static String buyOkText;
	private static String hadBoughtText;
	private static String buyFailText;
	private static String moreUrl;
	private static String activeUrl;
	private static String buyConfirmText;
	private static String buyConfirmMessage;
	private static String message;
	/**
	 * Holds the raw HTTP body with each byte cast to a char, so no charset decoding takes place.
	 */
	private static String responseBody;
	private static int starX;
	private static int starY;
	private static int starSpacing;
	private static int logoOffsetY;
	private static int logo5OffsetY;

	/**
	 * Text between "status=" and the next carriage return from the last HTTP 200 reply; an empty
	 * string if the field is absent. A failed request leaves the old value.
	 */
	public static String statusCode = null;// 状态码

	/**
	 * X centres of the three logo columns; loadResources overwrites them for a few screen heights,
	 * and any other height keeps these values.
	 */
	private static int[] columnX = new int[] { 35, 88, 140 };
	/**
	 * Offsets added to a logo's y of 100 + logoOffsetY; reading 16, 14, 5, 1, -3, -2, 2 moves the
	 * logo upward, past its rest point, and settles it at 2.
	 */
	private static int[] bounceY = { 16, 14, 5, 1, -3, -2, 2 };
	/**
	 * For image index 5 these values choose what paint draws, not an offset: 18 draws logo51Image,
	 * 15 draws logoImages[5], -2 draws logo52Image and 0 draws nothing.
	 */
	private static int[] logo5Frames = { 18, 15, -2, 0 };
	/**
	 * Each row is one painted frame: three (image index, y value) pairs for columns 0 to 2, then a
	 * delay. An index of -1 skips the column; index 3 is drawn at columnX[0] and index 4 at
	 * columnX[2]. Row 0, for example, draws logoImages[2], [0] and [1] at y 100 + 2 + logoOffsetY.
	 */
	private static int[][] animationScript = {
			{ 2, bounceY[6], 0, bounceY[6], 1, bounceY[6], 500 },
			{ 2, bounceY[2], 0, bounceY[2], 1, bounceY[2], stepDelay },
			{ 2, bounceY[1], 0, bounceY[1], 1, bounceY[1], stepDelay },
			{ 2, bounceY[0], 0, bounceY[0], 1, bounceY[0], stepDelay, 2 },
			{ -1, logo5Frames[0], -1, logo5Frames[0], -1, logo5Frames[0], stepDelay },
			{ -1, logo5Frames[0], 5, logo5Frames[0], -1, logo5Frames[0], stepDelay },
			{ -1, logo5Frames[0], 5, logo5Frames[1], -1, logo5Frames[0], stepDelay },
			{ -1, logo5Frames[0], 5, logo5Frames[2], -1, logo5Frames[0], stepDelay },
			{ -1, logo5Frames[0], 5, logo5Frames[3], -1, logo5Frames[0], stepDelay },
			{ -1, logo5Frames[0], 5, logo5Frames[0], -1, logo5Frames[0], stepDelay },
			{ -1, logo5Frames[0], 5, logo5Frames[1], 5, logo5Frames[0], stepDelay, 1 },
			{ -1, logo5Frames[0], 5, logo5Frames[2], 5, logo5Frames[1], stepDelay },
			{ 5, logo5Frames[0], 5, logo5Frames[3], 5, logo5Frames[2], stepDelay },
			{ 5, logo5Frames[1], 5, logo5Frames[0], 5, logo5Frames[3], stepDelay },
			{ 5, logo5Frames[2], 5, logo5Frames[1], 5, logo5Frames[0], stepDelay },
			{ 5, logo5Frames[3], 5, logo5Frames[2], 5, logo5Frames[1], stepDelay },
			{ 5, logo5Frames[0], 5, logo5Frames[3], 5, logo5Frames[2], stepDelay },
			{ 5, logo5Frames[1], 5, logo5Frames[0], 5, logo5Frames[3], stepDelay },
			{ 5, logo5Frames[2], 2, bounceY[0], 5, logo5Frames[0], stepDelay },
			{ 5, logo5Frames[3], 2, bounceY[1], 5, logo5Frames[1], stepDelay },
			{ 5, logo5Frames[0], 2, bounceY[2], 5, logo5Frames[2], stepDelay },
			{ 5, logo5Frames[1], 2, bounceY[3], 5, logo5Frames[3], stepDelay },
			{ 5, logo5Frames[2], 2, bounceY[4], 5, logo5Frames[0], stepDelay },
			{ 5, logo5Frames[3], 2, bounceY[5], 5, logo5Frames[1], stepDelay },
			{ 3, bounceY[0], 2, bounceY[6], 5, logo5Frames[2], stepDelay },
			{ 3, bounceY[1], 2, bounceY[6], 5, logo5Frames[3], stepDelay },
			{ 3, bounceY[2], 2, bounceY[6], 5, logo5Frames[0], stepDelay },
			{ 3, bounceY[3], 2, bounceY[6], 5, logo5Frames[1], stepDelay },
			{ 3, bounceY[4], 2, bounceY[6], 5, logo5Frames[2], stepDelay },
			{ 3, bounceY[5], 2, bounceY[6], 5, logo5Frames[3], stepDelay },
			{ 4, bounceY[0], 2, bounceY[6], 3, bounceY[6], stepDelay },
			{ 4, bounceY[1], 2, bounceY[6], 3, bounceY[6], stepDelay },
			{ 4, bounceY[2], 2, bounceY[6], 3, bounceY[6], stepDelay },
			{ 4, bounceY[6], 2, bounceY[6], 3, bounceY[6], 1000 }, };
	/**
	 * The row paint draws next in SHOW_LOGO; it advances by one on each paint call.
	 */
	private static int scriptStep = 0;

	/**
	 * Takes the pending key once and clears it, so a key is handled at most once. Scroll keys are
	 * checked first, then busy, then the message-box state flags.
	 */
	public static void handleKeyPress() {
		int keyPressed = pendingKey;

		// Math.abs lets a negative device key code match the positive codes kept in keyLeft and
		// the other key fields.
		if (pendingKey != 0)
			keyPressed = Math.abs(pendingKey);

		pendingKey = 0;
		if (keyPressed != 0) {
			/*
			 * 状态框：按键控制
			 */
			if (scrollMax > 0) {
				boolean scrolled = false;
				if (keyPressed == Canvas.KEY_NUM2 || keyPressed == keyUp) {
					// Scrolls up 10 px and stops at 0; for example -25 becomes -15, and -5 becomes
					// 0.
					scrollOffset = (scrollOffset + 10 >= 0) ? 0 : scrollOffset + 10;
					scrolled = true;
				} else if (keyPressed == Canvas.KEY_NUM8 || keyPressed == keyDown) {
					// Scrolls down 10 px and stops at -scrollMax; with scrollMax 35, an offset of
					// -30 becomes -35, while -10 becomes -20.
					scrollOffset = (-scrollOffset >= scrollMax - 10) ? -scrollMax : scrollOffset - 10;
					scrolled = true;
				}
				// Returning here keeps a scroll key from also acting as a soft key; any other key
				// falls through to the state handling.
				if(scrolled)
				return;
			}

			int keyL = keyLeft;
			int keyR = keyRight;

			if (keysSwapped == 1) {
				keyL = keyRight;
				keyR = keyLeft;
			}

			// This check comes after scrolling, so the text can still be scrolled while activation
			// is running.
			if (busy) {
				return;
			}

			// On the price screen, left moves to the second confirmation showing
			// buyConfirmMessage, and right ends the splash.
			if (buyConfirmShown) {
				if (keyPressed == keyL) {
					scrollOffset = 0;
					confirmShown = true;
					message = buyConfirmMessage;
					buyConfirmShown = false;
					return;
				} else if (keyPressed == keyR) {
					scrollOffset = 0;
					finished = true;// 退出按钮
				}
			} else if (confirmShown) { // 正在进行购买确认
				// Confirming on the second screen starts activation with the text scrolled back to
				// the top.
				if (keyPressed == keyL) { // 激活
					confirmShown = false;
					scrollOffset = 0;
					activate();
				} else if (keyPressed == keyR) {
					// Going back returns to the price screen and clears all other state flags.
					showBuyConfirm();
				}
			} else if (bought || activatedByServer) {
				if (keyPressed == keyR) {
					scrollOffset = 0;
					finished = true;
				}
			} else if (retryShown) { // 正在显示重试
				if (keyPressed == keyL) { // 重试
					retryShown = false;
					scrollOffset = 0;
					activate();
				} else if (keyPressed == keyR) {
					showBuyConfirm();
				}
			}
		}
	}

	static String getHadBoughtText() {
		return hadBoughtText;
	}

	/**
	 * Returns the assigned value so a call can be used inside an expression.
	 */
	static String setMessage(String str) {
		return message = str;
	}

	/**
	 * Returns the text after the first match of start, up to the next match of end; it returns ""
	 * when either is missing. For "status=1301\r" with start "status=", start_idx becomes 7 and
	 * the \r is found at 11, giving "1301".
	 */
	private static String extractBetween(String source, String start, String end) {
		String res = "";
		int start_idx = -1;
		int end_idx = -1;
		start_idx = source.indexOf(start);
		if (start_idx >= 0) {
			start_idx += start.length();
		}
		end_idx = source.indexOf(end, start_idx + 1);
		if (start_idx >= 0 && end_idx >= 0) {
			res = source.substring(start_idx, end_idx);
		}
		return res;
	}

	/**
	 * Any failure while loading gives null instead of an exception; drawIntro checks for null, but
	 * most other draw calls do not.
	 */
	private static Image loadImage(String source) {
		Image image = null;
		try {
			image = Image.createImage(source);
		} catch (Exception e) {

		}
		return image;
	}

	static MIDlet getMidlet() {
		return midlet;
	}

	/**
	 * A buffer that holds one key. Setters and touch handlers overwrite it, and the handler that
	 * runs first reads and clears it, so only one handler sees a given key.
	 */
	private static int pendingKey = 0;

	public static void setPendingKey(int pendingKey) {
		SplashScreen.pendingKey = pendingKey;
	}

	/**
	 * 30 px squares in the bottom corners of the panel act as soft keys; for the panel at
	 * (10,10,220,380) the left square is x 11 to 39, y 361 to 389.
	 */
	public static void handlePointerPressed(int x, int y) {
		if (x > panelX && x < panelX + 30 && y > panelY + panelHeight - 30
				&& y < panelY + panelHeight) {
			pendingKey = keyLeft;
		}

		if (x > panelX + panelWidth - 30 && x < panelX + panelWidth
				&& y > panelY + panelHeight - 30 && y < panelY + panelHeight) {
			pendingKey = keyRight;
		}
	}

	public static void initKeys(int up, int down, int left, int right) {
		keyUp = 1;
		keyDown = 2;
		keyLeft = 6;
		keyRight = 7;

		// keysSwapped is set only when the left key code has a magnitude of 21.
		if (Math.abs(keyLeft) == 21) {
			keysSwapped = 1;
		}
	}

	/**
	 * Draws one frame. With businessFlag 0 it shows only the logo sequence; otherwise the stage
	 * decides between the splash, the sound prompt and one row of the animation script.
	 */
	public static void paint(Graphics g) {
		if (SplashScreen.businessFlag == 0) {
			frameCounter++;
			drawIntro(g);
		} else {
			switch (stage) {
			case INTRO:
				drawSplash(g, screenWidth < 176);
				break;
			case WAIT_FOR_USER:
				drawSplash(g, screenWidth < 176);
				// With no sound or no prompt image, the stage skips straight to the animation on
				// the next frame.
				if (soundAvailable && soundAskImage != null) {
					g.drawImage(soundAskImage, 0, screenHeight,
							Graphics.LEFT | Graphics.BOTTOM);
				} else {
					// no sound ask
					stage = SHOW_LOGO;
				}
				break;
			case SHOW_LOGO:
				g.drawImage(bgImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				// 画logo
				for (int i = 0; i < 3; i++) {
					try {
						// Sleeps 500 ms on the paint thread for each column showing image 0 or 1
						// at bounceY[2]; in the script only the second row matches, in two
						// columns, so that frame holds for about one second.
						if ((animationScript[scriptStep][i << 1] == 0 || animationScript[scriptStep][i << 1] == 1)
								&& animationScript[scriptStep][(i << 1) + 1] == bounceY[2]) {
							Thread.sleep(500);
						}
					} catch (Exception e) {
					}
					if (animationScript[scriptStep][i << 1] != -1) {
						int x = columnX[i];
						if (animationScript[scriptStep][i << 1] == 3) {
							x = columnX[0];
						} else if (animationScript[scriptStep][i << 1] == 4) {
							x = columnX[2];
						}

						// Image index 5 uses its y value only to choose the overlay or the plain
						// image, as logo5Frames describes.
						if (animationScript[scriptStep][i << 1] == 5) {
							// The overlays in columns 1 and 2 are shifted 1 px to the left of the
							// column centre.
							int logo5ShiftX[] = { 0, -1, -1 };
							if (animationScript[scriptStep][(i << 1) + 1] == logo5Frames[0])
								g.drawImage(logo51Image, x + logo5ShiftX[i],
										73 + logo5OffsetY,
										Graphics.HCENTER | Graphics.TOP);
							else if (animationScript[scriptStep][(i << 1) + 1] == logo5Frames[1])
								g.drawImage(logoImages[animationScript[scriptStep][i << 1]],
										x, 100 + logoOffsetY, Graphics.HCENTER
												| Graphics.VCENTER);
							else if (animationScript[scriptStep][(i << 1) + 1] == logo5Frames[2])
								g.drawImage(logo52Image, x + logo5ShiftX[i],
										72 + logo5OffsetY,
										Graphics.HCENTER | Graphics.TOP);
						} else {
							g.drawImage(logoImages[animationScript[scriptStep][i << 1]],
									x,
									100 + animationScript[scriptStep][(i << 1) + 1]
											+ logoOffsetY, Graphics.HCENTER
											| Graphics.VCENTER);
						}
					}
				}
				// After the last row the images and the player are released, and finished is set
				// only after a further one-second sleep.
				scriptStep++;
				if (scriptStep >= (animationScript.length)) {
					releaseResources();
					try {
						Thread.sleep(1000);
						finished = true;
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Resets the clip first so the fill covers the whole screen whatever clip the last draw left.
	 */
	private static void fillBackground(Graphics g, int color) {
		g.setColor(color);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * A negative backColor skips the halo; otherwise four copies offset by 1 px draw an outline
	 * behind the text. The caller's colour is restored at the end.
	 */
	private final static void drawOutlinedText(Graphics g, String text, int x,
			int y, int anchor, int fontColor, int backColor) {
		int tempColor = g.getColor(); // 原来的字体颜色
		if (backColor >= 0) {
			g.setColor(backColor);
			g.drawString(text, x - 1, y, anchor);
			g.drawString(text, x + 1, y, anchor);
			g.drawString(text, x, y - 1, anchor);
			g.drawString(text, x, y + 1, anchor);
		}
		g.setColor(fontColor);
		g.drawString(text, x, y, anchor);
		g.setColor(tempColor);
	}

	/* 画过渡过程 */
	private static void drawSplash(Graphics g, boolean smallScreen) {
		frameCounter++;

		if (smallScreen) {
			drawIntro(g);
		} else {
			fillBackground(g, 0);
			if (starCount == 0) {
				// Centres gameLogo in the top half; with a 400 px screen and an 80 px logo, y =
				// (200-80)>>1 = 60.
				g.drawImage(gameLogo, (screenWidth - gameLogo.getWidth()) >> 1,
						((screenHeight / 2) - gameLogo.getHeight()) >> 1,
						Graphics.LEFT | Graphics.TOP);
				int h = ((screenHeight / 2) - gameLogo.getHeight()) >> 1;
				g.drawImage(logoImages[2], screenWidth / 2,
						h + gameLogo.getHeight() + logoImages[2].getHeight()
								/ 2, Graphics.HCENTER | Graphics.TOP);
			} else {
				// 画游戏LOGO
				g.drawImage(gameLogo, (screenWidth - gameLogo.getWidth()) >> 1,
						((screenHeight / 2) - gameLogo.getHeight()) >> 1,
						Graphics.LEFT | Graphics.TOP);
				// 画公司logo
				g.drawImage(logoImages[2], starX, starY, Graphics.LEFT
						| Graphics.TOP);
				int startStarY = starY
						+ ((logoImages[2].getHeight() - starImage.getHeight()) >> 1);
				// Each slot is clipped to half the star image's width. For slots at or past
				// starCount the image is moved left by half its width, so the clip shows its right
				// half; with starCount 3, slots 0 to 2 show the left half and slots 3 and 4 the
				// right half.
				for (int i = 0; i < 5; i++) {
					int startStarX = logoImages[2].getWidth() + starX
							+ starSpacing;
					startStarX += i * ((starImage.getWidth() >> 1) + starSpacing);
					int cutOffset = 0;
					if (i >= starCount) {
						cutOffset = (starImage.getWidth() >> 1);
					}
					g.setClip(startStarX, startStarY,
							starImage.getWidth() >> 1, starImage.getHeight());
					g.drawImage(starImage, startStarX - cutOffset, startStarY,
							Graphics.LEFT | Graphics.TOP);
					g.setClip(0, 0, screenWidth, screenHeight);
				}
			}
			if (frameCounter > FRAME_NUM) {
				stage = WAIT_FOR_USER;
			}
		}
	}

	/**
	 * Always opens the sound player first. The non-business path loads the full image set and sets
	 * per-height layout; the other path loads four logo_ images only.
	 */
	private static void loadResources(boolean businessVersion) {
		try {
			soundAvailable = createSoundPlayer();
			if (!businessVersion) {
				logoImages = new Image[6];
				gameLogo = loadImage("/bin/sp/gamelogo.png");
				starImage = loadImage("/bin/sp/star.png");
				soundAskImage = loadImage("/bin/sp/soundAsk.png");
				if (!soundAvailable && soundAskImage != null) {
					soundAvailable = false;
				} else {
					soundAvailable = true;
				}
				for (int i = 0; i < logoImages.length; i++) {
					logoImages[i] = loadImage("/bin/sp/logo" + i + ".png");
				}
				bgImage = loadImage("/bin/sp/bg.png");
				logo51Image = loadImage("/bin/sp/logo51.png");
				logo52Image = loadImage("/bin/sp/logo52.png");
				// Adjusts column centres and vertical offsets for a few exact screen heights; any
				// other height keeps the defaults.
				switch (screenHeight) {
				case 320:
				case 310:
				case 309:
				case 308:
				case 307:
					columnX[0] = 49;
					columnX[1] = 120;
					columnX[2] = 190;
					logoOffsetY = 58;
					logo5OffsetY = 38;
					break;
				case 360:
					columnX[0] = 110;
					columnX[1] = 180;
					columnX[2] = 250;
					logoOffsetY = 88;
					logo5OffsetY = 88;
					break;
				case 240:
					columnX[0] = 75;
					columnX[1] = 160;
					columnX[2] = 245;
					logoOffsetY = 20;
					break;
				case 208:
					if (screenWidth == 208) {
						columnX[0] = 40;
						columnX[1] = 102;
						columnX[2] = 165;
					}
					break;
				default:
					break;
				}
				starSpacing = 2;
				// Centres a row made of the company logo plus five half-width star slots; with a
				// 240 px screen, a 20 px star and a 100 px logo: (240 - 60 - 100 - 2)>>1 = 39.
				starX = ((screenWidth - (starImage.getWidth() / 2 + starSpacing) * 5) - logoImages[2]
						.getWidth() - starSpacing) >> 1;
				starY = (screenHeight >> 1);
			} else {
				logoImages = new Image[4];
				for (int i = 0; i < logoImages.length; i++) {
					logoImages[i] = loadImage("/bin/sp/logo_" + i + ".png");
				}
			}
		} catch (java.lang.Exception e) {
		}
	}

	/**
	 * Returns moreVisible, so the caller keeps showing this screen while it is true. businessFlag
	 * 0 takes one step with swapped keys; otherwise an exit question comes first, then the
	 * more-games page.
	 */
	public static boolean handleMoreInput() {

		int keyPressed = pendingKey;

		if (pendingKey != 0)
			keyPressed = Math.abs(pendingKey);
		pendingKey = 0;
		if (keyPressed != 0) {
			if (businessFlag == 0) {
				int keyL = keyLeft;
				int keyR = keyRight;

				if (keysSwapped == 1) {
					keyL = keyRight;
					keyR = keyLeft;
				}

				if (keyPressed == keyR) {
					finished = true;
				} else if (keyPressed == keyL) {
					moreVisible = false;
				}
			} else {
				if (!moreGameShown) {
					// 第一次显示”是否退出？“
					if (keyPressed == keyLeft) {
						finished = true;
					} else if (keyPressed == keyRight) {
						// With hasSoundAsk, which init sets true, the right key moves to the
						// more-games page instead of closing the screen.
						if (hasSoundAsk) {
							moreGameShown = true;
						} else {
							moreVisible = false;
						}
					}
				} else {
					// On the more-games page, left opens the link and right hides the screen and
					// drops its image.
					if (keyPressed == keyLeft) {
						openMoreUrl();
					} else if (keyPressed == keyRight) {
						moreVisible = false;
						moreGameImage = null;
					}
				}
			}
		}
		return moreVisible;
	}

	static boolean setBusy(boolean bool) {
		return busy = bool;
	}

	static String getBuyOkText() {
		return buyOkText;
	}

	/**
	 * Consumes the pending key in every case, but acts only in WAIT_FOR_USER when businessFlag is
	 * not 0. Left plays the sound once unless it is already playing, and either soft key starts
	 * the animation.
	 */
	public static void handleSoundAsk() {
		int keyPressed = pendingKey;
		if (pendingKey != 0)
			keyPressed = Math.abs(pendingKey);
		pendingKey = 0;

		if (soundAvailable && businessFlag != 0 && stage == WAIT_FOR_USER) {
			if (keyPressed == keyLeft) {
				if (soundAvailable) {
					try {
						if (player != null && player.getState() != Player.STARTED) {
							player.setLoopCount(1);
							player.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				stage = SHOW_LOGO;
			} else if (keyPressed == keyRight) {
				stage = SHOW_LOGO;
			}
		}
	}

	/**
	 * Maps 40 px squares in the bottom screen corners to the unswapped soft keys; a touch in both
	 * at once is not possible, so at most one is set.
	 */
	public static void handleBottomTouch(int x, int y) {
		if (x < 40 && y > screenHeight - 40 && y < screenHeight) {
			pendingKey = keyLeft;
		}
		if (x > screenWidth - 40 && x < screenWidth && y > screenHeight - 40
				&& y < screenHeight) {
			pendingKey = keyRight;
		}
	}

	/**
	 * Draws the black screen, the tinted panel with its frame, the wrapped and scrolled message,
	 * the scroll bar, and the soft-key labels chosen from the state flags.
	 */
	public static void drawMessageBox(Graphics g) {
		fillBackground(g, 0x000000);

		// The panel is centred lazily; a position of 0 counts as not set yet.
		if (panelX == 0 || panelY == 0) {
			panelX = (screenWidth - panelWidth) / 2;
			panelY = (screenHeight - panelHeight) / 2;
		}

		// Cached on first use, so later changes to the panel fields do not move the box.
		if (panelBounds == null) {
			panelBounds = new int[4];
			panelBounds[0] = panelX;
			panelBounds[1] = panelY;
			panelBounds[2] = panelWidth;
			panelBounds[3] = panelHeight;
		}
		int x = panelBounds[0];
		int y = panelBounds[1];
		int width = panelBounds[2];
		int height = panelBounds[3];
		g.setClip(x, y, width, height);

		// 生成半透明遮罩块
		if (overlayPixels[0] != 0x850B4C19) {
			overlayImage = null;
			for (int k = overlayPixels.length - 1; k >= 0; k--) {
				overlayPixels[k] = 0x850B4C19;
			}
			overlayImage = Image.createRGBImage(overlayPixels, 10, 10, true);
		}
		// Draws 10 px tiles across the panel; the clip trims the last partial row and column.
		for (int j = 0; j < height; j += 10) {
			for (int i = 0; i < width; i += 10) {
				g.drawImage(overlayImage, x + i, y + j, 0);
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		// 画边线
		int colorBg = 0x1b4c69;
		int colorBorder = 0x482038;
		g.setColor(colorBg);
		g.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 2, 2);
		g.setColor(colorBorder);
		g.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 2, 2);
		g.setColor(colorBorder);
		g.drawRoundRect(x + 5, y + 5, width - 10, height - 10, 2, 2);
		g.drawLine(x + 5, y + 12, width - 10, y + 12);
		g.drawLine(x + 5, y + 19, 2 * width / 3, y + 19);
		g.drawLine(x + 12, y + 5, x + 12, height - 10);
		g.setColor(0xa6a6a6);
		g.drawRect(panelBounds[0], panelBounds[1], panelBounds[2],
				panelBounds[3]); // 外边框

		if (textBounds == null) {
			textBounds = new int[4];
			textBounds[0] = panelBounds[0] + 15;
			textBounds[1] = panelBounds[1] + 20;
			textBounds[2] = panelBounds[2] - 30;
			textBounds[3] = panelBounds[3] - 50;
		}

		// 绘制文本
		if (message != null) {
			String text = message;
			int offset_y = scrollOffset;
			int[] borderBounds = textBounds;
			int align;
			// Anchor 0 draws from the top-left; busy text is centred across the text box instead.
			if (!busy) {
				align = 0;
			} else {
				align = Graphics.HCENTER | Graphics.TOP;
			}

			int currY = borderBounds[1];
			int maxW = borderBounds[2];
			int currW = 0;
			String line = null;
			int nextY = 0;
			int bind = 0;
			g.setClip(borderBounds[0], borderBounds[1], borderBounds[2],
					borderBounds[3]);
			// 计算所有信息文字的高度
			for (int i = 0; i < text.length(); i++) {
				currW += g.getFont().stringWidth(String.valueOf(text.charAt(i)));
				if ((text.charAt(i) != '&') && (text.charAt(i) != '|')) {
					// With maxW 190 and 12 px characters, the 16th character gives 192, so i steps
					// back, the 15 characters are drawn, and that character is measured again from
					// width 0 on the next line.
					if (currW > maxW) {
						// 当前字符放到下一行重新处理
						i--;
						line = text.substring(bind, i + 1);
						currW = 0;
						bind = i + 1;
					} else if (i == text.length() - 1) {
						line = text.substring(bind, i + 1);
						currW = 0;
					}
					if (line != null) {
						int pos[] = { borderBounds[0], borderBounds[1] };
						if ((align & Graphics.BOTTOM) != 0) {
							pos[1] += borderBounds[3];
						}
						if ((align & Graphics.HCENTER) != 0) {
							pos[0] += borderBounds[2] >> 1;
						} else if ((align & Graphics.RIGHT) != 0) {
							pos[0] += borderBounds[2];
						}
						g.setColor(0xFFAF00);
						g.drawString(line, pos[0], currY + offset_y, align);
						// The line pitch is the font height plus 5 px.
						nextY = g.getFont().getHeight() + 5 + currY;
						line = null;
						currY = nextY;
					}
				} else {
					line = text.substring(bind, i);
					bind = i + 1;
					currW = 0;
				}
			}
			// Text height minus visible height; with 20 lines at a 21 px pitch, nextY is 30 + 420
			// = 450, so scrollMax = 450 - 30 - 330 = 90.
			scrollMax = nextY - borderBounds[1] - textBounds[3];
		}
		if (scrollMax > 0) {
			int scrollBarRect[] = { textBounds[0] + textBounds[2] + 3,
					textBounds[1] + 5, 6, textBounds[3] - 15 };
			g.setColor(0xFFCF00);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawRect(scrollBarRect[0], scrollBarRect[1], scrollBarRect[2],
					scrollBarRect[3]);
			// The thumb is a quarter of the bar's height and travels over three quarters of it in
			// proportion to the scroll; with a 315 px bar, an offset of -45 and scrollMax 90, it
			// starts at 35 + 45*236/90 = 153.
			int scrollBarIndicatorHeight = scrollBarRect[3] / 4;
			int limit = scrollBarRect[3] * 3 / 4;
			int offsetY = scrollBarRect[1]
					+ Math.abs(scrollOffset * limit / scrollMax);
			g.fillRect(scrollBarRect[0], offsetY, scrollBarRect[2], scrollBarIndicatorHeight);
			// Up and down arrow triangles are drawn just above and just below the bar.
			g.fillTriangle(scrollBarRect[0], scrollBarRect[1] - 1,
					scrollBarRect[0] + scrollBarRect[2] / 2, scrollBarRect[1]
							- scrollBarRect[2] - 1, scrollBarRect[0]
							+ scrollBarRect[2], scrollBarRect[1] - 1);
			g.fillTriangle(scrollBarRect[0], scrollBarRect[1]
					+ scrollBarRect[3] + 2, scrollBarRect[0]
					+ scrollBarRect[2] / 2, scrollBarRect[1] + scrollBarRect[3]
					+ 2 + scrollBarRect[2], scrollBarRect[0] + scrollBarRect[2], scrollBarRect[1]
					+ scrollBarRect[3] + 2);
		}

		/*
		 * 渲染左右键的文字
		 */
		g.setClip(0, 0, screenWidth, screenHeight);
		String leftText = null;
		String rightText = null;
		// confirmShown is tested before busy here; when no flag is set, no labels are drawn.
		if (confirmShown) { // 购买确认分支
			if (keysSwapped == 0) {
				leftText = "确认";
				rightText = "返回";
			} else {
				leftText = "返回";
				rightText = "确认";
			}
		} else if (busy) { // busy分支
			leftText = "";
			rightText = "";
		} else if (buyConfirmShown) { // 资费说明分支
			if (keysSwapped == 0) {
				leftText = "确认";
				rightText = "返回";
			} else {
				leftText = "返回";
				rightText = "确认";
			}
		} else if (activatedByServer || bought) { // 游戏已经被激活分支
			if (keysSwapped == 0) {
				leftText = "";
				rightText = "返回";
			} else {
				leftText = "返回";
				rightText = "";
			}
		} else if (retryShown) { // 重试分支
			if (keysSwapped == 0) {
				leftText = "重试";
				rightText = "返回";
			} else {
				leftText = "返回";
				rightText = "重试";
			}
		}

		if (leftText != null) {
			drawOutlinedText(g, leftText, panelX + 5, panelHeight + panelY - 5,
					Graphics.BOTTOM | Graphics.LEFT, 0xFFAF00, 0x000000);
		}
		if (rightText != null) {
			drawOutlinedText(g, rightText, panelX + panelWidth - 5, panelHeight
					+ panelY - 5, Graphics.RIGHT | Graphics.BOTTOM,
					0xFFAF00, 0x000000);
		}
	}

	/**
	 * Runs the same blocking GET that activate uses and returns whether hRet was 0.
	 */
	static boolean activateOnline() {
		return checkActivationOnline();
	}

	static boolean setBought(boolean bool) {
		return bought = bool;
	}

	static String getBuyFailText() {
		return buyFailText;
	}

	/**
	 * Clearing the other flags makes buyConfirmShown the branch handleKeyPress takes next, with
	 * the text scrolled to the top.
	 */
	public static void showBuyConfirm() {
		message = null;
		message = buyConfirmText;
		buyConfirmShown = true;
		scrollOffset = 0;
		confirmShown = false;
		bought = false;
		activatedByServer = false;
		retryShown = false;
	}

	public SplashScreen(int w, int h) {
		screenWidth = 240;
		screenHeight = 400;

		panelWidth = screenWidth - 20;
		panelHeight = screenHeight - 20;

		// The config must load first, because businessFlag decides whether the stored record and
		// which image set are loaded.
		loadConfig();
		if (businessFlag == 2) {
			loadRecord();
		}
		if (businessFlag == 0) {
			logoImages = new Image[4];
			for (int i = 0; i < logoImages.length; i++) {
				logoImages[i] = loadImage("/bin/logo_" + i + ".png");
			}
		} else
			loadResources(false); // load业务版的图片
	}

	/**
	 * false means the exit question is showing; true means the more-games page is showing.
	 */
	private static boolean moreGameShown = false; // 标志是否已经显示了“提示选择框”
	/**
	 * drawMoreGame draws only while this is true; it is cleared when the screen is dismissed or
	 * the link is opened.
	 */
	private static boolean moreVisible = true;
	private static boolean soundAvailable = false;

	/**
	 * businessFlag 0 draws images held by CGame at fixed positions for the 240 by 400 layout.
	 * Otherwise it draws a text exit prompt or the more-games page, loading its image again
	 * whenever it has been dropped.
	 */
	public static void drawMoreGame(Graphics g) {
		if (moreVisible) {
			fillBackground(g, 0x000000);

			if (businessFlag == 0) {
				// 渲染背景
				g.drawImage(CGame.moreBgImage, 0, 0, 0);
				g.drawImage(CGame.moreInfoImage, 60, 130, 0);
				// 渲染按钮
				g.drawImage(CGame.leftSoftImage, 0, 375, 0);
				g.drawImage(CGame.rightSoftImage, 210, 375, 0);
			} else {
				if (moreGameImage == null) {
					moreGameImage = loadImage("/bin/sp/moreGame.png");
				}
				String[] texts = new String[3];
				g.setColor(0xffffff);
				if (!moreGameShown) {
					// 第一次显示“是否退出？”
					drawOutlinedText(g, "确认退出", screenWidth / 2,
							screenHeight / 2, Graphics.HCENTER
									| Graphics.BOTTOM, 0x000000, 0xffffff);
					drawOutlinedText(g, "是", screenWidth - 5, screenHeight - 5,
							Graphics.RIGHT | Graphics.BOTTOM, 0x000000,
							0xff0000);
					drawOutlinedText(g, "否", 5, screenHeight - 5, Graphics.LEFT
							| Graphics.BOTTOM, 0x000000, 0x00ff00);
				} else {
					g.drawImage(moreGameImage, screenWidth / 2,
							screenHeight / 2, Graphics.HCENTER
									| Graphics.VCENTER);
					texts[0] = "更多精彩游戏";
					texts[1] = "尽在游戏频道";
					texts[2] = "wap.gamesite.example";
					for (int i = 0; i < texts.length; i++) {
						g.drawString(texts[i], screenWidth / 2, screenHeight
								/ 2 + (g.getFont().getHeight() + 1) * i,
								Graphics.HCENTER | Graphics.BOTTOM);
					}
					drawOutlinedText(g, "确认", 5, screenHeight - 5,
							Graphics.LEFT | Graphics.BOTTOM, 0x000000, 0xff0000);
					drawOutlinedText(g, "退出", screenWidth - 5, screenHeight - 5,
							Graphics.RIGHT | Graphics.BOTTOM, 0x000000,
							0x00ff00);
				}
			}
		}
	}

	/**
	 * 检测是否已经激活过
	 */
	static boolean isBought() {
		return bought;
	}

	/**
	 * With canUseNativeMore a MoreGameThread is started; otherwise the screen is hidden and
	 * moreUrl is handed to the MIDlet's platformRequest, so init must have supplied the MIDlet.
	 */
	public static void openMoreUrl() {
		if (canUseNativeMore) {
			MoreGameThread moreThread = new MoreGameThread();
			moreThread.start();
		} else {
			moreGameImage = null;
			moreVisible = false;
			try {
				midlet.platformRequest(moreUrl);
			} catch (java.lang.Exception e) {
				e.printStackTrace();
			}
		}
	}

	static boolean setRetryShown(boolean bool) {
		return retryShown = bool;
	}

	static String getMoreUrl() {
		return moreUrl;
	}

	/**
	 * Shows logoImages[0] to [3] in windows of 20 frames each. A missing image adds 20 to
	 * frameCounter, so the next window's check draws its image in the same call; at frame 25 with
	 * [1] missing the counter becomes 45 and [2] is drawn. Reaching 80 releases the images and
	 * sets finished.
	 */
	private static void drawIntro(Graphics g) {
		if (frameCounter < 20) {
			fillBackground(g, businessFlag == 0 ? 0xffffff : 0x000000);
			if (logoImages[0] != null) {
				g.drawImage(logoImages[0], screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				frameCounter += 20;
			}

		}
		if (frameCounter >= 20 && frameCounter < 40) {
			if (businessFlag == 0) {
				fillBackground(g, 0xffffff);
				if (logoImages[1] != null) {
					g.drawImage(logoImages[1], screenWidth / 2, screenHeight / 2,
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					frameCounter += 20;
				}
			} else {
				fillBackground(g, 0x000000);
				if (logoImages[1] != null) {
					g.drawImage(logoImages[1], screenWidth / 2, screenHeight / 2,
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					frameCounter += 20;
				}
			}
		}
		if (frameCounter >= 40 && frameCounter < 60) {
			fillBackground(g, 0xffffff);
			if (logoImages[2] != null) {
				g.drawImage(logoImages[2], screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				frameCounter += 20;
			}
		}
		if (frameCounter >= 60 && frameCounter < 80) {
			fillBackground(g, 0xffffff);
			if (logoImages[3] != null) {
				g.drawImage(logoImages[3], screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				frameCounter += 20;
			}
		}
		if (frameCounter >= 80) {
			releaseResources();
			finished = true;
		}
	}

	static boolean isActivatedByServer() {
		return activatedByServer;
	}

	/**
	 * Always clears buyConfirmShown and returns false.
	 */
	static boolean clearConfirm(boolean bol) {
		return buyConfirmShown = false;
	}

	static void saveActivation() {
		saveRecord();
	}

	/**
	 * Reads the whole reply only on HTTP 200. statusCode and activatedByServer (status 1301) both
	 * come from the status field, and the return value is whether hRet equals "0". Any exception
	 * gives false, and the finally block closes the stream and connection again.
	 */
	private static boolean checkActivationOnline() {
		// 检测是否能够在网络上激活
		HttpConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpConnection) Connector.open(activeUrl);
			Thread.yield();
			// 设置请求资源的方法为GET
			conn.setRequestMethod(HttpConnection.GET);
			conn.setRequestProperty("User-Agent", System
					.getProperty("microedition.platform"));
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("X-Online-Host", "gmp.i139.cn:80");
			conn.setRequestProperty("Accept", "*/*");
			// 设置HTTP请求返回的信息状态
			if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
				is = conn.openInputStream();
				StringBuffer buffer = new StringBuffer();
				int tempchar;
				while ((tempchar = is.read()) != -1) {
					buffer.append((char) tempchar);
				}
				responseBody = buffer.toString();
				is.close();
				conn.close();
				statusCode = extractBetween(responseBody, "status=", "\r");

				activatedByServer = (extractBetween(responseBody, "status=", "\r")
						.equals("1301"));
				return (extractBetween(responseBody, "hRet=", "\r")
						.equals("0"));
			} else {
				return false;
			}
		} catch (java.lang.Exception e) {
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (java.lang.Exception e) {
			}
		}
	}

	/**
	 * The first run hands the work to an ActivationThread. Otherwise it activates on the calling
	 * thread: it sets busy, checks online, waits 5 s, then sets the result flags and the message.
	 */
	private static void activate() {
		try {

			if (firstRun) {
				// 激活子线程
				ActivationThread thread = new ActivationThread();
				thread.start();
			} else {
				busy = true;
				message = "请稍等游戏激活中...";
				bought = checkActivationOnline(); // 能激活的话返回true
				try {
					Thread.sleep(5000);
				} catch (java.lang.Exception e) {
				}
				// A server reply that the game was already bought also counts as bought.
				bought = bought || activatedByServer;
				busy = false;
				// When activation fails, retryShown makes handleKeyPress and the labels offer a
				// retry.
				retryShown = !bought;
				if (activatedByServer) {
					message = null;
					message = hadBoughtText;
					activated = true;
					saveRecord(); // 记录文件保存
				} else if (bought) {
					activated = true;
					saveRecord(); // 记录文件保存
					message = null;
					message = buyOkText;
				} else {
					message = null;
					// The failure text ends with the status code, or -1 when none was received.
					if (statusCode != null && statusCode.length() > 0) {
						message = buyFailText + "(状态码：" + statusCode + ")";
					} else {
						message = buyFailText + "(状态码：-1)";
					}
				}
				buyConfirmShown = false;
			}
		} catch (java.lang.Exception e) {
		}
	}

	/**
	 * Returns whether a player was created; a failure leaves player null.
	 */
	private static boolean createSoundPlayer() {
		try {
			player = Manager.createPlayer(ResourceLoader.openStream("/bin/sp/logo_soud.wav"), "audio/x-wav");
		} catch (java.lang.Exception e) {
		}

		return player != null;
	}

	/**
	 * Drops all splash images and closes the player; after this, logoImages is null.
	 */
	private static void releaseResources() {
		gameLogo = null;
		soundAskImage = null;
		starImage = null;
		bgImage = null;
		for (int i = 0; i < logoImages.length; i++) {
			logoImages[i] = null;
		}
		logoImages = null;
		logo51Image = null;
		logo52Image = null;
		if (player != null) {
			player.close();
		}
		player = null;
	}

	private static void loadConfig() {
		Vector v = new Vector();
		try {
			// Three header bytes go into flagBuff through GRAS.read and are compared with
			// byte-order marks to choose the charset for the lines.
			DataInputStream dis = new DataInputStream(ResourceLoader.openStream("/bin/active.bin"));
			byte[] flagBuff = new byte[3];
			GRAS.read(dis, flagBuff);
			String encoding;
			// UNICODE 标志
			if (flagBuff[0] == -1 && flagBuff[1] == -2)
				encoding = "UICODE";
			else if (flagBuff[0] == -2 && flagBuff[1] == -1)
				encoding = "UICODE";
			else if (flagBuff[0] == -17 && flagBuff[1] == -69
					&& flagBuff[2] == -65)
				encoding = "UTF-8";
			else {
				encoding = "US-ASCII";
			}
			byte[] buffer = new byte[128];
			String temp = null;
			int pos = 0;
			// Splits the rest into lines ended by CR LF, decoding in 128-byte chunks. A last line
			// without CR LF is never added, and a read error keeps the lines read so far.
			while (true) {
				int c = dis.read();
				if (c == -1) {
					break;
				}
				if (13 == c && dis.read() == 10) {
					if (temp == null)
						temp = new String();
					v.addElement(temp + new String(buffer, 0, pos, encoding));
					temp = null;
					pos = 0;
					continue;
				}
				buffer[pos++] = (byte) c;
				if (pos == 128) {
					// 缓冲区满，先拼到临时串中
					if (temp == null)
						temp = new String();
					temp += new String(buffer, 0, 128, encoding);
					pos = 0;
				}
			}
		} catch (IOException e) {
		}

		String templine;
		// A line containing a [TAG] marker takes its value from the next line; for example
		// "[PRICE]" followed by "2" sets price to "2".
		for (byte i = 0; i < v.size(); i++) {
			templine = (String) v.elementAt(i);
			if (templine.indexOf("[GAMENAME]") >= 0) {
				i++;
				gameName = (String) v.elementAt(i);
			} else if (templine.indexOf("[VENDOR]") >= 0) {
				i++;
				vendor = (String) v.elementAt(i);
			} else if (templine.indexOf("[PRICE]") >= 0) {
				i++;
				price = (String) v.elementAt(i);
			} else if (templine.indexOf("[BUYOK]") >= 0) {
				i++;
				buyOkText = (String) v.elementAt(i);
			} else if (templine.indexOf("[HADBUY]") >= 0) {
				i++;
				hadBoughtText = (String) v.elementAt(i);
			} else if (templine.indexOf("[BUYFAIL]") >= 0) {
				i++;
				buyFailText = (String) v.elementAt(i);
			} else if (templine.indexOf("[MOREURL]") >= 0) {
				i++;
				moreUrl = (String) v.elementAt(i);
			} else if (templine.indexOf("[ACTIVEURL]") >= 0) {
				i++;
				activeUrl = (String) v.elementAt(i);
			} else if (templine.indexOf("[USEAGENT]") >= 0) {
				i++;
				((String) v.elementAt(i)).equals("true");
			} else if (templine.indexOf("[BUSINESSFLAG]") >= 0) {
				i++;// 业务标示
				// A value that is not a number throws NumberFormatException, which this method
				// does not catch, so it leaves the constructor.
				businessFlag = Integer.parseInt((String) v.elementAt(i));
			} else if (templine.indexOf("[STAR]") >= 0) {
				i++;
				starCount = Integer.parseInt((String) v.elementAt(i));
			}
		}
		// The '|' characters become line breaks in drawMessageBox; a missing tag leaves its field
		// null, and the string joins show it as "null".
		buyConfirmText = "游戏名称：" + gameName + "|服务提供商：" + vendor + "|资费说明：" + price +
				"元|点击确认按钮确认购买。一次激活，终身使用，激活需联网，如您曾激活过本游戏则此次激活不扣费";
		buyConfirmMessage = "尊敬的客户，您即将购买：|" + "游戏名称：" + gameName + "|服务提供商："
				+ vendor + "|资费说明：" + price + "元|点击确认按钮确认购买。|中国移动";

	}

	/**
	 * Creates the store with a one-byte placeholder record when it is missing, so that record ID 1
	 * exists. Record 1 is then overwritten with the activated flag.
	 */
	private static void saveRecord() {
		RecordStore recordStore = null;
		// 判断是否存在，不存在创建
		try {
			recordStore = RecordStore.openRecordStore(
					recordStoreName, false);
		} catch (java.lang.Exception e) {
		}
		if (recordStore == null) {
			try {
				recordStore = RecordStore.openRecordStore(
						recordStoreName, true);
				byte[] bytes = new byte[1];
				bytes[0] = 0;
				recordStore.addRecord(bytes, 0, bytes.length);
			} catch (java.lang.Exception e) {
			}
		}
		// 写入激活状态
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeBoolean(activated);
			} catch (IOException e) {
			}
			dos.close();
			byte[] bytes = baos.toByteArray();
			// 添加record记录
			int i_idx1 = 1;
			recordStore.setRecord(i_idx1, bytes, 0, bytes.length);
			recordStore.closeRecordStore();
			baos.close();
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no store, activated becomes false; if the store exists but cannot be read, activated
	 * keeps its current value.
	 */
	private static void loadRecord() {
		RecordStore recordStore = null;
		// 判断是否存在
		try {
			recordStore = RecordStore.openRecordStore(
					recordStoreName, false);
		} catch (java.lang.Exception e) {
		}
		if (recordStore == null) {
			activated = false;
		} else {
			try {
				int i_idx1 = 1;
				byte[] bytes = recordStore.getRecord(i_idx1);
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				DataInputStream dis = new DataInputStream(bais);
				activated = dis.readBoolean();
				dis.close();
				recordStore.closeRecordStore();
			} catch (java.lang.Exception e) {

			}
		}
	}

	/**
	 * Sets hasSoundAsk, firstRun and canUseNativeMore to the values shown and keeps the MIDlet for
	 * openMoreUrl.
	 */
	public final void init(boolean businessFlag, boolean canUseNativeMore,
			boolean hasSoundAsk, MIDlet mlet) {
		SplashScreen.hasSoundAsk = true;
		SplashScreen.firstRun = true;
		SplashScreen.canUseNativeMore = false;
		midlet = mlet;
	}

}
