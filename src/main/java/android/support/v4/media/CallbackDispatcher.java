/*
 * Routes asynchronous completions to a handler chosen by the kind number fixed at construction,
 * and every branch casts first and second to the types that kind needs, so a caller that passes
 * the wrong objects fails with a ClassCastException. Weather-API responses are parsed and handed
 * to the request's own handleResult or handleError along with the caller's APICallback.
 * Completion-handler outcomes either refresh the notification temperature or pass straight through
 * to second. A location-only instance blocks a thread until a device location arrives. An invalid
 * METAR condition makes onResponse start searchAround on a new thread, which runs one
 * MetarRunnable per radius and waits on a semaphore that kind 21's onResponse or onError releases.
 */
package android.support.v4.media;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.APIModel;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Requests.METARRequest;
import com.bradanor.velocityweather.Core.Requests.MetarRunnable;
import com.bradanor.velocityweather.Core.Requests.PointDataRequest;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.mobilemet.services.NotificationTempUpdater;
import com.sybemex.forecastsdk.controllers.BSDeviceManagerListener;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.utils.Logger;

import android.content.Context;
import android.location.Location;

import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dispatcher of several callbacks, by kind; most are the response callbacks of the weather-API
 * requests. 20: METARRequest (falls back to the stations around when the nearest one has no usable
 * condition); 21: one radius step of that fallback (MetarRunnable); 22: PointDataRequest; 23:
 * ProductInstancesRequest; 24: TextProductRequest; 26: a tile load of map.tiles.TileLoader (first:
 * the TileState it was started under, second: the TileKey), no callback. 18: the note bar's refresh
 * of the device conditions (first: the NoteBarUpdateTimer, second: the context) puts the new
 * temperature in the notification. Made with a device location alone, it is ImageUploadService's
 * location waiter (awaitDeviceLocation()). 16: the saved places loaded for a push (first: the
 * messaging service, second: its LocationLoadCallback, told the outcome).
 */
public final class CallbackDispatcher implements APICallback, CompletionHandler {

    /** How long awaitDeviceLocation() waits for a device location with coordinates. */
    public static final long LOCATION_WAIT_MS = 30000;

    /**
     * Radii searched in turn by the METAR fallback.
     */
    public static final float[] METAR_FALLBACK_RANGES = {50f, 100f, 200f};

    /**
     * Its type depends on the kind: a request, the note bar timer or a tile state. It is null for
     * the location waiter.
     */
    public final Object first;
    /**
     * Its type depends on the kind: the APICallback, CompletionHandler, Semaphore, Context or tile
     * key that results go to.
     */
    public final Object second;
    /**
     * Chooses the branch in every callback method. It is 0 for the location waiter, a kind that no
     * branch names.
     */
    public final int kind;

    public CallbackDispatcher(Object first, Object second, int kind) {
        this(first, second, kind, 0);
    }

    /**
     * The fourth argument is not stored, and both constructors leave deviceLocation and
     * deviceListener null.
     */
    public CallbackDispatcher(Object first, Object second, int kind, int unused) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    /** The location waiter's device location, replaced as the device moves. */
    public BSDeviceLocationModel deviceLocation;
    /** The location waiter's device listener (DeviceChangeCallback kind 1), made by its user. */
    public BSDeviceManagerListener deviceListener;

    /**
     * Builds the location waiter as kind 0 with no first or second. If the starting location
     * already has coordinates, awaitDeviceLocation returns at once.
     */
    public CallbackDispatcher(BSDeviceLocationModel deviceLocation) {
        this(null, null, 0);
        this.deviceLocation = deviceLocation;
    }

    /**
     * Synchronized so that the write and notifyAll happen under the monitor that
     * awaitDeviceLocation waits on. Every change wakes the waiter, which checks the coordinates
     * itself.
     */
    public synchronized void deviceLocationChanged(BSDeviceLocationModel location) {
        deviceLocation = location;
        notifyAll();
    }

    /**
     * The device's position, waiting up to LOCATION_WAIT_MS for one with coordinates; null when
     * none came.
     */
    public synchronized Location awaitDeviceLocation() throws InterruptedException {
        // A fixed deadline rather than a fixed wait, so a spurious or early wakeup only shortens
        // the time that remains.
        long end = System.currentTimeMillis() + LOCATION_WAIT_MS;
        // Loops until a location with valid coordinates is present or no time remains. For
        // example, a wakeup after 12 s with no coordinates waits again for about 18 s. The left >
        // 0 test keeps the loop from ever calling wait(0), which would block with no limit.
        for (long left = LOCATION_WAIT_MS; (deviceLocation == null || !deviceLocation.hasValidCoordinates()) && left > 0; left = end - System.currentTimeMillis()) {
            wait(left);
        }
        // Checked again after the loop, because the loop also ends on timeout.
        if (deviceLocation == null || !deviceLocation.hasValidCoordinates()) {
            return null;
        }
        // Only latitude and longitude are copied into the new Location, under a fixed provider
        // label.
        Location location = new Location("device");
        location.setLatitude(deviceLocation.getCoordinate().latitude);
        location.setLongitude(deviceLocation.getCoordinate().longitude);
        return location;
    }

    @Override
    public void onSuccess() {
        // Kind 18 refreshes the notification temperature using the Context held in second. Every
        // other kind forwards the success to second as a CompletionHandler.
        if (kind == 18) {
            NotificationTempUpdater.updateNotificationTemp((Context) second, true);
        } else {
            ((CompletionHandler) second).onSuccess();
        }
    }

    @Override
    public void onFailure(Throwable exception) {
        // Kind 18 only logs the failure, without the exception's text, and leaves the notification
        // as it was.
        if (kind == 18) {
            Logger.eLog("BaronWx:NoteBarTemp", "device conditions not refreshed", (Context) second);
        } else {
            ((CompletionHandler) second).onFailure(exception);
        }
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            // A nearest-station condition that passes isValidCondition goes straight to the
            // caller. Otherwise it is kept as previousCondition, the fallback result, and the
            // radius search runs on a new thread so that this callback never blocks on the
            // semaphores.
            case 20: {
                METARRequest request = (METARRequest) first;
                Condition condition = (Condition) request.parseJsonResponse((JSONObject) response);
                if (METARRequest.isValidCondition(condition)) {
                    request.handleResult((APICallback) second, condition);
                } else {
                    request.previousCondition = condition;
                    new Thread(this::searchAround).start();
                }
                return;
            }
            // Stores the first valid condition in the list on the request. The semaphore is
            // released even when no condition is valid, so searchAround wakes up in every case.
            case 21: {
                METARRequest request = (METARRequest) first;
                for (Object condition : (List) response) {
                    if (METARRequest.isValidCondition((Condition) condition)) {
                        request.condition = (Condition) condition;
                        break;
                    }
                }
                ((Semaphore) second).release();
                return;
            }
            // A null parse result is turned into an error, so the caller hears back through
            // exactly one of handleResult or handleError.
            case 22: {
                PointDataRequest request = (PointDataRequest) first;
                PointQuery query = request.parser.parse((JSONObject) response);
                if (query == null) {
                    request.handleError((APICallback) second, new Error("no point data"));
                } else {
                    request.handleResult((APICallback) second, query);
                }
                return;
            }
            // Same pattern as kind 22, but the parser reads a JSON array.
            case 23: {
                ProductInstancesRequest request = (ProductInstancesRequest) first;
                ProductInstanceArray instances = request.parser.parse((JSONArray) response);
                if (instances == null) {
                    request.handleError((APICallback) second, new Error("no product instances"));
                } else {
                    request.handleResult((APICallback) second, instances);
                }
                return;
            }
            // Parsed by the request itself rather than by a separate parser, with the same
            // null-to-error rule.
            case 24: {
                TextProductRequest request = (TextProductRequest) first;
                APIModel model = request.parseJsonResponse((JSONObject) response);
                if (model == null) {
                    request.handleError((APICallback) second, new Error("no data"));
                } else {
                    request.handleResult((APICallback) second, model);
                }
                return;
            }
        }
    }

    @Override
    public void onError(Error error) {
        // Kind 21 records the error for searchAround to report if no radius finds a condition,
        // then releases the semaphore so the search goes on. The request kinds pass the error to
        // handleError, and any other kind ignores it.
        switch (kind) {
            case 21:
                ((METARRequest) first).error = error;
                ((Semaphore) second).release();
                return;
            case 20:
            case 22:
            case 23:
            case 24:
                ((com.bradanor.velocityweather.Core.Requests.ProductRequest) first).handleError((APICallback) second, error);
        }
    }

    /**
     * Kind 20, off the main thread: one radius after another until a station has a usable
     * condition; else the nearest station's condition, else the error.
     */
    private void searchAround() {
        // Runs each MetarRunnable on this thread, then blocks on a new zero-permit semaphore until
        // that step's kind-21 response or error releases it. The loop stops early once a condition
        // is found or the request is canceled. For example, with no valid station within 50 and
        // one within 100, the 200 radius is never searched.
        METARRequest request = (METARRequest) first;
        for (float range : METAR_FALLBACK_RANGES) {
            Semaphore semaphore = new Semaphore(0);
            new MetarRunnable(request, range, semaphore).run();
            // Uninterruptible, so an interrupt cannot end the wait before the step reports.
            semaphore.acquireUninterruptibly();
            if (request.condition != null || request.isCanceled()) {
                break;
            }
        }
        // A found condition comes first. If there is none, the invalid nearest-station condition
        // from kind 20 is still delivered. Only when both are null does the recorded error, or a
        // generic one, go to the caller.
        Condition result = request.condition != null ? request.condition : request.previousCondition;
        if (result != null) {
            request.handleResult((APICallback) second, result);
        } else {
            request.handleError((APICallback) second, request.error != null ? request.error : new Error("no METAR"));
        }
    }
}
