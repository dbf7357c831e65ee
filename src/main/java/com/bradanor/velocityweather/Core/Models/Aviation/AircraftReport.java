/*
 * Adds no fields, and only its type sets it apart from other AviationReports.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

public class AircraftReport extends AviationReport {
}
