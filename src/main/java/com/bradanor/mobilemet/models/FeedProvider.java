/*
 * Serves two SQLite tables, feeds and items, through a ContentProvider. The static UriMatcher maps
 * the "feeds" path to code 1 and "items" to code 2, and each operation switches on that code to
 * pick its table. The database helper is created in onCreate, and every other method assumes it
 * exists. Writes notify observers of the bare authority URI, and query cursors register on that
 * same URI, so a change to either table reaches any open cursor. clearDatabase drops both tables
 * and has the helper rebuild them.
 */
package com.bradanor.mobilemet.models;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.database.FeedTileDatabaseHelper;

import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.utils.Logger;

import java.util.Locale;

public class FeedProvider extends ContentProvider{
    public static final String AUTHORITY = "com.knpn.weatherapp.feedprovider";
    /**
     * Filled with codes 1 and 2 by the static block below. Any other path matches NO_MATCH (-1)
     * and falls through every switch.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * The single notification URI shared by both tables; the per-table CONTENT_URIs are not
     * notified directly.
     */
    public static final Uri CONTENT_OBSERVER_URI = Uri.parse("content://"+FeedProvider.AUTHORITY);
    public FeedTileDatabaseHelper database;

    @Override
    public int bulkInsert(@NonNull android.net.Uri uri, ContentValues[] value) {

        String table;

        // An unknown URI returns 0 before the database is opened.
        switch (uriMatcher.match(uri)) {
            case 1: {
                table = "feeds";
                break;
            }
            case 2: {
                table = "items";
                break;
            }
            default: {
                return 0;
            }
        }

        int inserted = 0;

        SQLiteDatabase _database = database.getWritableDatabase();
        try {
            // All rows go through one transaction, and endTransaction in the finally block closes
            // it on every path; it commits only if setTransactionSuccessful was reached.
            _database.beginTransaction();
            for (ContentValues inputVals : value) {
                // A row whose insert returns -1 is not counted but does not stop the loop; for
                // example, 5 values with one failure gives inserted = 4 and logs "bulkInsert 4 / 5
                // records".
                if (_database.insert(table, null, inputVals) != -1) inserted += 1;
            }
            _database.setTransactionSuccessful();
        } catch (android.database.SQLException e) {
            // ignored: the returned count reports the rows written
        } finally {
            _database.endTransaction();
        }

        Logger.dLog("FeedProvider", String.format(Locale.US, "bulkInsert %d / %d records", inserted, value.length), ApplicationContextManager.getInstance().getAppContext());

        // Observers are notified only when at least one row was counted.
        if (inserted > 0) getContext().getContentResolver().notifyChange(CONTENT_OBSERVER_URI, null);

        return inserted;
    }

    public void clearDatabase() {
        SQLiteDatabase db = database.getWritableDatabase();
        // Drops schema and rows together, then hands the same open database to the helper's
        // onCreate to build the tables again; no change notification is sent.
        db.execSQL("DROP TABLE IF EXISTS feeds;");
        db.execSQL("DROP TABLE IF EXISTS items;");
        database.onCreate(db);
    }

    @Override
    public int delete(@NonNull android.net.Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // An unmatched URI leaves count at 0, yet the notification below is still sent.
        switch (uriMatcher.match(uri)) {
            case 1: {          // -- feeds
                count = database.getWritableDatabase().delete("feeds", selection, selectionArgs);
                break;
            }
            case 2: {
                count = database.getWritableDatabase().delete("items", selection, selectionArgs);
                break;
            }
        }
        getContext().getContentResolver().notifyChange(CONTENT_OBSERVER_URI, null);
        return count;
    }

    @Override
    public String getType(@NonNull android.net.Uri uri) {
        // Returns null for every URI.
        return null;
    }

    @Override
    public android.net.Uri insert(@NonNull android.net.Uri uri, ContentValues values) {
        long id;
        android.net.Uri newUri = null;

        // An unmatched URI returns null without opening the database.
        switch (uriMatcher.match(uri)) {
            case 1: {          // -- feeds
                id = database.getWritableDatabase().insert("feeds", null, values);
                // On failure insert gives -1, so the URI is still built with that id, but the id >
                // 0 test skips the notification.
                newUri = ContentUris.withAppendedId(Feeds.CONTENT_URI, id);
                if (id>0) getContext().getContentResolver().notifyChange(CONTENT_OBSERVER_URI, null);
                break;
            }
            case 2: {
                id = database.getWritableDatabase().insert("items", null, values);
                newUri = ContentUris.withAppendedId(Items.CONTENT_URI, id);
                if (id>0) getContext().getContentResolver().notifyChange(CONTENT_OBSERVER_URI, null);
                break;
            }
        }
        return newUri;
    }

    @Override
    public boolean onCreate() {
        // Created here rather than at field initialisation because getContext() is only available
        // once the provider is attached.
        database = new FeedTileDatabaseHelper(getContext(), 0);
        return true;
    }

    @Override
    public Cursor query(@NonNull android.net.Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c;
        // Restricted to a single table per query.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case 1: {          // -- feeds
                qb.setTables("feeds");
                break;
            }
            case 2: {
                qb.setTables("items");
                break;
            }
            default: {
                return null;
            }
        }

        try {
            // Rows come back in the caller's sortOrder; any query failure is swallowed and
            // returns null.
            c = qb.query(database.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            // Registers on the shared root URI so a write to either table through this provider
            // re-triggers the cursor's observers.
            c.setNotificationUri(getContext().getContentResolver(), CONTENT_OBSERVER_URI);
        } catch (Exception e) {
            return null;
        }
        return c;
    }

    @Override
    public int update(@NonNull android.net.Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        // As in delete, an unmatched URI returns 0 but still notifies.
        switch (uriMatcher.match(uri)) {
            case 1: {         // -- feeds
                count = database.getWritableDatabase().update("feeds", values, selection,
                        selectionArgs);
                break;
            }
            case 2: {
                count = database.getWritableDatabase().update("items", values, selection,
                        selectionArgs);
                break;
            }
        }
        getContext().getContentResolver().notifyChange(CONTENT_OBSERVER_URI, null);
        return count;
    }

    static {
        // Runs after the field initialisers above, so uriMatcher already exists; these codes are
        // the case labels used in every switch of this class.
        uriMatcher.addURI(AUTHORITY, "feeds", 1);
        uriMatcher.addURI(AUTHORITY, "items", 2);
    }

    /**
     * Column names for the feeds table; insert builds the returned row URI from CONTENT_URI.
     */
    public static class Feeds {
        public static final String _ID = "_id";
        public static final String URL = "url";
        public static final String ETAG = "etag";
        public static final String MODIFIED = "modified";
        public static final Uri CONTENT_URI = Uri.parse("content://"+FeedProvider.AUTHORITY+"/feeds");
    }

    /**
     * Column names for the items table; insert appends new row ids to CONTENT_URI.
     */
    public static class Items {
        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String URL = "url";
        public static final String DESCRIPTION = "description";
        public static final String AUTHOR = "author";
        public static final String CATEGORY = "category";
        public static final String DATE = "date";
        public static final String GUID = "guid";
        public static final String CONTENT = "content";
        public static final String ICON = "icon";
        public static final String FEED = "feed";
        public static final String URL_MIMETYPE = "url_mimetype";

        public static final Uri CONTENT_URI = Uri.parse("content://"+FeedProvider.AUTHORITY+"/items");
    }
}
