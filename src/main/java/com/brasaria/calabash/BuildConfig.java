package com.brasaria.calabash;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
