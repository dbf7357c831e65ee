package com.bradanor.velocityweather.Core.Requests;

import android.support.v4.media.CallbackDispatcher;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.JSONObjectOperation;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.Parsers.PointQuery.PointQueryParser;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;

public class PointDataRequest extends APIProductRequest {

    /**
     * For example, product code "p", config "c" and time "t" give the path "point/p/c/t".
     */
    private static String createPath(final String productCode, final String productConfig, final String time) {
        final StringBuilder builder = new StringBuilder();
        builder.append("point/").append(productCode).append("/").append(productConfig).append("/").append(time);
        return builder.toString();
    }

    /**
     * Built from the product code so that the response is parsed for that product.
     */
    public final PointQueryParser parser;
    /**
     * Owned by this request; onCancel cancels it.
     */
    public final JSONObjectOperation operation;

    public PointDataRequest(@NonNull final String productCode,
                            @NonNull final String productConfig,
                            @NonNull final String time,
                            @Nullable final String validTime,
                            @NonNull final LatLng coordinate) {
        // The path and parameters are built before the null checks below run, because super() must
        // come first in a Java constructor.
        super(createPath(productCode, productConfig, time), createParameters(coordinate, validTime));

        Preconditions.checkNotNull(productCode, "productCode cannot be null");
        Preconditions.checkNotNull(productConfig, "productConfig cannot be null");
        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");
        Preconditions.checkNotNull(time, "time cannot be null");

        this.parser = new PointQueryParser(productCode);
        this.operation = new JSONObjectOperation();
    }

    /**
     * The coordinate is sent as decimal strings, for example latitude 35.5 becomes "35.5".
     * valid_time is added only when it is non-null and non-empty.
     */
    private static APIParameters createParameters(final LatLng coordinate, final String validTime) {
        final APIParameters parameters = new APIParameters();
        parameters.put("lat", Double.toString(coordinate.latitude));
        parameters.put("lon", Double.toString(coordinate.longitude));
        if (!TextUtils.isEmpty(validTime)) {
            parameters.put("valid_time", validTime);
        }
        return parameters;
    }

    /**
     * Overloads rather than overrides, with a callback typed to PointQuery.
     */
    public void executeAsync(@NonNull final APICallback<PointQuery> apiCallback) {
        Preconditions.checkNotNull(apiCallback, "callback cannot be null");

        // Response parsing and callback dispatch happen inside CallbackDispatcher (kind 22).
        this.operation.executeAsync(this.getUrl(), new CallbackDispatcher(this, apiCallback, 22, 0));
    }

    @Override
    public void onCancel() {
        // Called from ProductRequest.cancel after the canceled flag is set.
        this.operation.cancel();
    }
}
