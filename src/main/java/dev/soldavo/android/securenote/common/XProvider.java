package dev.soldavo.android.securenote.common;

import app.helper.NoteDatabaseHelper;
import app.helper.ProviderUris;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import util.Logger;

public class XProvider extends ContentProvider {

    public static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI("provider.securenote.example", "preference/*", 1);
        uriMatcher.addURI("provider.securenote.example", "notes", 2);
    }

    public NoteDatabaseHelper databaseHelper;

    public XProvider() {
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            databaseHelper = new NoteDatabaseHelper(context, "securenote.db",
                    null, 1);
        }

        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            if (database == null) { return null; }

            switch (uriMatcher.match(uri)) {
                case 1:
                    selection = "_key=?";
                    selectionArgs = new String[]{
                            uri.getPathSegments().get(1)
                    };
                    cursor = database.query(uri.getPathSegments().get(0), // table
                            projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case 2:
                    cursor = database.query(uri.getPathSegments().get(0), // table
                            projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                default:
                    Logger.warn("XProvider: query: unknown URI = " + uri);
            }
        } catch (Exception e) {
            Logger.error("XProvider: query: failed: " + e);
        }

        return cursor;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        try {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            if (database == null) { return null; }

            long result = -1;
            String key, value, title;
            switch (uriMatcher.match(uri)) {
                case 1:
                    key = values.getAsString("_key");
                    value = values.getAsString("value");
                    result = database.insert(uri.getPathSegments().get(0), // table
                            null, values);
                    if (result >= 0) {
                        resultUri = Uri.parse(ProviderUris.PREFERENCE_URI.toString()
                                + "/insert/" + key + "/" + value);
                        getContext().getContentResolver().notifyChange(resultUri, null);
                    }
                    break;
                case 2:
                    title = values.getAsString("title");
                    result = database.insert(uri.getPathSegments().get(0), // table
                            null, values);
                    if (result >= 0) {
                        resultUri = Uri.parse(ProviderUris.NOTES_URI.toString()
                                + "/insert/" + result + "/" + title);
                    }
                    break;
                default:
                    Logger.warn("XProvider: insert: unknown URI = " + uri);
            }
        } catch (Exception e) {
            Logger.error("XProvider: insert: failed: " + e);
            return null;
        }

        return resultUri;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        try {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            if (database == null) { return result; }

            switch (uriMatcher.match(uri)) {
                case 1:
                    selection = "_key=?";
                    selectionArgs = new String[]{
                            uri.getPathSegments().get(1)
                    };
                    result = database.delete(uri.getPathSegments().get(0), // table
                            selection, selectionArgs);
                    break;
                case 2:
                    result = database.delete(uri.getPathSegments().get(0), // table
                            selection, selectionArgs);
                    break;
                default:
                    Logger.warn("XProvider: delete: unknown URI = " + uri);
            }
        } catch (Exception e) {
            Logger.error("XProvider: delete: failed: " + e);
        }
        return result;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;
        try {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            if (database == null) { return result; }

            switch (uriMatcher.match(uri)) {
                case 1:
                    String key = uri.getPathSegments().get(1);
                    String value = values.getAsString("value");
                    if (value == null) { return result; }

                    selection = "_key=?";
                    selectionArgs = new String[]{key};
                    result = database.update(uri.getPathSegments().get(0), // table
                            values, selection, selectionArgs);
                    if (result > 0) {
                        Uri newUri = Uri.parse(ProviderUris.PREFERENCE_URI.toString()
                                + "/update/" + uri.getPathSegments().get(1) + "/" + value);

                        getContext().getContentResolver().notifyChange(newUri, null);
                    }
                    break;
                case 2:
                    result = database.update(uri.getPathSegments().get(0), // table
                            values, selection, selectionArgs);
                    break;
                default:
                    Logger.warn("XProvider: update: unknown URI = " + uri);
            }
        } catch (Exception e) {
            Logger.error("XProvider: update: failed: " + e);
        }

        return result;
    }
}
