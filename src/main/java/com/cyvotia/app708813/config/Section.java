package com.cyvotia.app708813.config;

/**
 * One section of the app config: its url (also its key in AppConfig.getSections()), the name shown
 * in the sections list, its type (rss, album, html or message; ViewSystem maps it to a view) and
 * its icon file under assets/tabbar_images.
 */
public class Section {

	/**
	 * Changing the url after addSection does not re-key the map in AppConfig.
	 */
	private String url;
	private String sectionName;
	private String sectionType;
	/**
	 * Null when the config gives no icon; otherwise a file name under assets/tabbar_images.
	 */
	private String iconPath;

	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final String getSectionName() {
		return sectionName;
	}
	public final void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public final String getSectionType() {
		return sectionType;
	}
	public final void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}
	public final String getIconPath() {
		return iconPath;
	}
	public final void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
}
