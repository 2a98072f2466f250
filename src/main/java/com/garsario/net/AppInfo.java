/*
 * Holds one promoted-app entry as parsed from the list JSON: display name, store package name,
 * icon URL, cache file name for the icon, and the icon drawable once loaded.
 */
package com.garsario.net;

import android.graphics.drawable.Drawable;

public final class AppInfo {

	/**
	 * Null until the icon file exists in the cache. The list loaders and GalleryAdapter fill it
	 * from AppDataStore.loadDrawable.
	 */
	private Drawable icon;
	private String iconUrl;
	/**
	 * File name under the cache directory. It is used both to save the downloaded icon and to read
	 * it back.
	 */
	private String iconName;
	private String id;
	private String appName;
	/**
	 * Appended to a market details link when the entry is tapped in the gallery.
	 */
	private String packageName;

	/**
	 * @return the appName
	 */
	public final String getAppName() {
		return this.appName;
	}

	/**
	 * @param appName
	 *            the appName to set
	 */
	public final void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * @return the packageName
	 */
	public final String getPackageName() {
		return this.packageName;
	}

	/**
	 * @param packageName
	 *            the packageName to set
	 */
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @return the iconUrl
	 */
	public final String getIconUrl() {
		return this.iconUrl;
	}

	/**
	 * @param iconUrl
	 *            the iconUrl to set
	 */
	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the iconName
	 */
	public final String getIconName() {
		return this.iconName;
	}

	/**
	 * @param iconName
	 *            the iconName to set
	 */
	public final void setIconName(String iconName) {
		this.iconName = iconName;
	}

	/**
	 * @return the icon
	 */
	public final Drawable getIcon() {
		return this.icon;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

}
