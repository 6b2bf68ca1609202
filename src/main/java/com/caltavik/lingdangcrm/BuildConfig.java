package com.caltavik.lingdangcrm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
