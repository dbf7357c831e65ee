package com.bradanor.velocityweather.Map.PointQuery;

/**
 * The point query of a weather map as a whole. WeatherMapbox only creates one; the queries of its
 * layers (TileProductPointQuery, NWSAlertsPointQuery) do the work.
 */
public final class WeatherMapPointQuery {
}
