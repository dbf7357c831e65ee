/*
 * Exposes three SQLite tables through content URIs. Places map to the locs table, options to the
 * options table joined with its chosen place, and auth to the auth table. The UriMatcher turns
 * each URI into one of four codes that every method switches on, and an unmatched URI gets null or
 * 0. A successful options update notifies each ContentObserver in observers, and query wraps
 * options cursors in an ObservedCursor built with this provider. The lock object is held only on
 * the auth insert path.
 */
package com.bradanor.mobilemet.utils;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.sybemex.forecastsdk.utils.Logger;

import java.util.ArrayList;

import app.weather.ObservedCursor;
import app.weather.PrefsDatabaseHelper;

// Content provider for stored places, options and auth rows
@SuppressLint("NewApi")
public class PrefsProvider extends ContentProvider {
	public static String AUTHORITY = "com.knpn.weatherapp.prefs";

    public static final String TAG = "BaronWx:Prefs";

    /**
     * Each entry receives dispatchChange after an options update that changed at least one row.
     */
    public final ArrayList<ContentObserver> observers = new ArrayList<>();
    public final Object lock = new Object();

    public PrefsDatabaseHelper dbHelper;

    public static final Uri CONTENT_OBSERVER_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri PLACES_URI = Uri.parse(CONTENT_OBSERVER_URI + "/places");
    public static final Uri OPTIONS_URI = Uri.parse(CONTENT_OBSERVER_URI + "/options");
    public static final Uri AUTH_URI = Uri.parse(CONTENT_OBSERVER_URI + "/auth");

    private static final int PLACES = 1;
    private static final int PLACE_ID = 2;
    private static final int OPTIONS = 3;
    private static final int AUTH = 4;

    public static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "places", PLACES);
        // The # wildcard matches only digits, so a PLACE_ID URI always ends in a numeric id, such
        // as places/12.
        uriMatcher.addURI(AUTHORITY, "places/#", PLACE_ID);
        uriMatcher.addURI(AUTHORITY, "options", OPTIONS);
        uriMatcher.addURI(AUTHORITY, "auth", AUTH);
    }

    public static final String[] placesProjection = {
    		"_id",
    		"name",
    		"lat",
    		"lon",
    		"country",
    };

    public static final String[] optionsProjection = {
    		"usemetric",
    		"tab",
    		"place",
    		"name",
    		"lat",
    		"lon",
    		"country",
    		"satellite",
    		"product",
    		"legends",
    		"gpsmode"
    };

    public static final String[] authProjection = {
    		"key",
    		"secret",
    };

    @Override
    public boolean onCreate() {
    	Context context = getContext();
    	dbHelper = new PrefsDatabaseHelper(this, context);
        Logger.wLog(TAG, "PrefsProvider created", context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
           String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
			case PLACE_ID:
				// The id comes from the URI rather than from selection. For places/12 this adds
				// _id = 12, and any selection the caller passes is ANDed with it.
				queryBuilder.appendWhere("_id = " + uri.getLastPathSegment());
				// falls through to select from the places table
			case PLACES:
				queryBuilder.setTables("locs");
				if (projection == null) {
					projection = placesProjection;
				}
				break;
			case OPTIONS:
				// The left outer join keeps options rows whose place has no locs row, and name,
				// lat, lon and country then come back null.
				queryBuilder.setTables("options left outer join locs on (locs._id = options.place)");
				if (projection == null) {
					projection = optionsProjection;
				}
				break;
			case AUTH:
				queryBuilder.setTables("auth");
				if (projection == null) {
					projection = authProjection;
				}
				break;
			default:
				// An unknown URI, including one under another authority, gets null instead of an
				// exception.
				return null;
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		if(uriMatcher.match(uri) == OPTIONS) {
			return new ObservedCursor(this, cursor);
		}
		else {
			return cursor;
		}
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
    	int uriType = uriMatcher.match(uri);

    	switch (uriType) {
    		case PLACES:
    		{
    			SQLiteDatabase db = dbHelper.getWritableDatabase();
    			// On failure, such as a constraint violation, insert returns -1 instead of
    			// throwing, and the code then looks for an existing place with the same name.
    			long id = db.insert("locs", null, contentValues);
    			if(id == -1) {
    				String name = contentValues.getAsString("name");
    				long existingId = -1;
    				if(name != null) {
    					Cursor cursor = db.query("locs", new String[] {"_id"}, "name = ?", new String[] {name}, null, null, null);
    					try {
	    					if(cursor != null && cursor.moveToFirst()) {
					    		existingId = cursor.getLong(0);
	    					}
    					}
    					finally {
	    					if(cursor != null) {
	    						cursor.close();
	    					}
    					}
    				}

    				// When there is no name, or no row with that name, the insert is reported as
    				// failed by returning null.
    				if(existingId == -1) {
    					return null;
    				}

    				id = existingId;
    				//update the existing place.
    				db.update("locs", contentValues, "_id = ?", new String[] {Long.toString(id)});
    			}
    			return Uri.parse(CONTENT_OBSERVER_URI + "/locs/" + Long.toString(id));
    		}
    		case AUTH:
    		{
    			// host and parentKey are used only to find a row after a failed insert. key and
    			// secret are set to empty strings before anything is written.
    			String host = contentValues.getAsString("host");
    			String parentKey = contentValues.getAsString("parentKey");

    			if(host == null || parentKey == null) {
    				//both must be specified.
    				return null;
    			}

    			// The lock is held across the check and the insert, so two callers cannot both
    			// find the table empty and each insert a row.
    			synchronized(lock) {
	    			SQLiteDatabase db = dbHelper.getWritableDatabase();
	    			contentValues.put("key", "");
	    			contentValues.put("secret", "");

	    			//Only one row is kept: reuse it or insert a blank one
	    			long id = -1;
	    			try {
	    				Cursor cursor = db.query("auth", null, null, null, null, null, null);
	    				if(cursor.getCount() > 0) {
	    					//There is already one entry
	    					cursor.moveToFirst();
	    					// Column 0 of this unprojected query is taken as the id. When a row
	    					// exists nothing is written, and AUTH_URI is returned.
	    					id = cursor.getInt(0);
	    				}
	    				else {
	    					id = db.insert("auth", null, contentValues);
	    				}
	    			}
	    			catch(SQLiteConstraintException ex) {}

	    			// Reached when the insert failed or threw SQLiteConstraintException. The row
	    			// is then looked up by host and parentKey.
	    			if(id == -1) {
	    				Cursor cursor = db.query("auth", new String[]{"_id"}, "host = ? and parentKey = ?", new String[]{host, parentKey}, null, null, null);
	    				if(cursor != null) {
		    				try {
		    					if(cursor.moveToFirst()) {
		    						id = cursor.getLong(0);
		    					}
		    				}
		    				finally {
		    					cursor.close();
		    				}
	    				}
	    				else {
	    					id = -1;
	    				}

	    				if(id == -1) {
	    					//could not find entry to update
	    					return null;
	    				}

	    				//Does the entry have a real key already?
	    				cursor = db.query("auth", authProjection, "_id = ?", new String[] {String.valueOf(id)}, null, null, null);
	    				String secret = null;
	    				if(cursor != null) {
		    				try {
		    					if(cursor.moveToFirst()) {
		    						// Column 0 of authProjection is key, so this reads the key
		    						// value even though the variable is named secret.
		    						secret = cursor.getString(0);
		    					}
		    				}
		    				finally {
		    					cursor.close();
		    				}
	    				}

	    				// A non-empty key gives null. An empty or null key falls through to
	    				// AUTH_URI.
	    				if(secret != null && secret.length() > 0) {
	    					//already has a real key
	    					return null;
	    				}
	    			}
	    		}
    			return AUTH_URI;
    		}
    		default:
    			//insert not supported
    			return null;
    	}
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
    	// Only single places by id and auth rows can be deleted. Plain places, options and unknown
    	// URIs delete nothing and return 0.
    	switch (uriMatcher.match(uri)) {
    		case PLACE_ID:
    			return dbHelper.getWritableDatabase().delete("locs", "_id = ?", new String[] {uri.getLastPathSegment()});
    		case AUTH:
    			// The caller's selection is passed through as given, so a null selection removes
    			// every auth row.
    			return dbHelper.getWritableDatabase().delete("auth", selection, selectionArgs);
    	}
    	return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
    	String tableName = null;
    	switch (uriMatcher.match(uri)) {
    		case PLACES:
    			tableName = "locs";
    			break;
    		case PLACE_ID:
        		tableName = "locs";
    			// The id from the URI replaces any selection the caller passed, so places/5
    			// updates only row 5.
    			selection = "_id = ?";
    			selectionArgs = new String[] {uri.getLastPathSegment()};
    			break;
    		case OPTIONS:
    			tableName = "options";
    			break;
    		case AUTH:
    			tableName = "auth";
    			break;
    		default:
    			return 0;
    	}

    	int result = dbHelper.getWritableDatabase().update(tableName, values, selection, selectionArgs);
    	// Observers hear only about options updates that changed at least one row, and each
    	// receives the original URI.
    	if(uriMatcher.match(uri) == OPTIONS && result != 0) {
    		for(ContentObserver observer : observers) {
    			observer.dispatchChange(false, uri);
    		}
    	}
    	return result;
    }
}
