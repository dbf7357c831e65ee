// Stand-in for the Dorrotro consent SDK (not served): the consent screen variants.
package com.dorrotro.mobile_sdk.data.model;

public enum ConsentVariantId {
    One, Two, Three, Four, Five
}
