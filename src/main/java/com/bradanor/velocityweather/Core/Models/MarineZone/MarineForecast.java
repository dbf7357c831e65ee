/*
 * Public, mutable fields holding one marine zone's forecast text, its zone, its name and its issue
 * time.
 */
package com.bradanor.velocityweather.Core.Models.MarineZone;

import com.bradanor.velocityweather.Core.Models.APIModel;

import java.util.Date;

public class MarineForecast implements APIModel {
    public String zone;
    public String name;
    public Date issued;
    public String text;
}
