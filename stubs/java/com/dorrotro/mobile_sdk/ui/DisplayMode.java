// Stand-in for the Dorrotro consent SDK (not served): how a consent screen is shown.
package com.dorrotro.mobile_sdk.ui;

public enum DisplayMode {
    DIALOG, FRAGMENT, BOTTOM_SHEET
}
