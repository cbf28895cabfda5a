/*
 * Base for persistables whose init step needs no setup.
 */
package com.cyvotia.app708813.cache.store;

import android.content.Context;

public abstract class AbstractPersistable implements IPersistable {
    public void init(Context context) {
        // do nothing
    }
}
