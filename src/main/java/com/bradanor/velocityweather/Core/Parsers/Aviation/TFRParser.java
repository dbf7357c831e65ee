/*
 * Only supplies TFR and TFRArray constructors to AviationReportParser; all other behaviour comes
 * from that superclass.
 */
package com.bradanor.velocityweather.Core.Parsers.Aviation;

import com.bradanor.velocityweather.Core.Models.Aviation.TFR;
import com.bradanor.velocityweather.Core.Models.Aviation.TFRArray;

public class TFRParser extends AviationReportParser<TFR, TFRArray> {

    public TFRParser() {
        super(TFR::new, TFRArray::new);
    }
}
