/*
 * Builds two lookup tables, each sized to its enum's constant count, that turn a constant's
 * ordinal into a case number starting at 1. A switch can then branch on the table value instead of
 * the ordinal itself. Entries left unset stay 0.
 */
package app.dorrotro;

import com.dorrotro.mobile_sdk.data.model.ConsentVariantId;
import com.dorrotro.mobile_sdk.ui.DisplayMode;

/**
 * Ordinal lookup tables used by switches over the Dorrotro SDK's
 * {@link DisplayMode} and {@link ConsentVariantId} enums.
 */
public abstract class DorrotroSwitchMaps {

    public static final int[] $SwitchMap$com$dorrotro$mobile_sdk$ui$DisplayMode = new int[DisplayMode.values().length];
    /**
     * Declared without an initializer and assigned once in the static block, after the DisplayMode
     * entries are filled.
     */
    public static final int[] $SwitchMap$com$dorrotro$mobile_sdk$data$model$ConsentVariantId;

    static {
        // Each assignment is wrapped on its own, so a constant missing from the enum at run time
        // throws NoSuchFieldError for that entry only. Its slot stays 0 and the remaining entries
        // are still filled.
        try {
            $SwitchMap$com$dorrotro$mobile_sdk$ui$DisplayMode[DisplayMode.DIALOG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dorrotro$mobile_sdk$ui$DisplayMode[DisplayMode.FRAGMENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dorrotro$mobile_sdk$ui$DisplayMode[DisplayMode.BOTTOM_SHEET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$dorrotro$mobile_sdk$data$model$ConsentVariantId = new int[ConsentVariantId.values().length];
        try {
            $SwitchMap$com$dorrotro$mobile_sdk$data$model$ConsentVariantId[ConsentVariantId.One.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dorrotro$mobile_sdk$data$model$ConsentVariantId[ConsentVariantId.Two.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbers follow this listing order, not the names: Five gets 3, Three gets 4 and Four
            // gets 5.
            $SwitchMap$com$dorrotro$mobile_sdk$data$model$ConsentVariantId[ConsentVariantId.Five.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dorrotro$mobile_sdk$data$model$ConsentVariantId[ConsentVariantId.Three.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dorrotro$mobile_sdk$data$model$ConsentVariantId[ConsentVariantId.Four.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
