package com.cyvotia.app708813.provider;

/**
 * A simple wrapper implementation of an IProvidable
 * that simply returns the URL used to create the object
 * on a call to {@link #getUrl}.
 */
public class SimpleUrlProvidable implements IProvidable {
    private String url;
    
    /**
     * Holds the given URL as is and returns it from getUrl.
     */
    public SimpleUrlProvidable(String url) {
        this.url = url;
    }
    
    public String getUrl() {
        return url;
    }
}
