/*
 * Groups an item list, a store backend, a content source and a content resolver so they can be
 * passed around as one value. The constructor stores the list reference it receives, so changes to
 * that list are seen here.
 */
package app.storage;

import android.content.ContentResolver;

import java.util.ArrayList;

import app.content.ContentSource;

public final class ProviderContext {
    public final ContentSource resolverHelper;
    public final StoreBackend store;

    public final ContentResolver resolver;

    public final ArrayList items;

    public ProviderContext(ArrayList items, StoreBackend storeBackend, ContentSource contentSource, ContentResolver contentResolver) {
        this.store = storeBackend;
        this.resolverHelper = contentSource;
        this.resolver = contentResolver;
        this.items = items;
    }
}
