/*
 * Loads the system config and the app config. The bundled config.json asset is read first because
 * its host and build ID are needed to build the live loader. When live config is enabled (default
 * true), the live loader's result replaces the app config.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;

import com.cyvotia.app708813.config.AppConfig;
import com.cyvotia.app708813.config.AssetJSONConfigLoader;
import com.cyvotia.app708813.config.LiveJSONConfigLoader;
import com.cyvotia.app708813.config.SystemConfig;
import com.cyvotia.app708813.net.FallbackDownloader;
import com.cyvotia.app708813.net.HttpClientDownloader;
import com.cyvotia.app708813.net.URLDownloader;

public class ConfigSystem extends BaseSystem {

	private SystemConfig sysConfig;
	private AppConfig appConfig;
	private FallbackDownloader downloader;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// Skips reloading while both configs are still held; doOnDestroy nulls them so the next
		// create loads afresh.
		if(appConfig==null || sysConfig==null) {
			sysConfig = SystemConfig.getInstance();
			sysConfig.init(context);
			
			AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader("config.json");
			appConfig = localLoader.loadConfig(context);
			
			if(sysConfig.getBooleanProperty("config.live.enabled", true)) {
				String host = appConfig.getCyvotiaHost();
				String buildID = appConfig.getBuildID();
				LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", host, buildID);
				loader.init(context);
			
				// The downloader is kept in a field so doOnDestroy can release it.
				downloader = new FallbackDownloader(new HttpClientDownloader(context),new URLDownloader(context));
				downloader.init(context);
				loader.setDownloader(downloader);
				loader.setMaxLifeMinutes(sysConfig.getLongProperty("config.max.life", -1));
				
				appConfig = loader.loadConfig(context);
			}
		}
		return true;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		sysConfig = null;
		appConfig = null;
		// The downloader is null when live config was disabled, since no downloader was made then.
		if(downloader!=null) {
			downloader.destroy(context);
		}
	}
	
	public final AppConfig getAppConfig() {
		return appConfig;
	}
	
	public final SystemConfig getSysConfig() {
		return sysConfig;
	}

}
