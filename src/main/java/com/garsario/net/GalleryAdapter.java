/*
 * Feeds the promoted-app list to a Gallery as 72 by 72 icon views. Any entry whose icon is not
 * cached yet gets a default icon, and a background download is started for it.
 */
package com.garsario.net;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.garsario.ldzj.en.R;

import java.util.List;

public final class GalleryAdapter extends BaseAdapter {
	private Context context;
	private List apps;

	final MoreGame game;

	public GalleryAdapter(MoreGame game, Context context, List apps) {
		this.game = game;
		this.context = context;
		this.apps = apps;
	}

	/**
	 * A null or empty list gives zero items, so the gallery stays empty.
	 */
	public final int getCount() {
		if ((this.apps != null) && (this.apps.size() > 0)) {
			return this.apps.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the position itself rather than the AppInfo. The click listener reads MoreGame.apps
	 * directly instead.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			AppInfo appInfo = (AppInfo) this.apps.get(position);
			ImageView iconImageView = new ImageView(this.context);
			v = iconImageView;
			iconImageView.setLayoutParams(new Gallery.LayoutParams(72, 72));
			iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// A missing icon gets the bundled default background first, so something is visible
			// while the download runs.
			if (appInfo.getIcon() == null) {
				iconImageView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.default_icon));
				try {
					// The task sets the downloaded image on this view itself when it finishes. The
					// loadDrawable call just after runs before that download completes, so it may
					// still find no file and leave the icon null.
					new ThumbnailLoadTask(this.game, iconImageView).execute(new String[] { appInfo.getIconUrl(), appInfo.getIconName() });
					AppDataStore appDataStore = new AppDataStore(this.context);
					appInfo.setIcon(appDataStore.loadDrawable(appInfo.getIconName()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				iconImageView.setBackgroundDrawable(appInfo.getIcon());
			}
		}
		return v;
	}
}
