/*
 * Holds the app's custom permission name as a constant for code to use.
 */
package com.lordero.local.book.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lordero.local.book.activity.permission.JPUSH_MESSAGE";
    }
}
