package com.cyvotia.app708813.cache.remote;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.cache.async.IAsyncCacheable;
import com.cyvotia.app708813.cache.store.AndroidCachePersistable;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.provider.IProvidable;
import com.cyvotia.app708813.systems.ConnectionSystem;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A cacheable keyed by its URL, loaded first from the local file store and then, when needed, from
 * a remote provider.
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable<String> implements IAsyncCacheable<String>, IProvidable {

    protected String url;
    /**
     * Holds the result code of the last load; deserialize replaces it with the stored value.
     */
    protected int lastResult = Result.RESULT_NEW;
    protected int attempts = 0;
    /**
     * Stays -1 until a provider load succeeds, and is persisted so the timestamp survives a
     * restore.
     */
    protected long lastTimeLoadedFromProvider = -1;

    /**
     * Method to retrieve the URL set into the object
     * @return url
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gets the result code of the last load from provider action
     * @return int result code
     */
    public int getLastResult() {
        return lastResult;
    }

    public void setLastResult(int lastResult) {
        this.lastResult = lastResult;
    }

    /**
     * The file name is the MD5 hash of the URL, so two objects with the same URL share one file.
     */
    public String getFileName() {
        return HashUtils.getMd5Hash(url);
    }

    /**
     * Throws NumberFormatException if "result" or "lastTimeLoadedFromProvider" is missing or not
     * numeric.
     */
    public void deserialize(Context context, Map<String, String> data) {
        this.lastResult = Integer.parseInt(data.get("result"));
        this.lastTimeLoadedFromProvider = Long.parseLong(data.get("lastTimeLoadedFromProvider"));
        this.url = data.get("url");
    }

    public Map<String, String> serialize(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", String.valueOf(this.lastResult));
        map.put("url", this.url);
        map.put("lastTimeLoadedFromProvider", String.valueOf(this.lastTimeLoadedFromProvider));
        return map;
    }
    
    /**
     * Tries the local store first and consults the provider only when the result code says the
     * file is absent or expired.
     */
    @Override
    public <T> int loadData(Context context, ICallback<T> callback) {
        //Attempt to load from the stored file first and see what it returns
        int result = loadFromLocalStore(context, callback);
        
        //If the file does not exist in persistence then do a load from provider
        if((result & Result.MASK) == Result.RESULT_FAIL) {
            result = doProviderLoad(context, callback);
            // The load time is recorded only on success, so failed loads leave the previous timestamp.
            if((result & Result.MASK) == Result.SUCCESS) {
                lastTimeLoadedFromProvider = System.currentTimeMillis();
            }
        } else if(result == Result.RESULT_SUCCESS_EXPIRED) {
            LogSystem.getLogger().info(url + " has expired, force load from provider...");
            int resT = doProviderLoad(context, callback);
            if((resT & Result.MASK) == Result.SUCCESS) {
                lastTimeLoadedFromProvider = System.currentTimeMillis();
                result = resT;
            }
        }
        return result;
    }
    
    /**
     * Without a connection this returns RESULT_FAIL_NO_CONNECTION instead of calling loadFromProvider.
     */
    private final <T> int doProviderLoad(Context context, ICallback<T> callback) {
        return SystemManager.getInstance().getConnectionSystem().getConnectionState().equals(ConnectionSystem.State.CONNECTED) ? 
                loadFromProvider(context, callback) : Result.RESULT_FAIL_NO_CONNECTION;
    }
    
    
    /**
     * Does nothing; sub classes restore the cacheable from the local store in loadFromLocalStore.
     * @return boolean always true
     */
    public boolean restore(Context context) throws Exception {
        return true;
    }

    /**
     * Returns the unique key for this object
     * @return Object key
     */
    public String getKey() {
        return url;
    }

    public final int getAttempts() {
        return this.attempts;
    }

    public final void incrementAttempts() {
        this.attempts++;
    }
    
    public final long getLastTimeLoadedFromProvider() {
        return this.lastTimeLoadedFromProvider;
    }
    
    /**
     * Loads data into callback based on local file store
     * @param callback {@link ICallback} callback to use to return data back to property requestor
     * @return result int result
     */
    protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);
    
    /**
     * Loads data from provider into cache and calls back requestor
     * @param callback
     */
    protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);
}
