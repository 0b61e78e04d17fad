package com.zenlalia.runradar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
