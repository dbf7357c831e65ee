/*
 * Holds two static int tables that turn a TileSize or Type constant into a fixed case number. The
 * slot at a constant's ordinal holds its number, so FULL, HALF and QUARTER read 1, 2 and 3, and
 * the twelve listed Type constants read 1 to 12 in the order written here. Both tables are filled
 * once, in the static initializer, and any constant not listed reads 0.
 */
package com.bradanor.mobilemet.modules.home.fragments;

import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;

/**
 * Ordinal lookup tables used by switches over {@link HomeTile.TileSize} and {@link HomeTile.Type}.
 */
public abstract class HomeTileSwitchMap {
    /**
     * Sized from values().length so every TileSize ordinal is a valid index; Java zero-fills the
     * array, which makes 0 the value for any constant without an entry below.
     */
    public static final int[] $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$TileSize = new int[HomeTile.TileSize.values().length];
    /**
     * Declared blank and final, so it must be assigned exactly once in the static block below,
     * which happens before any Type entry is written.
     */
    public static final int[] $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type;

    static {
        // Each store sits in its own try, so a NoSuchFieldError for one constant leaves only that
        // slot at 0 while the remaining entries still get filled and the class still loads.
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$TileSize[HomeTile.TileSize.FULL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$TileSize[HomeTile.TileSize.HALF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$TileSize[HomeTile.TileSize.QUARTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type = new int[HomeTile.Type.values().length];
        try {
            // Case numbers follow the order of these statements, not the ordinals: if STD_ALERTS
            // had ordinal 4, slot 4 would hold 1.
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_ALERTS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_FORECAST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_RSS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_TWITTER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_MAP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_WEB.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_EXTWEB.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_MEDIA.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_ADS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_EXTAPP.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_LIVESTREAM.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[HomeTile.Type.STD_BRAZE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
    }
}
