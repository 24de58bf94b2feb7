package com.example.fubaclient;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** The phone's contacts for a test or the start runner: a read-only provider whose rows its query gives. */
public abstract class TestContacts extends ContentProvider {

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
