/*
 * Holds the values that JSONConfigLoader.read fills in through its setters. Apart from getters and
 * setters, the only logic is the sections map keyed by url, which keeps config order, and the
 * home-section lookup into that map. The home section is stored as a url and resolved against the
 * sections only when it is asked for, so setHomeSection and addSection may be called in any order.
 */
package com.cyvotia.app708813.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's configuration as read from config.json (asset or live copy): identity, backend host,
 * splash, login, ads, push and Socialize settings, the theme and the sections.
 */
public class AppConfig {
	private String appName;
	/**
	 * 0 when the JSON has no appID; the loader parses any other value as an int.
	 */
	private int appID;
	private String buildID;
	private String user;
	private String version;
	/**
	 * Not read from the JSON: the loader fills it with the device's Settings.Secure ANDROID_ID.
	 */
	private String deviceID;
	private String cyvotiaHost;
	/**
	 * Always set by the loader: a theme with its defaults when the JSON has no theme object.
	 */
	private Theme theme;
	private String splashUrl;
	/**
	 * Read from the JSON key "login"; false when absent.
	 */
	private boolean login;
	private String loginUrl;
	/**
	 * Only read from the JSON key of the same name and passed on; false when absent.
	 */
	private boolean allowUntrustedSslCertificates;
	private String adType;
	private String adTag;
	private String adUponDisplayType;
	private String urbanAirshipKey;
	private String urbanAirshipSecret;
	private boolean socializeEnabled;
	private String socializeConsumerKey;
	private String socializeConsumerSecret;
	private String facebookAppId;
	/**
	 * Url of the home section, a key of sections.
	 */
	private String homeSection;
	/**
	 * Keyed by section url, in config order.
	 */
	private final Map<String, Section> sections = new LinkedHashMap<String, Section>();

	public final String getAppName() {
		return appName;
	}
	public final void setAppName(String appName) {
		this.appName = appName;
	}
	public final int getAppID() {
		return appID;
	}
	public final void setAppID(int appID) {
		this.appID = appID;
	}
	public final String getBuildID() {
		return buildID;
	}
	public final void setBuildID(String buildID) {
		this.buildID = buildID;
	}
	public final String getUser() {
		return user;
	}
	public final void setUser(String user) {
		this.user = user;
	}
	public final String getVersion() {
		return version;
	}
	public final void setVersion(String version) {
		this.version = version;
	}
	public final String getDeviceID() {
		return deviceID;
	}
	public final void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	public final String getCyvotiaHost() {
		return cyvotiaHost;
	}
	public final void setCyvotiaHost(String cyvotiaHost) {
		this.cyvotiaHost = cyvotiaHost;
	}
	public final Theme getTheme() {
		return theme;
	}
	public final void setTheme(Theme theme) {
		this.theme = theme;
	}
	public final String getSplashUrl() {
		return splashUrl;
	}
	public final void setSplashUrl(String splashUrl) {
		this.splashUrl = splashUrl;
	}
	public final boolean getLogin() {
		return login;
	}
	public final void setLogin(boolean login) {
		this.login = login;
	}
	public final String getLoginUrl() {
		return loginUrl;
	}
	public final void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}
	public final boolean getAllowUntrustedSslCertificates() {
		return allowUntrustedSslCertificates;
	}
	public final void setAllowUntrustedSslCertificates(boolean allowUntrustedSslCertificates) {
		this.allowUntrustedSslCertificates = allowUntrustedSslCertificates;
	}
	public final String getAdType() {
		return adType;
	}
	public final void setAdType(String adType) {
		this.adType = adType;
	}
	public final String getAdTag() {
		return adTag;
	}
	public final void setAdTag(String adTag) {
		this.adTag = adTag;
	}
	public final String getAdUponDisplayType() {
		return adUponDisplayType;
	}
	public final void setAdUponDisplayType(String adUponDisplayType) {
		this.adUponDisplayType = adUponDisplayType;
	}
	public final String getUrbanAirshipKey() {
		return urbanAirshipKey;
	}
	public final void setUrbanAirshipKey(String urbanAirshipKey) {
		this.urbanAirshipKey = urbanAirshipKey;
	}
	public final String getUrbanAirshipSecret() {
		return urbanAirshipSecret;
	}
	public final void setUrbanAirshipSecret(String urbanAirshipSecret) {
		this.urbanAirshipSecret = urbanAirshipSecret;
	}
	public final boolean isSocializeEnabled() {
		return socializeEnabled;
	}
	public final void setSocializeEnabled(boolean socializeEnabled) {
		this.socializeEnabled = socializeEnabled;
	}
	public final String getSocializeConsumerKey() {
		return socializeConsumerKey;
	}
	public final void setSocializeConsumerKey(String socializeConsumerKey) {
		this.socializeConsumerKey = socializeConsumerKey;
	}
	public final String getSocializeConsumerSecret() {
		return socializeConsumerSecret;
	}
	public final void setSocializeConsumerSecret(String socializeConsumerSecret) {
		this.socializeConsumerSecret = socializeConsumerSecret;
	}
	public final String getFacebookAppId() {
		return facebookAppId;
	}
	public final void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}
	/**
	 * Only the url is kept here; getHomeSection resolves it on each call.
	 */
	public final void setHomeSection(String homeSection) {
		this.homeSection = homeSection;
	}

	/**
	 * The section named by homeSection, null when it names none.
	 */
	public final Section getHomeSection() {
		// Looked up at call time, so sections added after setHomeSection are found. A url that
		// matches no section key gives null.
		return sections.get(homeSection);
	}

	public final Map<String, Section> getSections() {
		// The live map is returned, not a copy, so changes made by a caller change this config.
		return sections;
	}

	/**
	 * A later section with the same url replaces the earlier one.
	 */
	public final void addSection(Section section) {
		// The key is the url at the time of adding. With sections A (url x), B (url y) and C (url
		// x) added in that order, the map holds x mapped to C, then y mapped to B: a LinkedHashMap
		// keeps the first insertion position of a replaced key.
		sections.put(section.getUrl(), section);
	}
}
