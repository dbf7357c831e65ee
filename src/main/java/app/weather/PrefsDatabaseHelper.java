package app.weather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradanor.mobilemet.utils.PrefsProvider;

/**
 * prefs.db of PrefsProvider: saved places (locs), the single options row and the access keys
 * (auth).
 */
public final class PrefsDatabaseHelper extends SQLiteOpenHelper {
    public final PrefsProvider provider;

    public PrefsDatabaseHelper(PrefsProvider provider, Context context) {
        super(context, "prefs.db", null, 1);
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table locs (_id integer primary key autoincrement, name text unique, lat real, lon real, country text)");
        db.execSQL("create table options (usemetric integer default 0, tab text, place integer, satellite integer default 0, product text, legends integer default 1, gpsmode integer default 0)");
        db.execSQL("insert into options (usemetric) values (0)");
        db.execSQL("create table auth (_id integer primary key autoincrement, host text, parentKey text, key text, secret text, unique (host, parentKey))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
