/*
 * One SQLiteOpenHelper serves two databases, picked by an int passed to the constructor. Type 1
 * opens tilecache.db and every other type opens feeds.db. The type is kept in a field so that
 * onCreate and onUpgrade can pick a schema. Those two methods build the feed schema only when the
 * type is 0, and build the tile schema for every other value. An upgrade drops the tables and
 * rebuilds them through onCreate.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public final class FeedTileDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set once in the constructor; only the 0-versus-other split matters when tables are built or
     * dropped.
     */
    public final int type;

    // Type 1 opens the tile cache, any other type opens the feeds database.
    public FeedTileDatabaseHelper(Context context, int invoker) {
        // Name and version are picked inline because the super call must come first: invoker 1
        // gives schema version 5, invoker 0 gives version 1.
        super(context, invoker != 1 ? "feeds.db" : "tilecache.db", null, invoker != 1 ? 1 : 5);

        type = invoker;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        switch (type) {
            case 0:
                database.execSQL(
                        "CREATE TABLE feeds (" +
                        "_id       INTEGER PRIMARY KEY," +
                        "url      TEXT UNIQUE, " +
                        "etag     TEXT," +
                        "modified TEXT);");

                // The UNIQUE (guid, feed) ON CONFLICT IGNORE clause makes a second insert of the
                // same guid for the same feed a silent no-op, so the first row is kept. The date
                // column defaults to the insert time when it is left out.
                database.execSQL(
                        "CREATE TABLE items (" +
                        "_id      INTEGER PRIMARY KEY," +
                        "guid     TEXT NOT NULL," +
                        "feed     INTEGER, " +
                        "date     DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "url TEXT," +
                        "icon TEXT," +
                        "title TEXT," +
                        "author TEXT," +
                        "content TEXT," +
                        "description TEXT," +
                        "category TEXT," +
                        "url_mimetype TEXT," +
                        "UNIQUE (guid,feed) ON CONFLICT IGNORE);");

                break;

            default:
                // Any failure while creating the tile schema is logged and swallowed, so onCreate
                // still returns normally.
                try {
                    // The unique (product, level, x, y) constraint allows at most one image row
                    // per tile coordinate per product.
                    database.execSQL(
                            "create table tiles (" +
                                    BaseColumns._ID + " integer primary key autoincrement, " +
                                    "product integer not null,  " +
                                    "level integer not null, " +
                                    "x integer not null, " +
                                    "y integer not null, " +
                                    "image blob, " +
                                    "unique (product, level, x, y)" +
                                    ")");

                    database.execSQL(
                            "create table meta (" +
                                    BaseColumns._ID + " integer primary key, " +
                                    "revision integer not null" +
                                    ")");

                    // Seeds meta with a single row, _id 0 and revision 0, so later reads find a
                    // row to read or update.
                    ContentValues values = new ContentValues();
                    values.put(BaseColumns._ID, 0);
                    values.put("revision", 0);
                    database.insert("meta", null, values);
                } catch (Exception e) {
                    Log.e("onCreate", e.getLocalizedMessage());
                }
                break;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        switch (type) {
            case 0:
                // Any version change discards every stored feed and item, because both tables are
                // dropped before they are recreated empty.
                database.execSQL("DROP TABLE IF EXISTS feeds;");
                database.execSQL("DROP TABLE IF EXISTS items;");

                onCreate(database);

                break;
            default:
                // Cached tiles and the meta revision are lost too, and onCreate seeds revision 0
                // again.
                database.execSQL("drop table if exists tiles");
                database.execSQL("drop table if exists meta");
                onCreate(database);
                break;
        }
    }
}
