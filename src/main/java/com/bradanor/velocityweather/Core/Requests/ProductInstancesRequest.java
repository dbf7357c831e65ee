/*
 * Requests the list of available instances for a product code and configuration from
 * meta/tiles/product-instances. The limit goes both to the server as a query parameter and to
 * ProductInstanceParser, which trims the list again on the client, along with the maxHours window.
 * An optional cutoff is sent as older_than in a fixed GMT format. Every shorter constructor feeds
 * into the five-argument one with 0 or null defaults.
 */
package com.bradanor.velocityweather.Core.Requests;

import android.support.v4.media.CallbackDispatcher;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.JSONArrayOperation;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Parsers.Miscellaneous.ProductInstanceParser;
import com.bradanor.velocityweather.Utilities.Preconditions;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import util.CoordinateParameters;

public class ProductInstancesRequest extends APIProductRequest {

    private static String createPath(final String productCode, final String productConfig) {
        // The path is the fixed prefix, the product code, a slash and the configuration, joined by
        // CoordinateParameters.concat.
        return CoordinateParameters.concat("meta/tiles/product-instances/", productCode, "/", productConfig);
    }

    public final JSONArrayOperation operation;
    public final ProductInstanceParser parser;

    public ProductInstancesRequest(@NonNull final String productCode,
                                   @NonNull final String productConfig,
                                   @IntRange(from = 0) final int limit) {
        this(productCode, productConfig, limit, 0);
    }

    public ProductInstancesRequest(@NonNull final String productCode,
                                   @NonNull final String productConfig) {
        // Zero for both limit and maxHours means no limit parameter, no client-side cap and no
        // time window.
        this(productCode, productConfig, 0, 0);
    }

    public ProductInstancesRequest(@NonNull final String productCode,
                                   @NonNull final String productConfig,
                                   @IntRange(from = 0) final int limit,
                                   final int maxHours) {
        this(productCode, productConfig, limit, maxHours, null);
    }

    public ProductInstancesRequest(@NonNull final String productCode,
                                   @NonNull final String productConfig,
                                   @IntRange(from = 0) final int limit,
                                   final int maxHours,
                                   final ZonedDateTime timeOlderThan) {
        // The same limit reaches the server through createParameters and the parser below, so a
        // server that ignores limit still yields at most limit instances.
        super(createPath(productCode, productConfig), createParameters(limit, timeOlderThan));
        this.parser = new ProductInstanceParser(maxHours, limit);
        this.operation = new JSONArrayOperation();
    }

    private static APIParameters createParameters(final int limit, final ZonedDateTime timeOlderThan) {
        final APIParameters parameters = new APIParameters();
        // Only 0 is left out of the request, and a negative value would still be sent. The parser
        // treats any value of 0 or less as no cap.
        if (limit != 0) {
            parameters.put("limit", String.valueOf(limit));
        }
        if (timeOlderThan != null) {
            // The instant is shifted to GMT before formatting, so 14:05:00 at +02:00 is sent as
            // 12:05:00 followed by a literal Z.
            parameters.put("older_than", timeOlderThan.format(isoDateTimeFormatter));
        }
        return parameters;
    }

    /**
     * The quoted Z is literal text, not a zone pattern; withZone(GMT) is what makes the digits
     * match that suffix.
     */
    public static final DateTimeFormatter isoDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'").withZone(ZoneId.of("GMT"));

    public void executeAsync(@NonNull final APICallback<ProductInstanceArray> callback) {
        Preconditions.checkNotNull(callback, "callback cannot be null");

        // Kind 23 selects how CallbackDispatcher treats this request's array response.
        operation.executeAsync(getUrl(), new CallbackDispatcher(this, callback, 23, 0));
    }

    @Override
    public void onCancel() {
        // Cancels the JSON array operation started by executeAsync.
        operation.cancel();
    }

    @NonNull
    @Override
    public String toString() {
        // The text includes the signed URL, since getUrl signs it on each call.
        return "ProductInstancesRequest " + getUrl();
    }
}
