/*
 * A download session that is reported until destroy marks it as sent, after which shouldSend
 * returns false.
 */
package com.cyvotia.app708813.session;

import android.content.Context;

public class NewDownload extends Session {

    public NewDownload() {
        super("download", SessionType.DOWNLOAD);
    }

    @Override
    public boolean destroy(Context context) throws Exception {
        // The marker is saved to the session's file rather than deleting it, so it survives a
        // restore.
        data.put("sent", "true");
        save(context);
        return false;
    }

    @Override
    public boolean shouldSend() {
        return !data.containsKey("sent");
    }
}
