/*
 * Adapts the layer's strike callback to ListLoadCallback by passing two method references: one for
 * a loaded list and one for no data. Both references are bound to the given callback when the
 * object is built.
 */
package q5;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrikeArray;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Map.Layers.ListLoadCallback;

/**
 * Hands a lightning request's answer to the layer's callback; nothing or an error is "no data".
 */
public class LightningLoadCallback extends ListLoadCallback<LightningStrikeArray> {

    public LightningLoadCallback(LightningStrikesContract.LoadLightningStrikesCallback callback) {
        super(callback::onLightningStrikesLoaded, callback::onDataNotAvailable);
    }
}
