/*
 * Abstract ClusterItem that adds no members; concrete subclasses implement everything.
 */
package map.layers;

import com.bradanor.velocityweather.Utilities.clustering.ClusterItem;

public abstract class ClusterItemBase implements ClusterItem {
}
