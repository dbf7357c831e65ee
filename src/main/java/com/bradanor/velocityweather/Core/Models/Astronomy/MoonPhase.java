/*
 * Immutable holder for one phase name, set in the constructor and read through type.
 */
package com.bradanor.velocityweather.Core.Models.Astronomy;

/**
 * The moon's phase on a day, named as the API names it (e.g. "Waxing Crescent").
 */
public class MoonPhase {
    public final String type;

    public MoonPhase(String type) {
        this.type = type;
    }
}
