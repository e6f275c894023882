package com.pelnevia.im;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
