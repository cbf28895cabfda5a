/*
 * Synchronizes one feed's stored entries with a freshly fetched set. It supplies the database
 * operations a generic merger drives: listing the url keys already linked to the feed, finding
 * which incoming urls already exist, and batch update, create and soft delete. Each batch write
 * runs inside its own ORMLite transaction, so a failing statement rolls back the whole batch and
 * the method reports zero. SQL failures go to ErrorHandler rather than being thrown, so callers
 * see null, zero or false instead of exceptions. Entities are keyed by url throughout.
 */
package com.cyvotia.app708813.feed;

import android.content.Context;

import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.feed.components.FeedEntity;
import com.cyvotia.app708813.orm.EntityMerger;
import com.cyvotia.app708813.orm.IEntity;
import com.cyvotia.app708813.orm.SingletonOpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * The FeedEntryMerger is a specialization of EntityMerger for Feed elements
 */
public class FeedEntryMerger extends EntityMerger<Entity, String> {

    /**
     * Typed empty array passed to toArray so the bound arguments come back as a String[] for
     * queryRaw.
     */
    private static final String[] EMPTY_ARGS = new String[0];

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
     * The feed whose entries being manipulated
     */
    private Feed feed;

    /**
     * Transaction manager
     */
    private TransactionManager tx;

    /**
     * Constructor
     *
     * @param context the context
     * @param feed    the feed whose entries will be manipulated
     * @throws SQLException if the database cannot be obtained
     */
    public FeedEntryMerger(Context context, Feed feed) throws SQLException {
        // Both DAOs and the transaction manager built below work over this helper's connection
        // source, which lets the DAO calls made inside callInTransaction share one transaction.
        helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        this.feed = feed;
        tx = new TransactionManager(helper.getConnectionSource());
    }

    @Override
    public Collection<String> getAllIdentifiers() {
        Set<String> ids = null;
        GenericRawResults<String[]> result = null;
        try {
            // Joins through the FeedEntity link table so only urls linked to this feed are
            // returned; there is no status filter, so soft-deleted entries are included.
            String sql = "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?";
            result = entityDao.queryRaw(sql, String.valueOf(feed.getId()));
            // The TreeSet drops duplicate urls, so an entity linked twice to the feed counts once,
            // and keeps them sorted. If the query throws, ids stays null and null is returned
            // rather than an empty set.
            ids = new TreeSet<String>();
            List<String[]> idsFromDB = result.getResults();
            for (String[] ids_row : idsFromDB) {
                ids.add(ids_row[0]);
            }
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        } finally {
            // Results are closed even after a failure so the underlying cursor is released; a
            // close error is reported but does not discard the ids already collected.
            try {
                if (result != null) {
                    result.close();
                }
            } catch (SQLException e) {
                ErrorHandler.handleException(e);
            }
        }
        return ids;
    }

    @Override
    public Collection<String> getMatchingIdentifiers(Collection<Entity> entries) {
        Set<String> ids = null;
        GenericRawResults<String[]> result = null;
        // Null or empty input skips the database entirely and returns null, not an empty set.
        if (entries != null && entries.size() > 0) {
            try {

                // One placeholder per entry, e.g. three entries give IN (?,?,?). The lookup covers
                // the whole Entity table, not only this feed's links, so a url stored under
                // another feed still counts as a match.
                StringBuilder sql = new StringBuilder("SELECT E.url FROM Entity E WHERE E.url IN (");
                // urls are bound as arguments rather than inlined into the SQL
                List<String> args = new ArrayList<String>();
                int i = 0;
                for (Entity entry : entries) {
                    if (i > 0) {
                        sql.append(",");
                    }
                    sql.append("?");
                    // String.valueOf turns a null url into the text null rather than throwing.
                    args.add(String.valueOf(entry.getUrl()));
                    i++;
                }
                sql.append(")");
                result = entityDao.queryRaw(sql.toString(), args.toArray(EMPTY_ARGS));
                ids = new TreeSet<String>();
                List<String[]> idsFromDB = result.getResults();
                for (String[] ids_row : idsFromDB) {
                    ids.add(ids_row[0]);
                }
            } catch (SQLException e) {
                ErrorHandler.handleException(e);
            } finally {
                try {
                    if (result != null) {
                        result.close();
                    }
                } catch (SQLException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
        return ids;
    }

    @Override
    public int update(final Collection<Entity> entities) {

        int updatedCount = 0;
        if (entities != null) {
            try {
                // The whole batch is one transaction: an exception from any update rolls back
                // every row, and the catch leaves the returned count at 0.
                updatedCount = tx.callInTransaction(new Callable<Integer>() {
                    public Integer call() throws Exception {
                        int updateCount = 0;
                        Calendar modifiedCal = Calendar.getInstance();
                        for (Entity entry : entities) {
                            // Each entry gets a modification time one second later than the one
                            // before, starting one second after now. For three entries that is
                            // now+1s, now+2s and now+3s, so the dates keep the input order. Rows
                            // whose update does not report exactly one changed row are not
                            // counted.
                            modifiedCal.add(Calendar.SECOND, 1);
                            entry.setDateModified(modifiedCal.getTime());
                            boolean updated = (entityDao.update(entry) == 1) ? true : false;
                            if (updated) {
                                updateCount++;
                            }
                        }
                        return updateCount;
                    }
                });
            } catch (SQLException e) {
                ErrorHandler.handleException(e);
            }
        }
        return updatedCount;
    }

    @Override
    public int create(final Collection<Entity> entities) {
        int createdCount = 0;
        if (entities != null) {
            try {
                createdCount = tx.callInTransaction(new Callable<Integer>() {
                    public Integer call() throws Exception {
                        int createCount = 0;
                        Calendar createdCal = Calendar.getInstance();
                        for (Entity entry : entities) {
                            // Creation times are staggered the same way. loadByFeed in FeedManager
                            // breaks equal-pubdate ties by dateCreated ascending, so entries
                            // created in one batch list in the order they arrived.
                            createdCal.add(Calendar.SECOND, 1);
                            entry.setDateCreated(createdCal.getTime());
                            boolean created = (entityDao.create(entry) == 1) ? true : false;

                            // Each new entity is linked to this feed through a FeedEntity row. The
                            // entry counts only when both the entity insert and the link insert
                            // report one row.
                            FeedEntity fe = new FeedEntity();
                            fe.setFeed(feed);
                            fe.setEntity(entry);
                            created &= (feedEntityDao.create(fe) == 1) ? true : false;

                            if (created) {
                                createCount++;
                            }
                        }
                        return createCount;
                    }
                });
            } catch (SQLException e) {
                ErrorHandler.handleException(e);
            }
        }
        return createdCount;
    }

    @Override
    public int delete(final Collection<String> ids) {
        int deleteCount = 0;
        if (ids != null) {
            try {
                deleteCount = tx.callInTransaction(new Callable<Integer>() {
                    public Integer call() throws Exception {
                        int deleteCount = 0;
                        for (String id : ids) {
                            // don't really delete it, just set status to inactive
                            // FeedEntryPurger will hard delete once enough
                            // content has cycled out.
                            boolean deleted = false;
                            // Ids with no stored entity are skipped and not counted.
                            Entity entry = entityDao.queryForId(id);
                            if (entry != null) {
                                // STATUS_DELETED rows are excluded by loadByFeed. The modification
                                // time here is plain current time, not the staggered times used by
                                // update.
                                entry.setStatus(IEntity.STATUS_DELETED);
                                entry.setDateModified(new Date());
                                deleted = (entityDao.update(entry) == 1) ? true : false;
                            }
                            if (deleted) {
                                deleteCount++;
                            }
                        }
                        return deleteCount;
                    }
                });
            } catch (SQLException e) {
                ErrorHandler.handleException(e);
            }
        }
        return deleteCount;
    }

    @Override
    public boolean delete(String id) {
        // Same soft delete as the batch version, but for one id and outside any transaction.
        // Returns false when the id is unknown or the update does not change exactly one row.
        boolean deleted = false;
        try {
            Entity entry = entityDao.queryForId(id);
            if (entry != null) {
                entry.setStatus(IEntity.STATUS_DELETED);
                entry.setDateModified(new Date());
                deleted = (entityDao.update(entry) == 1) ? true : false;
            }
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        }
        return deleted;
    }

}
