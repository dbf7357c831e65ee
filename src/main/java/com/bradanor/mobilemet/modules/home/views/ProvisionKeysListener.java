package com.bradanor.mobilemet.modules.home.views;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.List;

/**
 * Pager adapter with one full-width page per location model.
 */
public final class ProvisionKeysListener extends RecyclerView.Adapter<WeatherConditionViewHolder> {
    public final MasterWeatherConditionView conditionView;
    public final Activity activity;
    public final List models;

    public ProvisionKeysListener(MasterWeatherConditionView masterWeatherConditionView, Activity activity, List list) {
        super();
        this.conditionView = masterWeatherConditionView;
        this.activity = activity;
        this.models = list;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // A null list is shown as empty rather than failing.
        List list = this.models;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(WeatherConditionViewHolder holder, int i) {
        // Elements must be BSLocationModel or this cast throws.
        BSLocationModel bSLocationModel = (BSLocationModel) this.models.get(i);
        holder.onBindData(bSLocationModel);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Width comes from the activity's whole display, so the page is screen-wide even when the
        // pager itself is narrower.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        // Each page fills the full screen width and the pager's height.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = widthPixels;
            holder.itemView.setLayoutParams(layoutParams);
        }
        // Registered on every bind and removed when the page is recycled.
        bSLocationModel.addWeatherListener(conditionView.weatherListener);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(WeatherConditionViewHolder holder) {
        // The models outlive the pages: a recycled page takes its own and the tile's listeners off
        // its model, so neither the page nor the tile stays reachable from it.
        if (holder.location != null) holder.location.removeWeatherListener(conditionView.weatherListener);
        holder.viewDetached();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final WeatherConditionViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new WeatherConditionViewHolder(parent);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // All pages share one view type, so any holder can be recycled for any location.
        return 0;
    }
}
