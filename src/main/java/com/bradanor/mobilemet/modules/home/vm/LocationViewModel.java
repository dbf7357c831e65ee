/*
 * Keeps the home screen's list of saved locations and the index of the one being shown, both as
 * LiveData. Adding, removing and renewing each rebuild the list from BSLocationManager's ordered
 * list and post it, so observers get the new list later on the main thread. getLocations merges
 * the list and the index so observers see both together. startGeocodeCheck and stopGeocodeCheck
 * run a GeocodeCheckTask on a Timer every 30 seconds.
 */
package com.bradanor.mobilemet.modules.home.vm;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bradanor.mobilemet.modules.home.utils.LiveDataUtils;
import com.sybemex.forecastsdk.controllers.BSLocationManager;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

import java.util.Objects;

import java.util.List;
import java.util.Timer;

import locations.GeocodeCheckTask;
import locations.LocationPairCombiner;

public class LocationViewModel extends ViewModel {

    static public final String LOCATION_CURRENT_DISABLED= "currentLocationDisabled";
    static public final String LOCATION_CURRENT_ENABLED = "currentLocationEnabled";
    static public final String LOCATION_CURRENT_GEOCODED= "currentLocationGeocoded";
    static public final String LOCATION_CURRENT_NAME_CHANGED= "currentLocationNameChanged";
    static public final String LOCATION_CURRENT_CHANGED = "currentLocationDistanceChanged";
    static public final String LOCATION_CURRENT_UNDEFINED_NAME= "Location 0";

    static public final String ON_RESUME= "onResume";

    public final MutableLiveData<List<BSLocationModel>> locationList= new MutableLiveData<>();
    public final MutableLiveData<Integer> selectedIndex= new MutableLiveData<>(0);

    /**
     * Set by renewLocations when any location's actual name starts with "Location 0". While it is
     * false, renewLocations skips updates whose cause is LOCATION_CURRENT_CHANGED.
     */
    public boolean currentLocationUnnamed;

    public final BSLocationManager locationManager= new BSLocationManager();
    public Timer geocodeTimer;

    public void addLocation(BSLocationModel theModel) {
        List<BSLocationModel> ordered= locationManager.getOrderedLocationList(true);
        // A model nicknamed "Current Location" replaces the first entry with that nickname and
        // goes to the end of the list. Any other model is appended only when no entry has its
        // uuid, so adding the same location twice leaves one copy.
        if(Objects.equals(theModel.getNickName(), "Current Location")) {
            BSLocationModel current= ordered.stream().filter(m -> Objects.equals(m.getNickName(), "Current Location")).findFirst().orElse(null);
            if(current!= null) {
                ordered.remove(current);
            }
            ordered.add(theModel);
        } else {
            if(ordered.stream().filter(l->Objects.equals(l.getUuid(),theModel.getUuid())).toList().isEmpty()) ordered.add(theModel);
        }
        locationList.postValue(ordered);
    }

    public LiveData<Pair<List<BSLocationModel>,Integer>> getLocations() {
        // Pairs the posted list with the selected index through LocationPairCombiner, so a change
        // to either one reaches observers of the pair.
        return LiveDataUtils.combineWith(locationList,selectedIndex,new LocationPairCombiner());
    }

    public boolean isActiveLocation(BSWeatherLocationModel theModel) {
        List<BSLocationModel> locations=locationList.getValue();
        Integer selectedIndex=this.selectedIndex.getValue();
        if(null==selectedIndex) selectedIndex=0;
        // The match is by reference (==), so only the exact instance stored at the selected index
        // counts; an equal but separate model gives false. A null index counts as 0, and a null
        // list or an index past the end gives false, e.g. 2 locations with index 2.
        return null!=locations
                && locations.size()> selectedIndex
                && theModel==locations.get(selectedIndex);
    }

    public void removeLocation(String locationUuid) {
        List<BSLocationModel> ordered= locationManager.getOrderedLocationList(true);
        // The uuid match ignores case. If no entry matches, the manager's list is still posted
        // unchanged.
        BSLocationModel removed=ordered.stream().filter((loc)->loc.getUuid().equalsIgnoreCase(locationUuid)).findFirst().orElse(null);
        if(null!=removed) {
            ordered.remove(removed);
        }
        locationList.postValue(ordered);
    }

    public void renewLocations(String cause) {
        // Locks on the view model so the cause check, the post and the recount of the flag happen
        // as one step for each call.
        synchronized (LocationViewModel.this) {
            // Example: cause LOCATION_CURRENT_CHANGED while no location carries the placeholder
            // name returns here and posts nothing; any other cause always reposts.
            if (!currentLocationUnnamed && Objects.equals(cause, LOCATION_CURRENT_CHANGED)) {
                return;
            }
            List<BSLocationModel> currentOrdered = locationManager.getOrderedLocationList(true);
            locationList.postValue(currentOrdered);
            // The flag is rebuilt from scratch on each pass. Names ["Home", "Location 0"] set it
            // to true; ["Home", "Work"] leave it false.
            currentLocationUnnamed = false;
            for (BSLocationModel loc : currentOrdered) {
                if (loc.getActualName() != null && loc.getActualName().startsWith(LOCATION_CURRENT_UNDEFINED_NAME)) {
                    currentLocationUnnamed = true;
                }
            }
        }
    }

    public void setVisibleLocationIndex(int location) {
        // Posts only when the index differs from the current value. postValue applies later on the
        // main thread, so a second call made before then still compares against the old value.
        if(null==this.selectedIndex.getValue() || !Objects.equals(this.selectedIndex.getValue(),location)) { //avoid reinitializing
            this.selectedIndex.postValue(location);
        }
    }

    public void startGeocodeCheck() {
        // Cancels any earlier timer first, so only one check is ever scheduled. The first run
        // starts at once (delay 0) and then repeats every 30000 ms.
        stopGeocodeCheck();
        geocodeTimer=new Timer();
        geocodeTimer.schedule(new GeocodeCheckTask(this),0L,30000);
    }

    public void stopGeocodeCheck() {
        if(null!=geocodeTimer) {
            // A cancelled Timer cannot take new tasks, which is why startGeocodeCheck always makes
            // a new one.
            geocodeTimer.cancel();
            geocodeTimer=null;
        }
    }

}
