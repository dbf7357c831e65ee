/*
 * Serves the connector's access key and secret from the prefs database, and each getter reads the
 * stored pair again on every call. When generation is on and the key is missing or empty, it
 * generates keys under the application lock using a double-checked lookup. Callers that wait on
 * the lock together therefore do not each generate.
 */
package startup;

import android.util.Pair;

import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.webapi.BaronWebConnector;
import com.sybemex.forecastsdk.utils.Logger;

/**
 * The access key of one host and app key, as stored in the prefs database. With generate set (1),
 * a missing key is fetched from the key store on first use; 0 only reads the stored key.
 */
public final class BaronAuthStore implements BaronWebConnector.AuthStore {
    public final SybeMexApplication application;
    public final String host;
    public final String parentKey;
    public final int generate;

    public BaronAuthStore(SybeMexApplication application, String host, String parentKey, int generate) {
        this.application = application;
        this.host = host;
        this.parentKey = parentKey;
        this.generate = generate;
    }

    final Pair<String, String> auth() {
        Pair<String, String> auth = application.getPrefsDatabase().getAuth(host, parentKey);
        // Any generate value other than 1 skips generation, not only 0.
        if ((auth == null || auth.first.isEmpty()) && generate == 1) {
            synchronized (application.lock) {
                // Read again inside the lock, because another thread may have generated keys while
                // this one waited.
                auth = application.getPrefsDatabase().getAuth(host, parentKey);
                if (auth == null || auth.first.isEmpty()) {
                    Logger.iLog("Startup::App", "requesting an access key", application);
                    application.getPrefsDatabase().generateNewAuthKeys(parentKey, host);
                    auth = application.getPrefsDatabase().getAuth(host, parentKey);
                }
            }
        }
        // If the lookup still fails, both getters return empty strings rather than null.
        return auth != null ? auth : new Pair<>("", "");
    }

    @Override
    public String getAccessKey() {
        return auth().first;
    }

    @Override
    public String getAccessKeySecret() {
        return auth().second;
    }
}
