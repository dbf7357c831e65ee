/*
 * Implements the forecast SDK's map-button and alerts-view callbacks by asking the application's
 * tab controller for a tab, and the Google Play task cancel and failure listeners by passing to
 * static helpers. The navigation methods reach the application and forecast objects through their
 * getInstance methods on each call, so those objects must exist before the handler is used. Only
 * onFailure looks at type. The map path stores the alert locations before requesting the tab,
 * which is the one order the class depends on.
 */
package androidx.media3.session;

import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.GPSManager;
import com.braze.location.GooglePlayLocationUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * BaronForecast's map-button and alerts-view handler: opens the map tab at the alert locations or
 * the alerts tab. Its location-task cancel and failure listeners are registered nowhere.
 * Each instance serves one behaviour. Methods that switch on type choose their branch by it, and
 * the other methods ignore it.
 */
public final class AlertNavigationHandler implements BaronForecast.MapButtonHandler, BaronForecast.AlertsViewHandler, OnCanceledListener, OnFailureListener {
    /**
     * Fixed at construction and read only by onFailure.
     */
    public final int type;

    public AlertNavigationHandler(int type) {
        this.type = type;
    }

    @Override // com.google.android.gms.tasks.OnCanceledListener
    public final void onCanceled() {
        // Does not look at type, so every cancel goes to the same handler.
        GPSManager.handleLocationCanceled();
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        // Only type 26 goes to b. Every other type, including unlisted ones, goes to e.
        switch (this.type) {
            case 26:
                // The exception is passed on unchanged.
                GooglePlayLocationUtils.b(exc);
                break;
            default:
                GooglePlayLocationUtils.e(exc);
                break;
        }
    }

    @Override // com.sybemex.forecastsdk.controllers.BaronForecast.AlertsViewHandler
    public final void showAlertsView() {
        // Takes no arguments, so the alerts tab opens with no chosen alert.
        SybeMexApplication.getInstance().tabController.requestTab(TabController.TabType.STD_ALERTS);
    }

    @Override // com.sybemex.forecastsdk.controllers.BaronForecast.MapButtonHandler
    public final void showMapAtLatLon(LatLng[] latLngArr) {
        // Looked up on each call rather than kept in a field.
        SybeMexApplication instance = SybeMexApplication.getInstance();
        // The locations are stored on the forecast singleton before the map tab is requested.
        BaronForecast.getInstance().setAlertLocations(latLngArr);
        instance.tabController.requestTab(TabController.TabType.STD_MAP);
    }
}
