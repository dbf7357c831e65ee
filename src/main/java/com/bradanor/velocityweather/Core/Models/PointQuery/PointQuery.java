/*
 * An abstract base for a product's value at a point. Subclasses fix the non-null product code at
 * construction and supply the text through getDescription.
 */
package com.bradanor.velocityweather.Core.Models.PointQuery;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.APIModel;

/**
 * What a product shows at a point.
 */
public abstract class PointQuery implements APIModel {

    @NonNull
    public final String productCode;

    public PointQuery(@NonNull String productCode) {
        this.productCode = productCode;
    }

    public abstract String getDescription();
}
