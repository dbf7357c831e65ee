/*
 * Static table mapping each DisplayMode ordinal to a fixed case number for switch statements:
 * DIALOG to 1, FRAGMENT to 2 and BOTTOM_SHEET to 3. Any other constant keeps the array default of
 * 0.
 */
package app.consent.ui;

import com.dorrotro.mobile_sdk.ui.DisplayMode;

public abstract class DisplayModeSwitchMap {
    public static final int[] $SwitchMap$com$dorrotro$mobile_sdk$ui$DisplayMode;

    static {
        int[] switchMap = new int[DisplayMode.values().length];
        $SwitchMap$com$dorrotro$mobile_sdk$ui$DisplayMode = switchMap;
        // Each entry is guarded on its own, so a constant missing at runtime raises
        // NoSuchFieldError, is skipped, and leaves the other entries filled.
        try {
            switchMap[DisplayMode.DIALOG.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[DisplayMode.FRAGMENT.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            switchMap[DisplayMode.BOTTOM_SHEET.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
    }
}
