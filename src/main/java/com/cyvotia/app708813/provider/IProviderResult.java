package com.cyvotia.app708813.provider;

/**
 * A Data Provider result wraps the returned data and a result code
 * telling whether the operation succeeded.
 */
public interface IProviderResult<T> {
    public T getData();
    
    /**
     * Status code of the operation; providers may overwrite it when parsing fails.
     */
    public int getResult();
    
    public void setResult(int result);
}
