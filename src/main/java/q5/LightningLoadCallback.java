package q5;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrikeArray;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;

/**
 * Hands a lightning request's answer to the layer's callback; nothing or an error is "no data".
 */
public class LightningLoadCallback implements APICallback<LightningStrikeArray> {
    public final LightningStrikesContract.LoadLightningStrikesCallback callback;

    public LightningLoadCallback(LightningStrikesContract.LoadLightningStrikesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(LightningStrikeArray strikes) {
        if (strikes == null || strikes.isEmpty()) callback.onDataNotAvailable();
        else callback.onLightningStrikesLoaded(strikes);
    }

    @Override
    public void onError(Error error) {
        callback.onDataNotAvailable();
    }
}
