package app.weather;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;

import com.bradanor.mobilemet.utils.PrefsProvider;

/**
 * A query result of PrefsProvider whose content observers hear the provider's option changes.
 */
public final class ObservedCursor extends CursorWrapper {
    public final PrefsProvider provider;

    public ObservedCursor(PrefsProvider provider, Cursor cursor) {
        super(cursor);
        this.provider = provider;
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        synchronized (provider.lock) {
            provider.observers.add(observer);
        }
        super.registerContentObserver(observer);
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        synchronized (provider.lock) {
            provider.observers.remove(observer);
        }
        super.unregisterContentObserver(observer);
    }
}
