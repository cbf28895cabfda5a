/*
 * Holds the sessions that wait to be sent in a thread-safe FIFO queue and mirrors them to files.
 * save writes each queued session, and restore rebuilds sessions from every file the
 * SessionFileFilter accepts and appends them. destroy deletes those files but leaves the in-memory
 * queue as it is.
 */
package com.cyvotia.app708813.session;

import android.content.Context;

import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.systems.LogSystem;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionQueue {

    private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();

    /**
     * Returns the live queue, so callers can change it outside the synchronized methods.
     */
    public final Queue<Session> getSessions() {
        return sessions;
    }

    public synchronized void enqueue(Session session) {
        sessions.add(session);
    }

    public synchronized Session dequeue() {
        // Returns null when the queue is empty.
        return sessions.poll();
    }

    public final void save(Context context) {
        if(!sessions.isEmpty()) {
            for(Session session : sessions) {
                // A failing save is reported, and the loop goes on with the next session.
                try {
                    session.save(context);                
                }
                catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    public final synchronized void restore(Context context) {

        File[] files = context.getFilesDir().listFiles(new SessionFileFilter());

        if(files != null) {

            for(File file : files) {

                try {

                    // The file name becomes the session name, and the stored data supplies the
                    // type.
                    Session session = new Session(file.getName());
                    LogSystem.getLogger().info("Restoring session from file [" + file.getName() + "]");
                    session.restore(context);

                    // Only sessions that restored without an exception are queued.
                    sessions.add(session);
                }
                catch (Exception e) {
                   ErrorHandler.handleException(e);
                }
            }
        }
    }

    public final void destroy(Context context) {
        File filesDir = context.getFilesDir();

        if(filesDir != null) {

            File[] files = filesDir.listFiles(new SessionFileFilter());
            if(files != null) {
                // Delete results are ignored, so a file that cannot be deleted stays in place.
                for(File f : files) f.delete();
            }
        }
    }

    public final boolean isEmpty() {
        return sessions.isEmpty();
    }

    public int size() {
        return sessions.size();
    }
}
