/*
 * Singleton registry of the app's subsystems, each stored under a numeric ID and also kept in a
 * list in registration order. getInstance registers all systems lazily on first use but does not
 * initialize them. onCreate, onStart, onStop, onPause and onResume are forwarded in registration
 * order to each system whose isAutoInit is true, while onDestroy goes in the reverse order. A
 * failing system is passed to ErrorHandler and the loop goes on. onDestroy empties the registry,
 * so the next getInstance registers fresh system objects.
 */
package com.cyvotia.app708813;

import android.content.Context;

import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.systems.AdSystem;
import com.cyvotia.app708813.systems.AnalyticsSystem;
import com.cyvotia.app708813.systems.CacheSystem;
import com.cyvotia.app708813.systems.ConfigSystem;
import com.cyvotia.app708813.systems.ConnectionSystem;
import com.cyvotia.app708813.systems.DeviceSystem;
import com.cyvotia.app708813.systems.FeedSystem;
import com.cyvotia.app708813.systems.HistorySystem;
import com.cyvotia.app708813.systems.IAppSystem;
import com.cyvotia.app708813.systems.LocationSystem;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.systems.MessageSystem;
import com.cyvotia.app708813.systems.ORMSystem;
import com.cyvotia.app708813.systems.SessionSystem;
import com.cyvotia.app708813.systems.StorageSystem;
import com.cyvotia.app708813.systems.ViewSystem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SystemManager implements IAppSystem {
	/**
	 * These IDs are only keys for getSystem; the lifecycle order comes from the order of addSystem
	 * calls in init, not from these values.
	 */
	public static int LOG_SYSTEM = 10;
	public static int DEVICE_SYSTEM = 20;
	public static int CONFIG_SYSTEM = 30;
	public static int STORAGE_SYSTEM = 40;
	public static int CACHE_SYSTEM = 50;
	public static int MESSAGE_SYSTEM = 60;
	public static int HISTORY_SYSTEM = 70;
	public static int AD_SYSTEM = 80;
	public static int ANALYTICS_SYSTEM = 90;
	public static int VIEW_SYSTEM = 100;
	public static int SESSION_SYSTEM = 110;
	public static int CONNECTION_SYSTEM = 120;
	public static int ORM_SYSTEM = 130;
	public static int FEED_SYSTEM = 140;
	public static int LOCATION_SYSTEM = 150;

	//Singleton pattern for the SystemManager
	private static SystemManager instance = new SystemManager();

	/**
	 * Lookup by ID only; nothing here iterates the map, so its sorted key order is never used.
	 */
	private Map<Integer, IAppSystem> systemMap = new TreeMap<Integer, IAppSystem>();
	/**
	 * Registration order, used by onCreate, onStart, onStop, onPause and onResume.
	 */
	private List<IAppSystem> systemSet = Collections.synchronizedList(new LinkedList<IAppSystem>());
	/**
	 * Reverse copy of systemSet, rebuilt in each onCreate, so that onDestroy tears down the
	 * last-created system first.
	 */
	private List<IAppSystem> systemSetReversed = Collections.synchronizedList(new LinkedList<IAppSystem>());

	//Whether the systems have been registered
	private boolean initialized = false;

	/**
	 * Registers the systems on the first call, and again on the first call after onDestroy has
	 * reset initialized.
	 */
	public static SystemManager getInstance() {
		if (!instance.initialized) {
			instance.init();
		}

		return instance;
	}

	private SystemManager() {
		//You can NEVER instantiate more than one SystemManager
	}

	/**
	 * Always true, so the manager counts as an auto-init system if it is treated as one.
	 */
	public boolean isAutoInit() {
		return true;
	}

	/**
	 * Uses the static instance rather than this; with the private constructor and the single
	 * static field, both refer to the same object.
	 */
	private void init() {
		//ONLY ADD SYSTEMS HERE.  DO NOT INITIALIZE THEM

		instance.addSystem(LOG_SYSTEM, new LogSystem());
		instance.addSystem(DEVICE_SYSTEM, new DeviceSystem());
		instance.addSystem(CONFIG_SYSTEM, new ConfigSystem());
		instance.addSystem(STORAGE_SYSTEM, new StorageSystem());
		instance.addSystem(CACHE_SYSTEM, new CacheSystem());
		// Added right after the cache system, so ORM is sixth in lifecycle order even though its
		// ID, 130, is higher than most.
		instance.addSystem(ORM_SYSTEM, new ORMSystem());
		instance.addSystem(MESSAGE_SYSTEM, new MessageSystem());
		instance.addSystem(HISTORY_SYSTEM, new HistorySystem());
		instance.addSystem(AD_SYSTEM, new AdSystem());
		instance.addSystem(ANALYTICS_SYSTEM, new AnalyticsSystem());
		instance.addSystem(VIEW_SYSTEM, new ViewSystem());
		instance.addSystem(SESSION_SYSTEM, new SessionSystem());
		instance.addSystem(CONNECTION_SYSTEM, new ConnectionSystem());
		instance.addSystem(FEED_SYSTEM, new FeedSystem());
		instance.addSystem(LOCATION_SYSTEM, new LocationSystem());

		// Set only after every system has been added.
		instance.initialized = true;
	}

	/**
	 * Each typed getter relies on getSystem's unchecked cast, so its return type must match the
	 * class registered under that ID, or the caller gets a ClassCastException.
	 */
	public LogSystem getLogSystem() {
		return getSystem(LOG_SYSTEM);
	}

	public DeviceSystem getDeviceSystem() {
		return getSystem(DEVICE_SYSTEM);
	}

	public ConfigSystem getConfigSystem() {
		return getSystem(CONFIG_SYSTEM);
	}

	public StorageSystem getStorageSystem() {
		return getSystem(STORAGE_SYSTEM);
	}

	public CacheSystem getCacheSystem() {
		return getSystem(CACHE_SYSTEM);
	}

	public MessageSystem getMessageSystem() {
		return getSystem(MESSAGE_SYSTEM);
	}

	public HistorySystem getHistorySystem() {
		return getSystem(HISTORY_SYSTEM);
	}

	public AdSystem getAdSystem() {
		return getSystem(AD_SYSTEM);
	}

	public AnalyticsSystem getAnalyticsSystem() {
		return getSystem(ANALYTICS_SYSTEM);
	}

	public ViewSystem getViewSystem() {
		return getSystem(VIEW_SYSTEM);
	}

	public SessionSystem getSessionSystem() {
		return getSystem(SESSION_SYSTEM);
	}

	public ConnectionSystem getConnectionSystem() {
		return getSystem(CONNECTION_SYSTEM);
	}

	public ORMSystem getORMSystem() {
		return getSystem(ORM_SYSTEM);
	}

	public FeedSystem getFeedSystem() {
		return getSystem(FEED_SYSTEM);
	}

	public LocationSystem getLocationSystem() {
		return getSystem(LOCATION_SYSTEM);
	}

	/**
	 * Writes to both the map and the list; reusing an ID would overwrite the map entry but leave
	 * two entries in the list.
	 */
	private void addSystem(int systemId, IAppSystem appSystem) {
		this.systemMap.put(systemId, appSystem);
		this.systemSet.add(appSystem);
	}

	/**
	 * Replaces the map entry. In the list, it removes the old system and appends the new one at
	 * the end, so the replacement runs last in lifecycle order. If the ID was not registered,
	 * oldSystem is null, the remove fails and a warning is logged, but the new system is still
	 * added.
	 */
	public void replaceSystem(int systemId, IAppSystem appSystem) {
		IAppSystem oldSystem = this.systemMap.get(systemId);
		this.systemMap.put(systemId, appSystem);

		boolean removeSuccess = this.systemSet.remove(oldSystem);

		if (!removeSuccess) {
			LogSystem.getLogger().warn("Could not locate existing system with ID [" + systemId + "] during replace");
		}

		this.systemSet.add(appSystem);
	}

	@SuppressWarnings("unchecked")
	public <T extends IAppSystem> T getSystem(int systemId) {
		return (T) systemMap.get(systemId);
	}

	/**
	 * Snapshots the reversed order before creating anything. Each system whose isAutoInit is true
	 * gets onCreate in registration order.
	 */
	public synchronized void onCreate(Context context) {
		this.systemSetReversed.clear();
		this.systemSetReversed.addAll(this.systemSet);
		Collections.reverse(this.systemSetReversed);

		for (IAppSystem appSystem : this.systemSet) {
			try {
				if (appSystem.isAutoInit()) {
					LogSystem.getLogger().info("Creating " + appSystem.getClass().getSimpleName());
					appSystem.onCreate(context);
				}
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}

		LogSystem.getLogger().info("System Manager Created");		
	}

	/**
	 * Walks the reversed list taken at the last onCreate, then clears the map and list and resets
	 * initialized, so the next getInstance calls init again.
	 */
	public synchronized void onDestroy(Context context) {
		for (IAppSystem appSystem : this.systemSetReversed) {
			try {
				if (appSystem.isAutoInit()) {
					LogSystem.getLogger().info("Destroying " + appSystem.getClass().getSimpleName());
					appSystem.onDestroy(context);
				}
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}

		}

		this.systemMap.clear();
		this.systemSet.clear();
		this.initialized = false;

		LogSystem.getLogger().info("System Manager Destroyed");
	}

	/**
	 * Start, stop, pause and resume all walk systemSet forward, unlike destroy.
	 */
	public synchronized void onStart(Context context) {
		for (IAppSystem appSystem : this.systemSet) {
			try {
				if (appSystem.isAutoInit()) {
					appSystem.onStart(context);
				}
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}
	}

	public synchronized void onStop(Context context) {
		for (IAppSystem appSystem : this.systemSet) {
			try {
				if (appSystem.isAutoInit()) {
					appSystem.onStop(context);
				}
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}
	}

	public synchronized void onPause(Context context) {
		for (IAppSystem appSystem : this.systemSet) {
			try {
				if (appSystem.isAutoInit()) {
					appSystem.onPause(context);
				}
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}
	}	

	public synchronized void onResume(Context context) {
		for (IAppSystem appSystem : this.systemSet) {
			try {
				if (appSystem.isAutoInit()) {
					appSystem.onResume(context);
				}
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}
	}
}
