/*
 * A timer task that fills in the device location's name by reverse geocoding. On each run it
 * queries the Geocoder only while the view model marks the current location as unnamed and a
 * usable device location exists. onComplete reads the device location again, since it may have
 * changed or been disabled meanwhile. It then names the location from the first placemark, saves
 * it and tells the view model to renew its locations.
 */
package locations;

import androidx.annotation.NonNull;

import com.bradanor.mobilemet.modules.home.vm.LocationViewModel;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;

import java.util.TimerTask;

/**
 * While the device location still has no place name, names it after the city nearest it and
 * publishes the locations again so the name shows.
 */
public final class GeocodeCheckTask extends TimerTask implements Geocoder.OnGeocodeCompletionCallback {
    public final LocationViewModel viewModel;

    public GeocodeCheckTask(LocationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        BSDeviceLocationModel device = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
        if (viewModel.currentLocationUnnamed && device != null) {
            Geocoder.reverseGeocodeCoordinate(device.getCoordinate(), this);
        }
    }

    @Override
    public void onComplete(@NonNull PlacemarkArray placemarks) {
        BSDeviceLocationModel device = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
        if (device == null || placemarks.isEmpty()) return;
        Placemark place = placemarks.get(0);
        // With a state short name this gives "City, ST"; without one, the state object itself is
        // appended; with no state at all, only the city is used.
        device.setActualName(place.state == null ? place.city : place.city + ", " + (place.state.getShortName() != null ? place.state.getShortName() : place.state));
        device.save();
        viewModel.renewLocations(LocationViewModel.LOCATION_CURRENT_GEOCODED);
    }

    /**
     * Nothing changes; the next run asks again as long as the name is still missing.
     */
    @Override
    public void onDataNotAvailable() {
    }
}
