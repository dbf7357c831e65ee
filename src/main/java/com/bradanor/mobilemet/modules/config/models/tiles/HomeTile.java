/*
 * Defines what every home-screen tile must expose: its size as an enum and as a string, its
 * content type and its label, plus the enums for sizes and types.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

public interface HomeTile {
    TileSize getSize();

    String getSizeString();
    Type getType();

    String getLabel();

    enum TileSize {
        QUARTER,
        HALF,
        FULL,
        UNKNOWN
    }

    enum Type {
        STD_ALERTS,
        STD_RSS,
        STD_TWITTER,
        STD_MAP,
        STD_WEB,
        STD_EXTWEB,
        STD_MEDIA,
        STD_UGC,
        STD_FORECAST,
        STD_ADS,
        STD_RSS_ARTICLE,
        STD_EXTAPP,
        STD_LIVESTREAM,
        STD_BRAZE
    }
}
