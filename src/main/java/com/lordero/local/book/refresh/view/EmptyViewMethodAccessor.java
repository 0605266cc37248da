/*
 * Declares a public and an internal setter for a list's empty-state view.
 */
package com.lordero.local.book.refresh.view;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyViewInternal(View emptyView);

    public void setEmptyView(View emptyView);
}
