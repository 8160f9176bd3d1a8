package com.mobile.health;

/**
 * Permission name constants; JPUSH_MESSAGE holds the full permission string.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mobile.health.permission.JPUSH_MESSAGE";
    }
}
