/*
 * Checks the two databases FeedTileDatabaseHelper opens, chosen by its second constructor
 * argument. With 0 it opens feeds.db, whose items table keeps one row per guid and feed. With 1 it
 * opens a tile cache whose single meta row survives an upgrade, while its tiles are dropped. Rows
 * are counted with raw SQL.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedTileDatabaseHelperTest {

    private static long count(SQLiteDatabase db, String table) {
        // try-with-resources closes the cursor. COUNT(*) always yields one row, so the result of
        // moveToFirst needs no check.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void feedsDatabaseSkipsARepeatedItemOfAFeed() {
        SQLiteDatabase db = new FeedTileDatabaseHelper(RuntimeEnvironment.getApplication(), 0).getWritableDatabase();
        ContentValues item = new ContentValues();
        item.put("guid", "g1");
        item.put("feed", 1);
        db.insert("items", null, item);
        db.insert("items", null, item);
        item.put("feed", 2);
        db.insert("items", null, item);
        // Three inserts give two rows: the second insert of guid g1 with feed 1 is rejected, while
        // the same guid with feed 2 is kept.
        assertEquals(2, count(db, "items"));
        assertEquals("feeds.db", new java.io.File(db.getPath()).getName());
    }

    @Test
    public void tileCacheStartsWithItsRevisionRowAndAnUpgradeEmptiesIt() {
        FeedTileDatabaseHelper helper = new FeedTileDatabaseHelper(RuntimeEnvironment.getApplication(), 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(1, count(db, "meta"));
        ContentValues tile = new ContentValues();
        tile.put("product", 1);
        tile.put("level", 2);
        tile.put("x", 3);
        tile.put("y", 4);
        db.insert("tiles", null, tile);
        assertEquals(1, count(db, "tiles"));
        helper.onUpgrade(db, 5, 6);
        assertEquals(0, count(db, "tiles"));
        assertEquals(1, count(db, "meta"));
    }
}
