/*
 * An immutable pair of product code and configuration, fixed at construction. It does not override
 * equals, so two legends compare by identity.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

/**
 * The legend of a product in one configuration.
 */
public class Legend {
    public final String productCode;
    public final String productConfig;

    public Legend(String productCode, String productConfig) {
        this.productCode = productCode;
        this.productConfig = productConfig;
    }
}
