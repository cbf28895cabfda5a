/*
 * Holds one process-wide OrmLite open helper, built lazily on the first getHelper call from a
 * configurable factory. release closes and clears it, so the next getHelper builds a new one.
 * Creation and release both lock on the singleton instance.
 */
package com.cyvotia.app708813.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Singleton manager for OrmLite's OpenHelper.
 */
public class SingletonOpenHelperManager {
    private volatile OrmLiteSqliteOpenHelper helper = null;
    private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();
    /**
     * Must be set before the first getHelper call to take effect, because a new factory is not
     * consulted until release clears the helper.
     */
    private OpenHelperManager.SqliteOpenHelperFactory factory;

    private SingletonOpenHelperManager() { }

    public static final SingletonOpenHelperManager getInstance() {
        return instance;
    }

    public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
        return factory;
    }

    public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
        this.factory = factory;
    }

    /**
     * The helper field is volatile, so the unlocked first check sees only a fully built helper.
     */
    public OrmLiteSqliteOpenHelper getHelper(Context context) {
        // Use double-check locking.
        if (helper == null) {
            synchronized(this) {
                if (helper == null) {
                    // Need to create a default factory.
                    if (factory == null) {
                        // Without a factory set, OrmLite's ClassNameProvidedOpenHelperFactory is
                        // installed and kept for later calls.
                        this.setFactory(new ClassNameProvidedOpenHelperFactory());
                    }
                    helper = this.factory.getHelper(context);
                }
            }
        }
        return helper;
    }

    public void release() {
        synchronized(this) {
            if (helper != null) {
                try{
                    helper.close();
                } catch (NullPointerException npe) {
                    // Ignored.
                }
                // Cleared even when close threw a NullPointerException, so the next getHelper
                // creates a fresh helper.
                helper = null;
            }
        }
    }
}
