/*
 * Singleton overlay that promotes other apps in a separate application window. It switches between
 * a small collapsed bar at the top and a larger centered panel with a scrolling icon gallery.
 * show() starts MoreGameLoadTask, which loads the app list into the static apps field and then
 * draws whichever mode is current. Every redraw first removes the previous container, then builds
 * new views and adds them with the shared window parameters. Button ids 1 to 5 route clicks
 * through onClick. Once the small close button sets dismissed, the load task and handler stop
 * redrawing.
 */
package com.garsario.net;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garsario.ldzj.en.R;

import java.util.List;

public class MoreGame implements View.OnClickListener {

	Context context;
	WindowManager windowManager;
	/**
	 * Shared by both modes; each show method overwrites only the gravity before adding its
	 * container.
	 */
	WindowManager.LayoutParams layoutParams;
	ImageButton closeButton, closeSmallButton, openButton;
	LinearLayout container;
	ImageButton leftArrow, rightArrow;
	Gallery gallery;
	/**
	 * Set only by the small close button. MoreGameLoadTask and MoreGameHandler check it before
	 * redrawing.
	 */
	boolean dismissed = false;

	private Handler handler = new MoreGameHandler(this);

	/**
	 * 0 means collapsed and 1 means expanded. Each show method sets it, so a later reload redraws
	 * the same mode; a fresh instance starts collapsed.
	 */
	int mode = 0;

	/**
	 * Static and fetched only while null. A fetch that ends in null is retried on the next show(),
	 * while a loaded list is never replaced by this code.
	 */
	static List apps;

	/**
	 * Created by the first getInstance call. Later calls return it and ignore the context they
	 * pass.
	 */
	private static MoreGame instance;

	private MoreGame(Context context) {
		this.context = context;

		this.windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		this.layoutParams = new WindowManager.LayoutParams();

		this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		this.layoutParams.format = PixelFormat.RGBA_8888;
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		this.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		this.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Replaces the window content with a 500 by 290 panel holding a header image button, the close
	 * button, the gallery strip and two arrows. All sizes are raw pixels.
	 */
	final void showExpanded() {
		try {
			// Clearing first removes the previous container, so switching modes never leaves two
			// overlays in the window.
			clear();
			mode = 1;
			container = new LinearLayout(context);
			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			container.setLayoutParams(containerParams);

			RelativeLayout layout = new RelativeLayout(context);
			RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(500, 290);
			layout.setLayoutParams(layParams);

			layout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.bg));

			ImageButton button = new ImageButton(context);

			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(157, 42);
			btnParams.topMargin = 40;
			btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			button.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.more));
			button.setLayoutParams(btnParams);

			closeButton = new ImageButton(context);
			// Id 3 makes onClick collapse the panel back to the small bar.
			closeButton.setId(3);

			RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(52,
					52);
			closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			closeButton.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.close));
			closeButton.setLayoutParams(closeBtnParams);

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.kuang));
			linearLayout.setPadding(10, -1, 10, -1);
			linearLayout.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(450, 110);
			// With top margin 105 and height 110, the strip spans 105 to 215 of the panel's 290
			// pixels. The 44-pixel arrows at margin 140 sit beside it from 140 to 184.
			galleryParams.topMargin = 105;
			galleryParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			linearLayout.setLayoutParams(galleryParams);

			gallery = new Gallery(context);
			gallery.setSpacing(10);
			RelativeLayout.LayoutParams galParams = new RelativeLayout.LayoutParams(450, 110);
			gallery.setLayoutParams(galParams);

			// apps may be null here if both the fetch and the cache failed; the adapter then
			// reports zero items.
			gallery.setAdapter(new GalleryAdapter(this, context, apps));
			gallery.setOnItemClickListener(new GalleryItemClickListener(this));
			linearLayout.addView(gallery);

			leftArrow = new ImageButton(context);
			// Ids 1 and 2 make onClick scroll the gallery left and right.
			leftArrow.setId(1);
			leftArrow.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.arrow_left));

			RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(44, 44);
			leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftParams.topMargin = 140;
			leftArrow.setLayoutParams(leftParams);

			rightArrow = new ImageButton(context);
			rightArrow.setId(2);
			rightArrow.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.arrow_right));

			RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(44, 44);
			rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightParams.topMargin = 140;
			rightArrow.setLayoutParams(rightParams);

			layout.addView(button);
			layout.addView(closeButton);
			layout.addView(linearLayout);
			layout.addView(leftArrow);
			layout.addView(rightArrow);

			closeButton.setOnClickListener(this);

			leftArrow.setOnClickListener(this);
			rightArrow.setOnClickListener(this);

			container.addView(layout);
			// CENTER already includes horizontal centering, so the panel sits centered both ways.
			this.layoutParams.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER;
			windowManager.addView(container, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	final void showCollapsed() {
		try {
			clear();
			mode = 0;
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(157, 42);
			container.setLayoutParams(containerParams);

			openButton = new ImageButton(context);
			openButton.setId(5);
			LinearLayout.LayoutParams openParams = new LinearLayout.LayoutParams(116, 42);
			openButton.setLayoutParams(openParams);
			openButton.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.more_l_80));
			openButton.setOnClickListener(this);

			closeSmallButton = new ImageButton(context);
			closeSmallButton.setId(4);
			LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(41, 42);
			closeSmallButton.setLayoutParams(closeParams);
			closeSmallButton.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.more_close_80));
			closeSmallButton.setOnClickListener(this);

			container.addView(openButton);
			container.addView(closeSmallButton);

			this.layoutParams.gravity = Gravity.TOP
					| Gravity.CENTER_HORIZONTAL;
			windowManager.addView(container, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static MoreGame getInstance(Context context) {
		if (instance == null) {
			instance = new MoreGame(context);
		}
		return instance;
	}

	/**
	 * Removes the current container but keeps the reference, so each show method can call this
	 * before adding a new one. If the view is no longer attached, removeView throws, and the error
	 * is only printed.
	 */
	public void clear() {
		if (container != null) {
			try {
				windowManager.removeView(container);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			// The arrows scroll the gallery by feeding it d-pad key codes, with no KeyEvent
			// object.
			this.gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			break;
		case 2:
			this.gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			break;
		case 3:
			showCollapsed();
			break;
		case 4:
			// Dismissing removes the window and blocks later redraws from the load task and the
			// handler.
			dismissed = true;
			clear();
			break;
		case 5:
			showExpanded();
			// Expanding is logged as behavior status 11 with no picture value.
			new BehaviorLogThread(this.context, 11, null).start();
			break;
		}

	}

	/**
	 * Loads the list in the background; drawing happens in the task's onPostExecute on the main
	 * thread.
	 */
	public void show() {
		new MoreGameLoadTask(this).execute(new String[0]);
	}
}
