/*
 * Timed session record that is persisted to internal storage as a string map. start and stop
 * record wall-clock times, and -1 means unset. serialize copies the times and type into the shared
 * data map that subclasses also write to, and deserialize reads them back. The type picks the kind
 * of report that is sent.
 */
package com.cyvotia.app708813.session;

import android.content.Context;

import com.cyvotia.app708813.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {

    /**
     * A value of -1 means not started; deserialize also gives -1 when the key is absent.
     */
    private long startTimeMS = -1;

    private long endTimeMS = -1;
    private boolean running = false;

    private SessionType sessionType;

    protected final Map<String, String> data = new HashMap<String, String>();

    /**
     * Calls the one-argument superclass constructor, while the others pass the session_ prefix;
     * the type stays OPEN until deserialize reads the stored one.
     */
    protected Session(String name) {
        super(name);
        sessionType = SessionType.OPEN;
    }

    public Session(String name, SessionType type) {
        super(name, "session_");
        this.sessionType = type;
    }

    public Session(SessionType type) {
        // The name is the lower-case type plus the current millis, so OPEN at 1000 gives open1000.
        this(type.name().toLowerCase() + System.currentTimeMillis(), type);
    }

    @Override
    public Map<String, String> serialize(Context context) {
        data.put("startTimeMS", String.valueOf(startTimeMS));
        data.put("endTimeMS", String.valueOf(endTimeMS));
        data.put("sessionType", sessionType.name());
        return data;
    }

    @Override
    public void deserialize(Context context, Map<String, String> data) {

        // Every stored key, such as the sent marker, is kept for the next save.
        this.data.putAll(data);
        // A stored value that is not a number makes parseLong throw out of this method.
        this.startTimeMS = data.get("startTimeMS") == null ? -1 : Long.parseLong(data.get("startTimeMS"));
        this.endTimeMS = data.get("endTimeMS") == null ? -1 : Long.parseLong(data.get("endTimeMS"));

        String type = data.get("sessionType");

        if (type != null) {
            try {
                sessionType = SessionType.valueOf(type);
            }
            catch(Exception e) {
                e.printStackTrace();
                sessionType = SessionType.OPEN;
            }
        }
    }

    public final long getStartTimeMS() {
        return startTimeMS;
    }

    public final long getEndTimeMS() {
        return endTimeMS;
    }

    public void start() {
        startTimeMS = System.currentTimeMillis();
        // Restarting clears any earlier end time.
        endTimeMS = -1;
        running = true;
    }

    public void stop() {
        endTimeMS = System.currentTimeMillis();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean shouldSend() {
        return true;
    }

    public SessionType getSessionType() {
        return sessionType;
    }
}
