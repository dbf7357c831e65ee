/*
 * Public, mutable strings for one marine zone's identifier, name and office.
 */
package com.bradanor.velocityweather.Core.Models.MarineZone;

import com.bradanor.velocityweather.Core.Models.APIModel;

public class MarineZone implements APIModel {
    public String identifier;
    public String name;
    public String office;
}
