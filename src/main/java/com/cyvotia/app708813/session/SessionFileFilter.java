package com.cyvotia.app708813.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the session files saved in internal storage (named "session_" plus the session name) that
 * are still to be sent. The install record's file is left out: it stays after sending as the mark
 * of the first start, so restoring it would send the install record again.
 */
public class SessionFileFilter implements FileFilter {

    private static final String PREFIX = "session_";

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        // Directories are skipped, and only the install record's exact name is excluded; every
        // other "session_" file passes.
        return file.isFile() && name.startsWith(PREFIX) && !name.equals(PREFIX + new NewDownload().getName());
    }
}
