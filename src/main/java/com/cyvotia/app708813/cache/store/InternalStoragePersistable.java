/*
 * Persistable stored in the app's private internal files directory under the name prefix +
 * filename. Reads and writes go through Context.openFileInput and openFileOutput. exists and
 * destroy use a File built from getFilesDir with the same name, so all of them refer to the same
 * file. MODE_PRIVATE replaces the previous contents on each save.
 */
package com.cyvotia.app708813.cache.store;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {
    
    private String prefix = "";
    private String filename;
    private File path;
    
    public InternalStoragePersistable(String filename) {
        this.filename = filename;
    }
    
    public InternalStoragePersistable(String filename, String prefix) {
        this.prefix = prefix;
        this.filename = filename;
    }

    protected OutputStream getOut(Context context) throws IOException {
        return context.openFileOutput(prefix + filename, Context.MODE_PRIVATE);
    }

    protected InputStream getIn(Context context) throws IOException {
        return context.openFileInput(prefix + filename);
    }

    public boolean destroy(Context context) throws Exception {
        File file = getFilePath(context);
        return file.exists() ? file.delete() : false;
    }

    /**
     * The path is built once and then cached, so prefix and filename must not change after the
     * first call.
     */
    public final File getFilePath(Context context) {
        if (path == null) {
            path = new File(context.getFilesDir().getAbsolutePath() + 
                System.getProperty("file.separator") + prefix + filename);
        }
        return path;
    }
    
    public final String getName() {
        return filename;
    }
    
    public boolean exists(Context context) {
        return getFilePath(context).exists();
    }
}
