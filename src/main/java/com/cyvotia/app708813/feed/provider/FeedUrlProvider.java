/*
 * Feed provider for plain URLs: it downloads into a file in the app storage directory, named by
 * the MD5 hash of the URL, and flags that file for removal after the download.
 */
package com.cyvotia.app708813.feed.provider;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.feed.FeedReader;
import com.cyvotia.app708813.net.IDownloader;
import com.cyvotia.app708813.provider.SimpleUrlProvidable;
import com.cyvotia.app708813.util.HashUtils;

import java.io.File;

public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {

    public FeedUrlProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }

    @Override
    public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable providable) {

        File parent = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
        String parentPath = parent.getAbsolutePath();
        // Hashing gives a filename free of URL characters such as slashes, and the same URL always
        // maps to the same file.
        String fileNameHash = HashUtils.getMd5Hash(providable.getUrl());
        String path = parentPath + System.getProperty("file.separator") + fileNameHash;
        return new File(path);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        return true;
    }

}
