/*
 * Lets Socialize open entities that this app created, where the metadata holds a feed URL and the
 * key holds an entry URL. canLoad accepts an entity only if that feed is known and contains that
 * entry, and loadEntity opens the pair in WebViewActivity.
 */
package com.cyvotia.app708813.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.activity.WebViewActivity;
import com.cyvotia.app708813.feed.IFeedStore;
import com.cyvotia.app708813.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader {

    @Override
    public boolean canLoad(Context context, Entity entity) {

        boolean canLoad = false;

        // An entity without metadata is refused without querying the feed store.
        if(!StringUtils.isEmpty(entity.getMetaData())) {
            IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
            Feed feed = feedStore.getFeedShallow(entity.getMetaData());
            if(feed != null) {
                // The entry lookup uses the URL of the feed that was found, not the raw metadata
                // string.
                canLoad = feedStore.getFeedEntry(feed.getUrl(), entity.getKey()) != null;
            }
        }

        return canLoad;
    }

    @Override
    public void loadEntity(Activity context, Entity entity) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", entity.getMetaData());
        intent.putExtra("entry_url", entity.getKey());
        intent.putExtra("caption", entity.getDisplayName());
        context.startActivity(intent);
    }
}
