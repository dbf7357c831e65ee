package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.utils.RCValues;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinContract;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData;
import com.bradanor.velocityweather.Map.Layers.NationalFutureProduct.NationalFutureProductInstancesLoader;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureProductInstancesLoader;
import com.sybemex.forecastsdk.utils.Logger;
import com.elrifen.ElriFenClient;
import com.elrifen.impl.PluginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import comparators.LayerOrderComparator;

/**
 * A Runnable whose kind picks the work. Kind 1 loads the interstitial of the current
 * interstitial configuration into RCValues (first: RCValues, second: the activity). Kind 4 hands
 * the loaded pin data to its callback on the main thread, or tells it there is none when no METAR
 * was found (first: MetarPinData, second: the MetarPinContract.LoadMetarPinDataCallback). Kinds 5
 * and 7 run on a worker thread: they load the instances of a national future product's two
 * loaders (5) or of a past-and-future layer's past and future loaders (7), one after the other,
 * and hand them together, by date, to the InstancesCallback (second) with the forecast's issue
 * time, the second loader's marked forecast.
 * Kind 12 registers the classes of the ElriFen plugins (first) with their PluginManager (second).
 */
public final class InstancesFetchTask implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public InstancesFetchTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                RCValues values = (RCValues) first;
                AppCompatActivity activity = (AppCompatActivity) second;
                Context context = activity.getApplicationContext();
                InterstitialAd.load(context, values.interstitialConfig.adUnit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        values.interstitialAd = interstitialAd;
                        values.interstitialLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Logger.eLog("RCValues:InterAd", "interstitial failed to load: " + loadAdError.getMessage(), context);
                        values.interstitialAd = null;
                        values.interstitialLoading = false;
                    }
                });
                return;
            }
            case 4:
                MetarPinContract.LoadMetarPinDataCallback pinCallback = (MetarPinContract.LoadMetarPinDataCallback) second;
                if (((MetarPinData) first).condition == null) pinCallback.onDataNotAvailable();
                else pinCallback.onMetarPinDataLoaded((MetarPinData) first);
                return;
            case 5:
            case 7: {
                WMSProductInstancesDataSource[] loaders = kind == 5
                        ? new WMSProductInstancesDataSource[]{((NationalFutureProductInstancesLoader) first).primaryLoader, ((NationalFutureProductInstancesLoader) first).secondaryLoader}
                        : new WMSProductInstancesDataSource[]{((PastAndFutureProductInstancesLoader) first).pastLoader, ((PastAndFutureProductInstancesLoader) first).futureLoader};
                List<ProductInstance> merged = new ArrayList<>();
                String[] issued = new String[1];
                for (WMSProductInstancesDataSource loader : loaders) {
                    CountDownLatch latch = new CountDownLatch(1);
                    loader.requestProductInstances((instances, forecastIssuedTime) -> {
                        for (ProductInstance instance : instances) instance.forecast = loader == loaders[1];
                        merged.addAll(instances);
                        if (forecastIssuedTime != null) issued[0] = forecastIssuedTime;
                        latch.countDown();
                    });
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                merged.sort(new LayerOrderComparator(7));
                ((WMSProductInstancesDataSource.InstancesCallback) second).onInstancesLoaded(new ProductInstanceArray(merged, issued[0]), issued[0]);
                return;
            }
            case 12:
                for (Object each : (Collection<?>) first) {
                    ElriFenClient.Plugin plugin = (ElriFenClient.Plugin) each;
                    ((PluginManager) second).registerPluginClass(plugin.getClass(), plugin.getClass().getName());
                }
                return;
            default:
                throw new UnsupportedOperationException("InstancesFetchTask kind " + kind);
        }
    }
}
