/*
 * Subclasses supply query, and every other provider call gets a fixed answer: onCreate succeeds,
 * there is no MIME type, nothing is inserted, and no rows are deleted or updated.
 */
package com.dalvetor.weishangdaren;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** A content provider for tests that only answers queries (the phone's contacts, its pictures). */
public abstract class ReadOnlyProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
