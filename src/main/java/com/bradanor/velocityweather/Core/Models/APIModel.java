package com.bradanor.velocityweather.Core.Models;

/**
 * What a parser makes of one item of the API's data.
 */
public interface APIModel {
}
