package com.cyvotia.app708813.config;

import android.content.Context;

import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.net.IDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the config of this build from the config host (<host>/config/<buildID>/<name>) and keeps
 * it in internal storage under <name>. A stored copy younger than the max life is used without
 * downloading; a failed download or bad JSON falls back to the stored copy, then to the asset
 * config.
 */
public class LiveJSONConfigLoader extends JSONConfigLoader {

	private final String host;
	private final String buildID;
	private IDownloader downloader;
	/**
	 * Zero or less: the stored copy is never fresh, so every load downloads.
	 */
	private long maxLifeMinutes = -1;
	private File file;

	public LiveJSONConfigLoader(String name, String host, String buildID) {
		super(name);
		this.host = host;
		this.buildID = buildID;
	}

	public void init(Context context) {
		file = context.getFileStreamPath(name);
	}

	public void setDownloader(IDownloader downloader) {
		this.downloader = downloader;
	}

	public void setMaxLifeMinutes(long maxLifeMinutes) {
		this.maxLifeMinutes = maxLifeMinutes;
	}

	@Override
	public AppConfig loadConfig(Context context) throws Exception {
		AppConfig config = null;

		// Needs init first, or file is null. For example, with a max life of 30 minutes, a copy
		// written 29 minutes ago is used as is. 60000L keeps the product in long.
		if (maxLifeMinutes > 0 && file.exists()
				&& System.currentTimeMillis() - file.lastModified() < maxLifeMinutes * 60000L) {
			config = readStored(context);
		}

		if (config == null) {
			String url = host + "/config/" + buildID + "/" + name;
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Needs setDownloader first.
				int result = downloader.get(url, out, null);
				// Only the bits under Result.MASK are compared with SUCCESS.
				if ((result & Result.MASK) == Result.SUCCESS) {
					byte[] data = out.toByteArray();
					config = read(context, new ByteArrayInputStream(data));
					// Stored only once it has parsed, so a bad download never replaces a good copy.
					OutputStream fileOut = context.openFileOutput(name, Context.MODE_PRIVATE);
					try {
						fileOut.write(data);
					} finally {
						fileOut.close();
					}
				} else {
					ErrorHandler.handleSimpleWarning("Config download from [" + url + "] failed with [" + Result.decode(result) + "]", null);
				}
			} catch (Exception e) {
				ErrorHandler.handleWarning("Config from [" + url + "] not loaded", e);
			}
		}

		// Reached when the download failed. The stored copy is then used even if it is older than
		// the max life.
		if (config == null && file.exists()) {
			config = readStored(context);
		}

		if (config == null) {
			// The last fallback: errors from the asset config are thrown to the caller.
			config = new AssetJSONConfigLoader(name).loadConfig(context);
		}
		return config;
	}

	/**
	 * Null when the stored copy can't be read or parsed.
	 */
	private AppConfig readStored(Context context) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				return read(context, in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			ErrorHandler.handleWarning("Stored config [" + file + "] not loaded", e);
			return null;
		}
	}
}
