/*
 * Stand-in for the maker's renamed image loader's request listener (Glide's RequestListener, repackaged
 * as com.excean.glide.g): a(resource) on success, a(exception) on failure; true means "handled".
 */
package com.excean.glide;

public abstract class g<T> {
    public abstract boolean a(T resource);

    public abstract boolean a(Exception e);
}
