package com.lordero.local.book.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
