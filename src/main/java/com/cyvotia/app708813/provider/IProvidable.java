package com.cyvotia.app708813.provider;

/**
 * Defines something that is possible for a provider to
 * retrieve.
 *
 * All items must have an associated URL.
 */
public interface IProvidable {
    /**
     * Every providable item must supply the URL it is fetched from.
     */
    public String getUrl();
}
