/*
 * Trims stored feed entries on a background thread. It builds a purger from the first Context
 * argument and limits the entries to the max.entries system property, which defaults to 100 when
 * unset. A SQLException goes to the central error handler, and the task returns no result.
 */
package com.cyvotia.app708813.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {

    @Override
    protected Void doInBackground(Context... args) {
        try {
            // At least one Context must be passed to execute, or reading args[0] throws.
            final FeedEntryPurger purger = new FeedEntryPurger(args[0]);
            int max = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("max.entries", 100);
            purger.purge(max);
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        }

        return null;
    }
}
