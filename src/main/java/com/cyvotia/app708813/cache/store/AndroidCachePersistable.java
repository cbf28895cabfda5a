/*
 * Cache entry that persists itself as one file in the app storage directory reported by the
 * storage system. The file name comes from the subclass through getFileName. The cache hooks onPut
 * and onGet map onto FilePersistable's save and restore, so the key/value line format is shared.
 * Removal deletes the file only for expired entries.
 */
package com.cyvotia.app708813.cache.store;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.cache.ICacheable;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable <K extends Comparable<K>> extends FilePersistable implements ICacheable<K> {

    private File file;

    public boolean destroy(Context context) {
        File file = getFile(context);
        return file.exists() ? file.delete() : false;
    }

    /**
     * The File is built on the first call and then reused, so a later change in getFileName's
     * result does not move it.
     */
    public final File getFile(Context context) {
        if(file == null) {
            File storagePath = getFilePath(context);
            file = new File(storagePath.getAbsolutePath() +
                System.getProperty("file.separator") + getFileName());
        }
        return file;
    }

    public boolean exists(Context context) {
        return getFile(context).exists();
    }

    protected final File getFilePath(Context context) {
        return new File(SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath());
    }

    /**
     * Reports 0 when the file has not been written yet, so unsaved entries count as empty.
     */
    public long getSizeInBytes(Context context) {
        File file = getFile(context);
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * A removal that is not for expiry keeps the file and reports true. An expired entry with no
     * file also reports true. Only an actual delete can yield false.
     */
    public boolean onRemove(Context context, boolean expired) {
        boolean deleted = true;
        if(expired) {
            File file = getFile(context);
            if(file != null && file.exists()) {
                LogSystem.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
                deleted = file.delete();
            }
        }
        return deleted;
    }

    /**
     * Save errors are passed to ErrorHandler rather than thrown, so the cache sees only false on
     * failure.
     */
    public boolean onPut(Context context, K key) {
        boolean success = false;
        try {
            success = save(context);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return success;
    }

    /**
     * True only when restore succeeds. A missing file (FilePersistable.restore returns false) and
     * a thrown exception both give false.
     */
    public boolean onGet(Context context) {
        boolean retrievedFromSource = false;
        try {
            retrievedFromSource = restore(context);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return retrievedFromSource;
    }

    protected OutputStream getOut(Context context) throws IOException {
        return new FileOutputStream(getFile(context));
    }

    protected InputStream getIn(Context context) throws IOException {
        return new FileInputStream(getFile(context));
    }

    public abstract String getFileName();
}
