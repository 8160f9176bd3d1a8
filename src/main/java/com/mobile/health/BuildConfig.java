package com.mobile.health;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
