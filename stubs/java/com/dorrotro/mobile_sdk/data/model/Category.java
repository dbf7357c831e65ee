// Stand-in for the Dorrotro consent SDK (not served): the consent categories.
package com.dorrotro.mobile_sdk.data.model;

public enum Category {
    Essential, Marketing, Personalization, Analytics
}
