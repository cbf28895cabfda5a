package com.cyvotia.app708813.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.feed.components.FeedEntity;
import com.cyvotia.app708813.orm.IEntity;
import com.cyvotia.app708813.orm.SingletonOpenHelperManager;
import com.cyvotia.app708813.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * FeedEntryPurger handles physically deleting Entities that were generated
 * and have been replaced in the database. Once these entities are identified
 * they are hard deleted from the database and any links to feeds are removed.
 */
final public class FeedEntryPurger {

    /**
     * Android OrmLite helper class
     */
    private OrmLiteSqliteOpenHelper helper;

    /**
     * DAO for Entity
     */
    private Dao<Entity, String> entityDao;

    /**
     * DAO for linking Entity to Feed
     */
    private Dao<FeedEntity, String> feedEntityDao;

    /**
     * Transaction manager
     */
    private TransactionManager tx;

    /**
     * Constructor
     *
     * @param context the context
     * @throws SQLException if the database cannot be obtained
     */
    public FeedEntryPurger(Context context) throws SQLException {
        helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        tx = new TransactionManager(helper.getConnectionSource());
    }

    /**
     * Purges entries from the database
     *
     * @param maxRows the number of rows with status=1 above which entries
     *                are purged from the Entity store
     * @return the number of entries purged
     * @throws SQLException if database issues occur
     */
    final public int purge(final int maxRows) throws SQLException {
        // Only soft-deleted rows are considered, and the first maxRows of them are kept. The query
        // has no ORDER BY, so which rows count as first follows SQLite's return order.
        Cursor cursor = null;
        try {
            String sql = "SELECT E.url FROM Entity E where E.status=?";
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(IEntity.STATUS_DELETED)});

            // if the number of rows in the DB is not less than the number
            // of rows we're to keep, create a list of IDs to start deleting
            final Set<String> entries;
            // Fewer than maxRows deleted rows means there is nothing to purge.
            if (cursor.getCount() < maxRows) {
                entries = null;
            } else {
                // move to the cursor position of the first record to purge
                int i = -1;
                // This leaves the cursor on row index maxRows. With maxRows 2 and 5 rows, rows 2
                // to 4 are purged. With exactly maxRows rows the cursor ends after the last row.
                // maxRows 0 purges every row.
                while (i < maxRows && cursor.moveToNext()) {
                    i++;
                }

                // if the cursor is not past the end, the remaining rows
                // are eligible to be purged
                if (!cursor.isAfterLast()) {
                    entries = new HashSet<String>();
                    do {
                        String id = cursor.getString(0);
                        entries.add(id);
                    } while (cursor.moveToNext());
                } else {
                    entries = null;
                }
            }
            // The cursor is closed before the write transaction starts. Setting it to null stops
            // finally from closing it again.
            cursor.close();
            cursor = null;

            if (entries != null && entries.size() > 0) {
                // Links are removed before the entity so no FeedEntity still refers to a removed
                // url. Only deleted Entity rows are counted.
                int purgeCount = tx.callInTransaction(new Callable<Integer>() {
                    public Integer call() throws Exception {
                        int purgeCount = 0;
                        for (String entryId : entries) {
                            LogSystem.getLogger().info("FeedEntryPurger purging entry " + entryId);
                            // remove all links to this entity
                            feedEntityDao.delete((PreparedDelete<FeedEntity>) feedEntityDao.deleteBuilder().where().eq("entity_id", entryId).prepare());
                            // hard delete
                            purgeCount += entityDao.delete((PreparedDelete<Entity>) entityDao.deleteBuilder().where().eq("url", entryId).prepare());
                        }
                        return purgeCount;
                    }
                });
                return purgeCount;
            } else {
                return 0;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
