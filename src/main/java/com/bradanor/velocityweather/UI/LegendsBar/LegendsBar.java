package com.bradanor.velocityweather.UI.LegendsBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Legend;
import com.bradanor.velocityweather.Utilities.CollectionUtils;
import com.bradanor.velocityweather.Utilities.Preconditions;

import legends.LegendEntry;

/**
 * The {@link LegendsBarContract.Presenter} that implements the interactions with the {@link LegendsBarContract.View}.
 * This presenter tracks the added legends and passes all the information necessary for the
 * {@link LegendsBarContract.View} to display them.
 */
public class LegendsBar implements LegendsBarContract.Presenter {

    /**
     * Null while detached. refreshView then does nothing; the view refreshes when it attaches, so
     * changes made in the meantime are drawn then.
     */
    public LegendsBarContract.View view;

    public final ArraySet<LegendEntry> legends = new ArraySet<>();

    @Override
    public void start() {

    }

    @Override
    public void attachView(@NonNull LegendsBarContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Every add and remove ends here. An empty set hides the bar instead of showing a pager with
     * no pages.
     */
    public final void refreshView() {
        if (view == null)
            return;

        if (CollectionUtils.notEmpty(legends))
            view.showLegends(legends);
        else
            view.showEmptyLegendsBar();
    }

    /**
     * Adds the legend to the view and updates the view with the new legend information.
     *
     * @param title         descriptive title of the product legend
     * @param productCode   product code of the legend
     * @param productConfig product config string for layer generation
     */
    public void addLegend(@Nullable String title, @NonNull String productCode, @NonNull String productConfig) {
        Preconditions.checkNotNull(productCode, "productCode cannot be null");
        Preconditions.checkNotNull(productConfig, "productConfig cannot be null");

        // The product code identifies a legend. A second add with the same code is ignored, even
        // if its title or config differ.
        if (containsLegend(productCode))
            return;

        addLegend(title, productCode, productConfig, new Legend(productCode, productConfig));
    }

    /**
     * Adds the legend to the view and updates the view with the new legend information.
     *
     * @param title         descriptive title of the product legend
     * @param productCode   product code of the legend
     * @param productConfig product config string for layer generation
     * @param legend        {@link Legend} to add
     */
    public void addLegend(@Nullable String title, @NonNull String productCode, @NonNull String productConfig, @NonNull Legend legend) {
        Preconditions.checkNotNull(productCode, "productCode cannot be null");
        Preconditions.checkNotNull(productConfig, "productConfig cannot be null");
        Preconditions.checkNotNull(legend, "legend cannot be null");

        if (containsLegend(productCode))
            return;

        final LegendEntry entry = new LegendEntry(title, productCode, productConfig, legend);

        // The duplicate check above keeps product codes unique within the set, whichever overload
        // is used.
        legends.add(entry);
        refreshView();
    }

    /**
     * Returns true if {@link LegendsBar} contains a legend with the specified product code
     *
     * @param productCode product code of the legend to look for
     * @return true if contains legend
     */
    public boolean containsLegend(@NonNull String productCode) {

        // Lookup is a linear scan by product code; the set's own element equality is not used for
        // it.
        for (LegendEntry legendEntry : legends) {
            if (legendEntry.productCode.equals(productCode))
                return true;
        }

        return false;
    }

    /**
     * Returns total count of legends
     *
     * @return count of legends
     */
    public int getCountLegends() {
        return legends.size();
    }

    /**
     * Removes the legend from the view and updates the view with the new legend information.
     *
     * @param productCode product code of the legend to remove
     */
    public void removeLegend(@NonNull String productCode) {
        Preconditions.checkNotNull(productCode, "productCode cannot be null");

        // At most one entry is removed. Breaking right after the removal also stops iteration over
        // a set that was just modified.
        for (LegendEntry legendEntry : legends) {
            if (legendEntry.productCode.equals(productCode)) {
                legends.remove(legendEntry);
                break;
            }
        }

        // Refreshes even when no entry matched the code.
        refreshView();
    }

    /**
     * Removes all legends
     */
    public void removeLegends() {
        legends.clear();
        refreshView();
    }


}
