package com.cyvotia.app708813.provider;

import com.cyvotia.app708813.cache.Result;

/**
 * Base provider result holding the Result code; subclasses hold the data.
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {
    /**
     * Counts as a failure until a provider sets it.
     */
    private int result = Result.RESULT_FAIL_UNKNOWN;

    /**
     * The raw code; a result never set reads as RESULT_FAIL_UNKNOWN.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
