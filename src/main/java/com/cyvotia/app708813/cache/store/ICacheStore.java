package com.cyvotia.app708813.cache.store;

import android.content.Context;

import com.cyvotia.app708813.cache.ICacheable;
import com.cyvotia.app708813.cache.TTLCache;

/**
 * Loads a whole cache from storage and writes it back.
 */
public interface ICacheStore<K extends Comparable<K>,
                        E extends ICacheable<K>,
                        C extends TTLCache<K, E>> {

    public void restore(Context context, C cache) throws Exception;
    public void save(Context context, C cache) throws Exception;
}
