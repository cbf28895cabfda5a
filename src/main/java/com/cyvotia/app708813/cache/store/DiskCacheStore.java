/*
 * Persists a whole TTLCache to one file and rebuilds it from that file. Each entry becomes one
 * line: the Base64 class name, then "|", then comma-separated Base64 key:value pairs from the
 * entry's serialize. The output is GZIP-compressed by default. restore reads the lines back,
 * creates each object by reflection, calls init, then deserialize, and puts it under getKey. save
 * first moves any existing file aside as a "_tmp" backup so a failed write can be rolled back.
 */
package com.cyvotia.app708813.cache.store;

import android.content.Context;

import com.cyvotia.app708813.cache.ICacheable;
import com.cyvotia.app708813.cache.TTLCache;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class DiskCacheStore<K extends Comparable<K>,
                                    T extends IPersistable & ICacheable<K>,
                                    C extends TTLCache<K, T>> implements ICacheStore<K, T, C> {
    /**
     * This flag is read by both save and restore, so it must be the same for both calls on a given
     * file, or the GZIP header will not match.
     */
    private boolean compressed = true;
    /**
     * Standard Base64 output contains none of "|", ":" or ",", so these delimiters cannot appear
     * inside an encoded field.
     */
    private final String classDelimiter = "|";
    private final String valueDelimiter = ":";
    private final String valuePairDelimiter = ",";
    private String filename;

    public DiskCacheStore(String filename) {
        this.filename = filename;
    }

    public void restore(Context context, C cache) throws Exception {
        // The cache is emptied first, so a missing or empty file leaves it empty rather than
        // keeping stale entries.
        cache.clear();

        File cacheFile = getCacheFile(context);
        boolean corruptFile = false;
        // If the cache file doesnt exist or has a filesize of zero, then return
        if(cacheFile == null || !cacheFile.exists() || cacheFile.length() <= 0) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(cacheFile);
            if(compressed) {
                in = new GZIPInputStream(in);
            }
            InputStreamReader inr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(inr);
            String mixed;
            String[] mixedSplit;
            String[] objectDataSplit;
            String[] objectDataValueSplit;
            T object;
            Map<String, String> map;
            String key;
            String value;
            String decodedString;
            mixed = br.readLine();
            map = new HashMap<String, String>();
            // Reading stops at end of file or at the first blank line; any lines after a blank one
            // are ignored.
            while(mixed != null && mixed.trim().length() > 0) {
                map.clear();
                // "|" is escaped because String.split takes a regex, where a bare "|" means
                // alternation.
                mixedSplit = mixed.split("\\" + classDelimiter);
                decodedString = new String(Base64.decode(mixedSplit[0]));
                // The class needs a public no-arg constructor. A class that is missing or cannot
                // be created throws, which marks the file corrupt below.
                object = (T) Class.forName(decodedString).newInstance();
                object.init(context);
                // An entry with no data ends with "|", which split drops, so it has no pairs.
                objectDataSplit = mixedSplit.length > 1 ? mixedSplit[1].split("\\" + valuePairDelimiter) : new String[0];
                // An entry saved with no pairs is created and init'ed but never gets deserialize.
                if (objectDataSplit.length > 0) {
                    for (int i = 0; i < objectDataSplit.length; i++) {
                        objectDataValueSplit = objectDataSplit[i].split("\\" + valueDelimiter, -1);
                        key = new String(Base64.decode(objectDataValueSplit[0]));
                        // A pair written with a null or empty value has nothing after ":"; -1 keeps
                        // that empty part, which restores as "".
                        value = new String(Base64.decode(objectDataValueSplit[1]));
                        map.put(key,value);
                    }
                    object.deserialize(context, map);
                }
                // The entry is keyed by its own getKey after deserialize, not by the key it had
                // when it was saved.
                cache.put(object.getKey(), object);
                mixed = br.readLine();
            }
        } catch (Exception e) {
            // Any failure while parsing deletes the whole file in the finally block, so the next
            // restore starts from an empty cache. The exception is still rethrown to the caller.
            corruptFile = true;
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (corruptFile) {
                LogSystem.getLogger().warn("Possible cache file corruption, purging cache");		    
                cacheFile.delete();
            }
        }
    }

    /**
     * synchronized so that two saves on this store cannot interleave their rename and write steps
     * on the shared file and backup.
     */
    public synchronized void save(Context context, C cache) throws Exception {
        Set<K> values = cache.keySet();
        String filePathStr = getStorePath(context).getAbsolutePath();
        String filePath = filePathStr + System.getProperty("file.separator") + filename;
        String backupPath = filePath + "_tmp";	    
        OutputStream out = null;
        File target = null;
        File backup = null;
        try {
            target = new File(filePath);
            // If a file already exists, purge any stale backup and move the file into its place
            if(target.exists()) {		
                backup = new File(backupPath);
                if(backup.exists()) {
                    if(!backup.delete()) {
                        throw new IOException("Could not delete temp file [" + backupPath + "]");
                    }
                }
                if(!target.renameTo(backup)) {
                    throw new IOException("Could not rename store file [" + filePath + "] to temp file [" + backupPath + "]");			
                }
            }
            out = new FileOutputStream(target);
            if(compressed) {			
                out = new GZIPOutputStream(out);
            }
            StringBuilder builder = new StringBuilder();
            Iterator<K> valueIter = values.iterator();
            T current;
            Map<String, String> data;
            Set<String> dataKeys;
            Iterator<String> keys;
            String currentKey;
            String currentValue;
            int count;
            String encoded;
            while(valueIter.hasNext()) {
                // A key whose lookup gives null is skipped, so it writes no line.
                current = cache.get(valueIter.next());
                if (current == null) {
                    continue;
                }
                if(current instanceof IPersistable) {
                    IPersistable persistable = (IPersistable)current;
                    // map of strings that will be the information needed to recreate the object
                    data = persistable.serialize(context);
                    dataKeys = data.keySet();
                    keys = dataKeys.iterator();
                    count = 0;
                    // The runtime class name is stored so that restore can rebuild the same
                    // subclass through Class.forName.
                    encoded = Base64.encodeBytes(current.getClass().getName().getBytes());
                    builder.append(encoded);
                    builder.append(classDelimiter);
                    while(keys.hasNext()) {
                        // A comma goes before every pair except the first, e.g. three pairs give
                        // k1:v1,k2:v2,k3:v3 (each part Base64).
                        if(count > 0) {
                            builder.append(valuePairDelimiter);
                        }
                        currentKey = keys.next();
                        currentValue = data.get(currentKey);
                        encoded = Base64.encodeBytes(currentKey.getBytes());
                        builder.append(encoded);
                        builder.append(valueDelimiter);
                        // A null value writes the key followed by ":" and nothing more; restore
                        // reads that back as "".
                        if(currentValue != null) {
                            encoded = Base64.encodeBytes(currentValue.getBytes());
                            builder.append(encoded);
                        }
                        count++;
                    }
                    out.write(builder.toString().getBytes());
                    out.write(System.getProperty("line.separator").getBytes());

                }
                // The builder is reset after every key, including skipped ones, so lines never
                // merge.
                builder.delete(0, builder.length());            
            }
            // Closing in the finally block also lets the GZIP stream write its trailer; without
            // that, restore could not read the file.
            out.flush();
        } catch (IOException e) {
            // When writing fails, or the moved file was not recreated, the backup is moved back so
            // the earlier data survives.
            if(backup != null && target != null && backup.exists() && (out != null || !target.exists())) {
                // Restore from the backup version of the file
                backup.renameTo(target);
            }
            throw e;
        } finally {
            if(out != null) {
                out.close();
            }
            // The backup is removed whether the save worked or not. After a rollback it has
            // already been renamed back, so there is nothing left to delete.
            if(backup != null) { 
                if(backup.exists()) {
                    backup.delete();
                }
            }
        }
    }

    /**
     * Deletes the old read/write cache file from the system
     */
    public synchronized void destroy(Context context) {
        // Deletes the same file that save writes and restore reads.
        File current = getCacheFile(context);
        if(current.exists()) {
            current.delete();
        }
    }

    /**
     * This builds the same path that save constructs, so restore and destroy act on the file save
     * produced.
     */
    public final File getCacheFile(Context context) {
        String readPathStr = getStorePath(context).getAbsolutePath();
        String readPath = readPathStr + System.getProperty("file.separator") + filename;
        File cacheFile = new File(readPath);
        return cacheFile;    
    }

    public final String getFilename() {
        return filename;
    }

    public final boolean isCompressed() {
        return compressed;
    }

    public final void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public abstract File getStorePath(Context context);
}
