/*
 * Coordinates feed work for activities. It starts UI-driven feed and album loads through the feed
 * store, queries stored feeds and entries, and refreshes a feed by downloading it and merging its
 * entries into the database. A refresh runs either on the calling thread or in a background task,
 * and reports progress, success and failure through an ICallback. Entries belong to a feed only
 * through FeedEntity link rows, and soft-deleted entries are filtered out whenever a feed's
 * entries are loaded. One shared instance remembers the latest feed load callback so a new load
 * can cancel it.
 */
package com.cyvotia.app708813.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.feed.callback.FeedLoadCallBack;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.feed.components.FeedEntity;
import com.cyvotia.app708813.feed.provider.FeedProviderResult;
import com.cyvotia.app708813.orm.IEntity;
import com.cyvotia.app708813.provider.SimpleUrlProvidable;
import com.cyvotia.app708813.section.SectionAdapter;
import com.cyvotia.app708813.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * FeedManager has central functionality for dealing with Feeds
 * used by activities.
 */
public final class FeedManager {

	/**
	 * Instance of the singleton
	 */
	private static final FeedManager instance = new FeedManager();

	/**
	 * Callback for a active feed load
	 */
	private FeedLoadCallBack currentCallback;
	
	/**
	 * Access the singleton instance.
	 * 
	 * @return singleton FeedManager instance
	 */
	public final static FeedManager getInstance() {
		return instance;
	}

    public final FeedLoadCallBack loadFeed(BaseActivity activity, String feedUrl, String feedTitle, boolean firstLoad) {
        LogSystem.getLogger().info("Loading feed ["+feedUrl+"]");

		((TextView) activity.findViewById(R.id.slider_text)).setText("Loading...");
		View imgRefresh = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
		imgRefresh.setVisibility(View.GONE);
        
        // Only one feed load is kept in flight: the previous callback is cancelled along with the
        // store's last request before the new one starts. loadAlbum does not record its callback,
        // so it neither cancels nor is cancelled here.
        if (currentCallback != null) {
    		currentCallback.cancel();
            SystemManager.getInstance().getFeedSystem().getFeedStore().cancelLast();
        }

        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);

        // Differs from the album callback only in its target view, feedview rather than albumview,
        // and in its first numeric argument.
        FeedLoadCallBack cb = new FeedLoadCallBack(activity, feedUrl, feedTitle, R.id.feedview, R.id.slider, 10001, 10006, firstLoad);
        currentCallback = cb;
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(feedUrl, cb);
        return cb;
    }

    /**
     * Unlike loadFeed, this leaves the slider progress and refresh views as they are.
     */
    public final void loadAlbum(BaseActivity activity, String feedUrl, String feedTitle, boolean firstLoad) {
        LogSystem.getLogger().info("Loading album ["+feedUrl+"]");
		((TextView) activity.findViewById(R.id.slider_text)).setText("Loading...");

        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);

        FeedLoadCallBack cb = new FeedLoadCallBack(activity, feedUrl, feedTitle, R.id.albumview, R.id.slider, 10003, 10006, firstLoad);
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(feedUrl, cb);

    }

    public final Feed loadFeedByUrl(String url) throws SQLException {
        Dao<Feed,String> dao = getFeedDao();
        QueryBuilder<Feed,String> feedQB = dao.queryBuilder();
        Where<Feed,String> where = feedQB.where();
        where.eq("url",url);
        // Returns the first Feed whose url matches, or null when none is stored.
        return dao.queryForFirst(feedQB.prepare());
    }

    public final Entity loadEntryByUrl(String entryUrl) throws SQLException {
        Dao<Entity,String> dao = getFeedEntryDao();
        QueryBuilder<Entity,String> feedQB = dao.queryBuilder();
        Where<Entity,String> where = feedQB.where();
        where.eq("url", entryUrl);
        // Entities are looked up by url elsewhere with queryForId, so url is the key and at most
        // one row matches; null when absent.
        return dao.queryForFirst(feedQB.prepare());
    }

    public final Dao<Feed,String> getFeedDao() throws SQLException {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        Dao<Feed,String> dao = helper.getDao(Feed.class);
        return dao;
    }

    public final Dao<Entity,String> getFeedEntryDao() throws SQLException {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        Dao<Entity,String> dao = helper.getDao(Entity.class);
        return dao;
    }

    /**
     * Builds a list of feed entries that have not been "deleted" for the given feed
     * @param feed the feed whose entries are to be looked up
     * @return relevant list of Entity objects
     * @throws SQLException if there are db issues
     */
    public final List<Entity> loadByFeed(Feed feed) throws SQLException {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        Dao<Entity,String> eDAO = helper.getDao(Entity.class);
        Dao<FeedEntity,Integer> feDAO = helper.getDao(FeedEntity.class);
        QueryBuilder<FeedEntity,Integer> feQB = feDAO.queryBuilder();

        // The subquery selects the entity_id of each link row for this feed. The outer query keeps
        // entities whose url is in that list and whose status is not STATUS_DELETED.
        feQB.selectColumns("entity_id");
        Where<FeedEntity,Integer> feWhere = feQB.where();
        feWhere.eq("feed_id",feed.getId());

        QueryBuilder<Entity, String> eQB = eDAO.queryBuilder();
        Where<Entity,String> eWhere = eQB.where();
        eWhere.in("url",feQB);
        eWhere.and();
        eWhere.ne("status", IEntity.STATUS_DELETED);
        // Newest publication date comes first. Entries with equal pubdate fall back to creation
        // time ascending, which keeps the order FeedEntryMerger.create stamped them one second
        // apart.
        eQB.orderBy("pubdate",false); // descending
        eQB.orderBy("dateCreated",true); // ascending
        return eDAO.query(eQB.prepare());

    }

    /**
     * Looks up Entities from the DAO as a set of Map<String,Entity> where the key is the
     * url (which is the Entity key)
     *
     * @param feed the feed whose entries are to be looked up
     * @return relevant map of Entities by url
     * @throws SQLException if there are db issues
     */
    public final Map<String,Entity> loadAsMap(Feed feed) throws SQLException {
        List<Entity> list = this.loadByFeed(feed);
        Map<String,Entity> ret = null;
        if (list != null) {
            // The TreeMap orders keys by url, so the pubdate order from loadByFeed is not kept.
            ret = new TreeMap<String,Entity>();
            for (Entity entry : list) {
                ret.put(entry.getUrl(), entry);
            }
        }

        return ret;
    }

    private final class FeedUpdateTask extends AsyncTask<String,Void,Feed> {

        private ICallback<Feed> callback;
        private Context context;
        private FeedProviderResult presult;

        public FeedUpdateTask(Context context, ICallback<Feed> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Feed doInBackground(String... params) {
            // Download and merge run on the background thread. presult is kept for onPostExecute
            // and is never null, because getAndMerge always returns a result.
            this.presult = getAndMerge(this.context, params[0], this.callback);
            return this.presult.getData();
        }

        @Override
        protected void onPostExecute(Feed result) {
            // Runs on the UI thread with the merged feed and the provider's result code.
            if (this.callback != null) {
                this.callback.onCompleteUI(result, this.presult.getResult());
            }
        }
    }

    public final void updateFeedAsync(Context context, String url, ICallback<Feed> callback) {
        FeedUpdateTask task = new FeedUpdateTask(context, callback);
        task.execute(url);
    }

    public final FeedProviderResult updateFeed(Context context, String url, ICallback<Feed> callback) {
        // Synchronous variant: the download and database work block the calling thread.
        return getAndMerge(context, url, callback);
    }

    private final FeedProviderResult getAndMerge(Context context, String url, ICallback<Feed> callback) {
        Feed mergeFeedInto = null;

        FeedProviderResult presult = null;

        try {
            // The stored feed, if any, becomes the merge target; it is null on a first download.
            mergeFeedInto = loadFeedByUrl(url);

            SimpleUrlProvidable ref = new SimpleUrlProvidable(url);
            presult = SystemManager.getInstance().getFeedSystem().getProvider().getData(context, ref, callback);

            // only process the data when the result carries the success flag
            if ((presult.getResult() & Result.MASK) == Result.SUCCESS) { //on download, merge into model and refresh UI
                if (callback != null) {
                    callback.onMessage("Saving...");
                }

                Feed remoteFeed = presult.getData();
                if (remoteFeed != null) {
                    // no "localFeed", then create one to hold merge results
                    if (mergeFeedInto == null) {
                        // With no stored feed, the downloaded one is inserted first so it has a
                        // database id for the FeedEntity links the merger creates.
                        mergeFeedInto = remoteFeed;
                        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
                        Dao<Feed,String> feedDAO = helper.getDao(Feed.class);

                        feedDAO.create(mergeFeedInto);
                    }

                    List<Entity> remoteEntries = remoteFeed.getEntries();
                    // Synchronize entries
                    FeedEntryMerger merger = new FeedEntryMerger(context, mergeFeedInto);
                    merger.merge(remoteEntries, callback);
                }

                // load entries from DAO
                if (mergeFeedInto != null) {
                    // Entries are reloaded from the database rather than taken from the download,
                    // so the feed carries every non-deleted stored entry in loadByFeed order.
                    mergeFeedInto.setEntries(loadByFeed(mergeFeedInto));

                    mergeFeedInto.setLastUpdated(new Date());
                    getFeedDao().update(mergeFeedInto);
                }

                if (callback != null) {
                    callback.onCompleteImmediate(mergeFeedInto,presult.getResult());
                }
            } else { // no download and no local cache
                if (callback != null) {
                    callback.onError(new Exception("Feed download failed with result [" + Result.decode(presult.getResult()) + "]"), presult.getResult());
                }
            }
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
            if (callback != null) {
                callback.onError(e, Result.RESULT_FAIL_INTERNAL_ERROR);
            }
        }
        if (presult != null) {
            // The returned result carries the local merged feed, not the downloaded one; it is
            // null when no feed was stored and none was saved from the download.
            presult.setData(mergeFeedInto);
        } else {
            // presult is null only when an SQLException occurred before the provider returned; the
            // caller then gets RESULT_FAIL_NOT_FOUND with no data.
            presult = new FeedProviderResult();
            presult.setResult(Result.RESULT_FAIL_NOT_FOUND);
        }

        return presult;
    }

    public final void loadSections(final BaseActivity activity, AdapterView.OnItemClickListener listener) {
		ListView lvListView = (ListView) activity.findViewById(R.id.section_list);

		// Binds a new SectionAdapter to the section list and routes item clicks to the given
		// listener.
		SectionAdapter adapter = new SectionAdapter(activity);
		lvListView.setAdapter(adapter);
		lvListView.setOnItemClickListener(listener);
        
    }
}
