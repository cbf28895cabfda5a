/*
 * Base for feed providers: the IDownloader goes to UrlDataProvider, subclasses pick the local
 * file, and the downloaded stream is parsed by the shared FeedReader into a Feed stored on a
 * FeedProviderResult.
 */
package com.cyvotia.app708813.feed.provider;

import android.content.Context;

import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.feed.FeedReader;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.net.IDownloader;
import com.cyvotia.app708813.provider.IProvidable;
import com.cyvotia.app708813.provider.UrlDataProvider;

import java.io.InputStream;

public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult> {
    private FeedReader reader;

    public FeedProvider(FeedReader reader, IDownloader downloader) {
        super(downloader);
        this.reader = reader;
    }

    @Override
    public void loadFromStream(Context context, FeedProviderResult result, P providable, InputStream is) throws Exception {
        Feed feed = reader.read(providable.getUrl(), is);
        result.setData(feed);
        result.setResult(Result.RESULT_SUCCESS);
    };

    @Override
    public FeedProviderResult createResult() {
        return new FeedProviderResult();
    }

    public FeedReader getReader() {
        return reader;
    }

}
