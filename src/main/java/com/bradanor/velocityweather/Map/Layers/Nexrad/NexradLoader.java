/*
 * Loads the NEXRAD site list once per process and checks single sites for scans, each over a plain
 * HTTP GET to a TextProductRequest's URL. Station checks run on a new thread each and post to the
 * main looper, where only the latest request's answer is delivered.
 */
package com.bradanor.velocityweather.Map.Layers.Nexrad;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Radar;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.Parsers.Miscellaneous.RadarParser;
import com.bradanor.webapi.HostOverride;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The NEXRAD sites (reports/nexrad/all, fetched once) and whether a site has a scan of a product
 * (reports/nexrad/station/{id}). The requests run on worker threads; answers come on the main
 * thread.
 */
public class NexradLoader {
    /**
     * Shared by all instances; stays null until a fetch returns at least one site.
     */
    private static List<Radar> radars;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Thread stateWorker;

    /** The sites; the first call waits for the fetch (off the calling thread). */
    public synchronized List<Radar> getNexradRadars() {
        if (radars == null) {
            List<Radar> loaded = new ArrayList<>();
            // The request object only supplies the URL; get() reads the body and its data array is
            // parsed. Any failure leaves loaded empty.
            Thread worker = new Thread(() -> {
                try {
                    JSONObject answer = get(new TextProductRequest<>("reports/nexrad/all", new APIParameters(), new RadarParser()).getUrl());
                    loaded.addAll((List<Radar>) new RadarParser().parse(answer.getJSONArray("data")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            worker.start();
            try {
                // Blocks the caller until the fetch ends; if interrupted, the flag is set again
                // and whatever loaded holds is used.
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // An empty result is not cached, so radars stays null and the next call fetches again.
            if (loaded.isEmpty()) return Collections.emptyList();
            radars = loaded;
        }
        return radars;
    }

    public void getNexradStationState(@NonNull String stationId, @NonNull String productCode, @NonNull String productConfig,
                                      @NonNull NexradLayerContract.StationStateCallback callback) {
        APIParameters parameters = new APIParameters("product", productCode);
        parameters.put("config", productConfig);
        String url = new TextProductRequest<>("reports/nexrad/station/" + stationId, parameters, new RadarParser()).getUrl();
        final Thread[] worker = new Thread[1];
        worker[0] = new Thread(() -> {
            boolean hasData = false;
            String time = null;
            Exception failure = null;
            try {
                JSONObject station = get(url).getJSONObject("data");
                // Missing fields give hasData false and a null time; an exception is kept and
                // passed to the callback instead of thrown.
                hasData = station.optBoolean("has_data");
                time = station.optString("time", null);
            } catch (Exception e) {
                failure = e;
            }
            boolean answer = hasData;
            String timestamp = time;
            Exception exception = failure;
            main.post(() -> {
                // only the answer of the latest request, unless cancelled
                if (stateWorker == worker[0]) callback.onStationState(answer, timestamp, stationId, exception);
            });
        });
        // Set before start, so the posted check compares against this thread.
        stateWorker = worker[0];
        worker[0].start();
    }

    public void cancel() {
        // Drops pending answers without stopping the threads; their requests still run to the end.
        stateWorker = null;
    }

    /**
     * Reads the whole body as UTF-8 JSON from the rewritten URL; a non-success status makes
     * getInputStream throw, and finally always disconnects.
     */
    private static JSONObject get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HostOverride.rewrite(url)).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
