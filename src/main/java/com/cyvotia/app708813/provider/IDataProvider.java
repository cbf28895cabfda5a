/*
 * Declares a data provider: getData turns a providable into a typed result, and init and destroy
 * bracket its use with a context.
 */
package com.cyvotia.app708813.provider;

import android.content.Context;

import com.cyvotia.app708813.event.ICallback;

/**
 * Interface of the Data Provider layer.
 */
public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {
    public R getData(Context context, P providable, ICallback<?> callback);
    
    public void init(Context context);
    
    public void destroy(Context context);
}
