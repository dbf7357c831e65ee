package com.bradanor.mobilemet.utils.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.PrefsProvider;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.utils.Logger;

import java.io.IOException;

/**
 * The app's side of PrefsProvider: the stored options and the access keys of each host.
 */
public class MyPrefsDatabase {
    static final String TAG = "BaronWx:Prefs";
    public final SybeMexApplication application;

    public MyPrefsDatabase(SybeMexApplication application) {
        this.application = application;
    }

    /**
     * Loads the stored options and applies the unit choice; returns them, or null when none were
     * stored.
     */
    public ContentValues getOptions() {
        try (Cursor cursor = application.getContentResolver().query(PrefsProvider.OPTIONS_URI, new String[]{"usemetric", "tab"}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            ContentValues options = new ContentValues();
            options.put("usemetric", cursor.getInt(0));
            options.put("tab", cursor.getString(1));
            BaronForecast.getInstance().setForecastUnits(cursor.getInt(0) != 0 ? BaronForecast.BSForecastUnits.Metric : BaronForecast.BSForecastUnits.English);
            return options;
        }
    }

    /**
     * The stored access key and secret of the host and app key, or null when none is stored.
     */
    public Pair<String, String> getAuth(String host, String parentKey) {
        try (Cursor cursor = application.getContentResolver().query(PrefsProvider.AUTH_URI, PrefsProvider.authProjection, "host = ? and parentKey = ?", new String[]{host, parentKey}, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            return new Pair<>(cursor.getString(0), cursor.getString(1));
        }
    }

    /**
     * Gets a new access key from the key store and stores it for the host and app key.
     */
    public void generateNewAuthKeys(String parentKey, String host) {
        try {
            String[] keys = application.getBaronWebConnector().requestAccessKey();
            ContentValues row = new ContentValues();
            row.put("host", host);
            row.put("parentKey", parentKey);
            application.getContentResolver().insert(PrefsProvider.AUTH_URI, row);
            ContentValues auth = new ContentValues();
            auth.put("key", keys[0]);
            auth.put("secret", keys[1]);
            application.getContentResolver().update(PrefsProvider.AUTH_URI, auth, "host = ? and parentKey = ?", new String[]{host, parentKey});
        } catch (IOException e) {
            Logger.eLog(TAG, "no new access key: " + e, application);
        }
    }
}
