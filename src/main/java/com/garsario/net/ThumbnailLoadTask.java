/*
 * Downloads one icon in the background, saves it to the cache and loads it back as a drawable. On
 * the main thread it then sets that drawable as the target view's background. The parameters are
 * the icon URL followed by the cache file name.
 */
package com.garsario.net;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

public final class ThumbnailLoadTask extends AsyncTask {

	Drawable drawable;
	private ImageView imageView;
	private String url;
	private String fileName;
	final MoreGame game;

	public ThumbnailLoadTask(MoreGame game, ImageView imageView) {
		this.game = game;
		this.imageView = imageView;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The cast holds because GalleryAdapter passes a String[] to execute.
		String[] thumbnail = (String[]) params;
		Log.d("DownloadImageTask", "thumb_image_url:" + thumbnail[0]);
		this.url = thumbnail[0];
		this.fileName = thumbnail[1];
		AppDataStore appDataStore = new AppDataStore(this.game.context);

		boolean result = appDataStore.downloadImage(this.fileName, this.url);
		// The cached file is read back only after a successful save, so drawable stays null when
		// the download, decode or write fails.
		if (result) {
			this.drawable = appDataStore.loadDrawable(this.fileName);
		}
		return this.drawable;
	}

	@Override
	protected final void onPostExecute(Object drawable) {
		if (this.imageView != null)
			this.imageView.setBackgroundDrawable(this.drawable);
	}

}
