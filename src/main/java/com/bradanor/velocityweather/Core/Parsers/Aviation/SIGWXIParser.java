/*
 * A parser for SIGWX and SIGWXArray: AviationReportParser does the work, given the constructors of
 * both types.
 */
package com.bradanor.velocityweather.Core.Parsers.Aviation;

import com.bradanor.velocityweather.Core.Models.Aviation.SIGWX;
import com.bradanor.velocityweather.Core.Models.Aviation.SIGWXArray;

public class SIGWXIParser extends AviationReportParser<SIGWX, SIGWXArray> {

    public SIGWXIParser() {
        super(SIGWX::new, SIGWXArray::new);
    }
}
