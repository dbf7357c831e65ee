/*
 * Combines the two live values into one pair and clamps the index.
 */
package locations;

import android.util.Pair;

import com.bradanor.mobilemet.modules.home.utils.LiveDataUtils;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.List;

/**
 * Pairs the location list with the selected index, kept inside the list once locations are
 * removed.
 */
public final class LocationPairCombiner implements LiveDataUtils.Combine<List<BSLocationModel>, Integer, Pair<List<BSLocationModel>, Integer>> {
    @Override
    public Pair<List<BSLocationModel>, Integer> combine(List<BSLocationModel> locations, Integer index) {
        // For example, index 4 with 3 locations becomes 2; an empty list gives 0, because min
        // yields -1 and max raises it to 0.
        return new Pair<>(locations, Math.max(0, Math.min(index, locations.size() - 1)));
    }
}
