/*
 * Public, mutable fields that start at 0, null and false until a parser sets them.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import com.bradanor.velocityweather.Core.Models.APIModel;

/**
 * The offset from UTC in force at a place and time.
 */
public class UTCOffset implements APIModel {
    public int offsetSeconds;
    public String timeZone;
    public boolean dst;
}
