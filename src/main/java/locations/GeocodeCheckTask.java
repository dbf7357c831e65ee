package locations;

import com.bradanor.mobilemet.modules.home.vm.LocationViewModel;

import java.util.TimerTask;

/**
 * While the device location still has no place name, publishes the locations again so the name
 * shows once the geocode has found it.
 */
public final class GeocodeCheckTask extends TimerTask {
    public final LocationViewModel viewModel;

    public GeocodeCheckTask(LocationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        if (viewModel.currentLocationUnnamed) {
            viewModel.renewLocations(LocationViewModel.LOCATION_CURRENT_GEOCODED);
        }
    }
}
