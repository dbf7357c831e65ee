/*
 * Runs one of four deferred actions, chosen by kind, on three untyped slots whose meaning depends
 * on that kind. Kind 0 replays a back-stack item through the router. Kinds 1 and 2 deliver an
 * error or a response to an API callback, but only if the request has not been canceled. Kind 3
 * starts three lookups for a map position, blocks the running thread until a shared latch reaches
 * zero, and then posts the filled pin data with its callback to the main looper.
 */
package app.routing;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;
import com.bradanor.mobilemet.modules.home.models.BackStackItem;
import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Methods.METARHelper;
import com.bradanor.velocityweather.Core.Requests.ProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layers.MetarPin.AlertsCallback;
import com.bradanor.velocityweather.Map.Layers.MetarPin.GeocodeCallback;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarCallback;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinContract;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.google.android.gms.maps.model.LatLng;

import app.startup.InstancesFetchTask;

import java.util.concurrent.CountDownLatch;

/**
 * Every kind casts first, second and third to fixed types, so a slot holding the wrong type fails
 * with ClassCastException inside run.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The argument order (first, kind, second, third) differs from the field order, so check call
     * sites against this signature.
     */
    public DispatchRunnable(Object first, int kind, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                ApplicationRouter router = (ApplicationRouter) first;
                BackStackItem item = (BackStackItem) second;
                AppCompatActivity activity = (AppCompatActivity) third;
                // The item's stored className, tag, title and args are passed through unchanged,
                // with false as the fifth argument.
                router.navigateTo(item.className, item.tag, item.title, item.args, false, activity);
                return;
            case 1:
                ProductRequest request = (ProductRequest) first;
                APICallback callback = (APICallback) second;
                Error e = (Error) third;
                // A request canceled before this runnable runs gets no callback at all.
                if (!request.canceled) {
                    callback.onError(e);
                }
                return;
            case 2:
                ProductRequest request3 = (ProductRequest) first;
                APICallback callback3 = (APICallback) second;
                if (!request3.canceled) {
                    // The third slot is handed to onResponse as an Object without a cast, so its
                    // type is left to the callback.
                    callback3.onResponse(third);
                }
                return;
            case 3:
                LatLng position = (LatLng) second;
                MetarPinContract.LoadMetarPinDataCallback callback4 = (MetarPinContract.LoadMetarPinDataCallback) third;
                // Waits for the METAR, alerts and geocoding requests, then delivers the result on the main thread.
                CountDownLatch countDownLatch = new CountDownLatch(3);
                MetarPinData metarPinData = new MetarPinData();
                // The same MetarPinData and latch go to all three callbacks, which fill the shared
                // object and receive the latch that holds the wait.
                METARHelper.getMETAR(position).executeAsync(new MetarCallback(metarPinData, countDownLatch));
                VelocityWeatherAPI.nwsAlerts().getAlerts(position).executeAsync(new AlertsCallback(metarPinData, countDownLatch));
                Geocoder.reverseGeocodeCoordinate(position, new GeocodeCallback(metarPinData, countDownLatch, position));
                try {
                    // If the wait is interrupted, only the stack trace is printed and the data is
                    // still posted, possibly before every lookup has filled it.
                    countDownLatch.await();
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                // The callback is reached through InstancesFetchTask with kind 4, queued on the
                // main looper instead of being called on this thread.
                new Handler(Looper.getMainLooper()).post(new InstancesFetchTask(metarPinData, callback4, 4));
                return;
            default:
                // Any kind other than 0 to 3 throws, naming the kind in the message.
                throw new UnsupportedOperationException("DispatchRunnable kind " + kind);
        }
    }
}
