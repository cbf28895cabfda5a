/*
 * Disk cache store that writes its cache file into the app storage directory supplied by the
 * storage system.
 */
package com.cyvotia.app708813.cache.store;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.cache.ICacheable;
import com.cyvotia.app708813.cache.TTLCache;

import java.io.File;

public class AndroidCacheStore<K extends Comparable<K>,
                                    T extends IPersistable & ICacheable<K>,
                                    C extends TTLCache<K, T>> extends DiskCacheStore<K,T,C> {
    public AndroidCacheStore(String filename) {
        super(filename);
    }

    /**
     * Both restore and save in DiskCacheStore resolve the cache file against this directory.
     */
    public File getStorePath(Context context) {
        File storePath = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
        return storePath;
    }
}
