/*
 * Builds one spaghetti-plot request at a time, adding an age limit only when one is set, and
 * reports through ListLoadCallback, so empty or failed answers reach onDataNotAvailable.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;
import com.bradanor.velocityweather.Core.Parsers.Tropical.SpaghettiPlotParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Map.Layers.ListLoadCallback;

/**
 * Loads the model tracks of the storms (reports/tropical/spaghetti) issued within maxAge hours;
 * 0 means any age.
 */
public class SpaghettiPlotsLoader {
    /**
     * Fixed per loader; zero or a negative value sends no max_age.
     */
    public final int maxAge;
    public TextProductRequest<APIList<SpaghettiPlot>> request;

    public SpaghettiPlotsLoader(int maxAge) {
        this.maxAge = maxAge;
    }

    public void getSpaghettiPlots(@NonNull final SpaghettiPlotsContract.LoadSpaghettiPlotsCallback callback) {
        // Cancels the previous request before replacing it.
        cancel();
        APIParameters parameters = new APIParameters();
        // Sent as maxAge times 60: 6 becomes 360.
        if (maxAge > 0) parameters.put("max_age", maxAge * 60);
        request = new TextProductRequest<>("reports/tropical/spaghetti", parameters, new SpaghettiPlotParser());
        request.executeAsync(new ListLoadCallback<APIList<SpaghettiPlot>>(callback::onSpaghettiPlotsLoaded, callback::onDataNotAvailable));
    }

    public void cancel() {
        // request is kept after cancelling, so calling again is allowed.
        if (request != null) request.cancel();
    }
}
