/*
 * Feed provider for cache references, whose download target is the file the CacheFeedRef resolves
 * for the given context.
 */
package com.cyvotia.app708813.feed.provider;

import android.content.Context;

import com.cyvotia.app708813.feed.FeedReader;
import com.cyvotia.app708813.feed.cache.CacheFeedRef;
import com.cyvotia.app708813.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef> {
    public FeedCacheProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }

    @Override
    public File getLocalTempFileForDownload(Context context, CacheFeedRef providable) {
        return providable.getFile(context);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        return false;
    }
}
