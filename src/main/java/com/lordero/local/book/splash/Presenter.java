/*
 * One no-argument callback, initialized, that returns nothing.
 */
package com.lordero.local.book.splash;

public interface Presenter {
    void initialized();
}
