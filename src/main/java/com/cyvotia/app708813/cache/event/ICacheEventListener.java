/*
 * Listener interface through which a cache reports each get and put of an entry, and the start and
 * end of each reap pass.
 */
package com.cyvotia.app708813.cache.event;

import com.cyvotia.app708813.cache.ICacheable;

public interface ICacheEventListener<K extends Comparable<K>, E extends ICacheable<K>> {
    public void onGet(E object);
    public void onPut(E object);
    public void onReapStart();
    public void onReapEnd(int cleared);
}
