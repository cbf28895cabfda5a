/*
 * Persists an object as plain lines of Base64(key):Base64(value), one per entry of serialize.
 * restore reads them back into a map and hands that map to deserialize. Subclasses decide where
 * the bytes live by supplying getIn and getOut, plus exists and destroy. Both directions close
 * their stream in finally and let exceptions reach the caller.
 */
package com.cyvotia.app708813.cache.store;

import android.content.Context;

import com.cyvotia.app708813.util.Base64;
import com.cyvotia.app708813.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable {
    protected static final String DELIMITER = ":";
    /**
     * Regex that matches the delimiter together with any whitespace around it.
     */
    protected static final String SPLITTER = "\\s*\\" + DELIMITER + "\\s*";

    abstract public boolean destroy(Context context) throws Exception;
    abstract public boolean exists(Context context);

    /**
     * Reads the stored lines, decodes each key/value pair and passes them to deserialize
     */
    public boolean restore(Context context) throws Exception {
        boolean successful = true;
        InputStream in = null;	
        try {
            in = exists(context) ? getIn(context) : null;
            if(in == null) {
                // If file does not exist, then no records can be restored and fail immediate
                return false;
            }
            Map<String, String> data = new HashMap<String,String>();
            String[] fileLines = IOUtils.readLines(in);
            for(String line : fileLines) {
                // Base64 output has no ":", so splitting each line yields exactly a key and a
                // value; -1 keeps an empty value.
                String[] kvPair = line.split(DELIMITER, -1);
                // A line without ":" leaves kvPair with one element, and reading kvPair[1] throws.
                data.put(Base64.decodeAsString(kvPair[0]), Base64.decodeAsString(kvPair[1]));
            }
            // deserialize runs once, with all pairs gathered; a duplicate key keeps its last line.
            deserialize(context, data);
        } finally {
            if(in != null) {
                in.close();
            }
        }
        return successful;
    }

    /**
     * Entries with null values are left out, so after restore deserialize finds no such key and
     * data.get returns null for it.
     */
    public boolean save(Context context) throws Exception {
        OutputStream out = null;
        try {
            out = getOut(context);
            Map<String, String> data = serialize(context);
            Set<String> keys = data.keySet();
            String value;
            for(String key : keys) {
                value = data.get(key);
                if(value != null) {
                    out.write(Base64.encodeBytesToBytes(key.getBytes()));
                    out.write(DELIMITER.getBytes());
                    out.write(Base64.encodeBytesToBytes(value.getBytes()));
                    // Each pair ends with "\n", which IOUtils.readLines splits on when restoring.
                    out.write("\n".getBytes());
                }
            }
            out.flush();
            return true;
        } finally {
            if(out != null) {
                out.close();
            }
        }
    }

    protected abstract OutputStream getOut(Context context) throws IOException;

    protected abstract InputStream getIn(Context context) throws IOException;
}
