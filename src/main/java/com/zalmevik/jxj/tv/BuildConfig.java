package com.zalmevik.jxj.tv;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
