/*
 * Saves the default place configured in BaronForecast as a favorite location with alerts turned
 * on. addDefaultLocation first stores a GPS-permission flag in shared preferences. It then checks
 * that the default coordinates and names are present and that both coordinates parse. It builds a
 * BSFavoriteLocationModel, hands it to its BSAddLocationPlaceController and asks that controller
 * to save it. A failed save is reported in an alert dialog on the activity passed to the
 * constructor; success and parse errors are only logged.
 */
package com.sybemex.forecastsdk.ui.locations.addLocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.android.gms.maps.model.LatLng;

public class DefaultLocation {

    /**
     * The place set on this controller in addDefaultLocation and the save requested in
     * finishUpdateDefaultLocation both go to this same instance.
     */
    private final BSAddLocationPlaceController controller  = new BSAddLocationPlaceController();
    private final Context dialogContext;

    /**
     * context is the activity the startup runs on: the error dialog needs its window.
     */
    public DefaultLocation(Context context) {
        this.dialogContext = context;
    }

    /**
     * Listener for the dialog's OK button that does nothing; pressing a positive button already
     * dismisses an AlertDialog.
     */
    public static void onErrorDialogDismissed(final DialogInterface dialog, final int which) {
        // Do nothing
    }
    /**
     * Runs after controller.setLocation and asks the same controller to save that place. A
     * successful save is only logged; a failed save is logged and also shows an error dialog.
     */
    private void finishUpdateDefaultLocation(){
        final Context context = ApplicationContextManager.getInstance().getAppContext();
        controller.updateDefaultLocationForInput(new CompletionHandler() {
            @Override
            public void onSuccess() {
                Logger.iLog("DefaultLocation", "Default location added", context);

            }

            @Override
            public void onFailure(Throwable t) {
                presentError("Error","Could not save location. Please try again later.");
                Logger.iLog("DefaultLocation", "Could not save location. Please try again later.", context);
            }
        });

    }

    /**
     * The dialog is built on the activity given to the constructor; the application context has no
     * window to show it in.
     */
    private void presentError(final String title,
                              final String message) {
        new AlertDialog.Builder(dialogContext, R.style.AlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, DefaultLocation::onErrorDialogDismissed)
                .show();
    }

    public void addDefaultLocation(int foregroundGpsAccess ) {
        Context context = ApplicationContextManager.getInstance().getAppContext();
        Context applicationContext = ApplicationContextManager.getInstance().getAppContext();
        // The flag is written and committed synchronously before any validation. It is therefore
        // stored as true even when the default place is rejected below and nothing is saved.
        SharedPreferences defaultLocationServicesPermission = applicationContext.getSharedPreferences("DefaultPlaceConfiguration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = defaultLocationServicesPermission.edit();
        editor.putBoolean("gpsServicesPermissionAccess", true);
        editor.commit();
        final String locationLat = BaronForecast.getInstance().getDefaultLocLat();
        final String locationLon = BaronForecast.getInstance().getDefaultLocLon();
        final String displayName = BaronForecast.getInstance().getDefaultActualName();
        final String nickName = BaronForecast.getInstance().getDefaultLocNickName();
        Double defaultLocationLat = null;
        Double defaultLocationLon = null;
        boolean errorExists = false;
        // Any null or empty field, for example a blank nickname, ends the method without a log,
        // toast or dialog.
        if ((locationLat != null) && (locationLon != null) && (displayName != null) && (nickName != null)) {
            if (!locationLat.isEmpty() && !locationLon.isEmpty() && !displayName.isEmpty() && !nickName.isEmpty()) {
                // A value such as "12,5" makes Double.parseDouble throw. The error is logged, and
                // errorExists stops the place from being built.
                try {
                    defaultLocationLat = Double.parseDouble(locationLat);
                    defaultLocationLon = Double.parseDouble(locationLon);
                } catch (NumberFormatException nfe) {
                    Logger.iLog("DefLocCoordinate", "Wrong! Ignored", context);
                    errorExists= true;
                }
                if (!errorExists) {
                    final BSFavoriteLocationModel newPlace = new BSFavoriteLocationModel(new LatLng(defaultLocationLat, defaultLocationLon), null, displayName, nickName);
                    newPlace.setTimeZoneIsCorrect(true);
                    newPlace.geocodeTimezone();
                    // A value of 0 shows the device-location-disabled toast and 1 shows the
                    // permission-denied toast. Any other value shows no toast, and in every case
                    // the place is still saved.
                    switch (foregroundGpsAccess) {
                        case 0:
                            Toast.makeText(context, R.string.gps_device_location_disable, Toast.LENGTH_LONG).show();
                            break;
                        case 1:
                            Toast.makeText(context, R.string.gps_service_permission_denied, Toast.LENGTH_LONG).show();
                            break;
                    }
                    // The place is set and its alerts are switched on in the controller before
                    // finishUpdateDefaultLocation requests the save.
                    controller.setLocation(newPlace);
                    controller.toggleAlertsForLocation(true);
                    finishUpdateDefaultLocation();
                }
            }
        }
    }

}
