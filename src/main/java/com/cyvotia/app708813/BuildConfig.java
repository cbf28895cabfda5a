package com.cyvotia.app708813;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
