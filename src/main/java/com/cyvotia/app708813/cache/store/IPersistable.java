package com.cyvotia.app708813.cache.store;

import android.content.Context;

import java.util.Map;

/**
 * Objects that can be rebuilt from a map of strings after being created with a no-argument
 * constructor.
 */
public interface IPersistable {

    void init(Context context);

    /**
     * Returns the data needed to restore the state of the object
     * @return map of keys to values
     */
    Map<String, String> serialize(Context context);

    /**
     * Restores the object state from previously serialized data.
     */
    void deserialize(Context context, Map<String, String> data);
}
