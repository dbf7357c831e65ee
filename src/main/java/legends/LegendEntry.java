/*
 * An immutable record that pairs a legend with its title and with the product code and
 * configuration it belongs to.
 */
package legends;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Legend;

/**
 * A legend the legends bar shows: its title, the product and the legend.
 */
public final class LegendEntry {
    public final String title;
    public final String productCode;
    public final String productConfig;
    public final Legend legend;

    public LegendEntry(String title, String productCode, String productConfig, Legend legend) {
        this.title = title;
        this.productCode = productCode;
        this.productConfig = productConfig;
        this.legend = legend;
    }
}
