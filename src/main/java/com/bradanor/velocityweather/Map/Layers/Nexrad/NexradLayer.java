/*
 * Places one labeled marker for each radar station the loader provides and tracks a single
 * selected station. Icons are text drawn on a filled rectangle. At creation each station gets four
 * cached default icons, one for each zoom band, and a camera change swaps them only when the
 * band's size changes. Selecting a station marks it red as unavailable at first. If a tile product
 * is set, the loader is asked for the station's state, and the station is redrawn as selected when
 * data exists and it is still the selection. Marker taps toggle or move the selection and tell the
 * click listener.
 */
package com.bradanor.velocityweather.Map.Layers.Nexrad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Radar;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayerContract.NexradState;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

import icons.IconSet;

public final class NexradLayer extends Layer {

    /**
     * Called from onSelectMarker; when a tap moves the selection, deselect is reported before
     * select.
     */
    public interface OnNexradStationClickListener {
        void onRadarDeselect();
        void onRadarSelect(@NonNull Radar radar);
    }

    public interface OnNexradStationCheckListener {
        void onStationChecked(Radar radar, long timestamp, boolean checked);
    }

    /**
     * Pairs the selected station with its display state; only the state changes later, when a
     * state query reports data.
     */
    public class SelectedRadar {

        public final Radar radar;
        public NexradState state;

        public SelectedRadar (Radar radar, NexradState state) {
            this.radar = radar;
            this.state = state;
        }
    }

    /**
     * Last applied icon size; onCameraChange compares against it so icons are rebuilt only when
     * the zoom band changes.
     */
    public int iconSize;
    public NexradLoader loader;
    /**
     * Set by setTileProduct and cleared by removeTileProduct; the code and config must both be
     * non-null for station-state queries to run.
     */
    public String tileProductCode;
    public String tileProductConfig;

    /**
     * Cached default-state icons per station, read by iconForZoom for stations that are not
     * selected.
     */
    public final HashMap<Radar, IconSet> iconsByRadar = new HashMap<>();
    /**
     * Keyed by marker for tap lookups; finding a station's marker needs the linear scan in
     * findMarker.
     */
    public final HashMap<Marker, Radar> markerRadars = new HashMap<>();

    public OnNexradStationClickListener clickListener;

    public SelectedRadar selectedRadar;
    /**
     * Read as the starting visibility of the markers created in onCreate.
     */
    public boolean radarsVisible = true;

    /**
     * Text size is 0.8 of the icon height and width is 1.2 times the label width. For example,
     * size 40 gives text size 32, and a label measuring 50 gives a 60x40 bitmap with text at x 6
     * and baseline y 32.
     */
    public static BitmapDescriptor createIcon(Radar radar, NexradState radarState, int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size * 0.8f);
        int width = (int) (paint.measureText(radar.identifier) * 1.2f);

        Bitmap bitmap = Bitmap.createBitmap(width, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rect = new RectF(0, 0, width, size);

        // The fill color depends on the state; the label is always white on top of it.
        switch (radarState) {
            case DEFAULT:
                paint.setColor(Color.BLACK);
                break;
            case SELECTED:
                paint.setColor(Color.parseColor("#C8009DFF"));
                break;
            case UNAVAILABLE:
                paint.setColor(Color.RED);
                break;
            default:
                paint.setColor(Color.BLACK);
        }

        canvas.drawRect(rect, paint);
        paint.setColor(Color.WHITE );
        canvas.drawText(radar.identifier, width * .1f, size * .8f, paint);
        // The descriptor is given its own copy of the bitmap, because the drawn bitmap is not
        // usable after recycle.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        bitmap.recycle();

        return descriptor;
    }

    /**
     * Zoom bands: below 4 tiny, 4 up to 5 small, 5 up to 6 medium, 6 and above large. For example,
     * zoom 4.5 picks small, matching the 12x scale size that currentIconSize gives.
     */
    public final BitmapDescriptor iconForZoom(Radar radar, float zoom) {
        IconSet set = iconsByRadar.get(radar);
        if (zoom < 4)
            return set.tiny;
        else if (zoom < 5) {
            return set.small;
        } else if (zoom < 6) {
            return set.medium;
        } else {
            // Default to max zoom
            return set.large;
        }
    }

    /**
     * Existing markers are hidden, and the flag makes markers created later start hidden too.
     */
    public void hideRadars() {
        for (Marker marker : markerRadars.keySet()) {
            marker.setVisible(false);
        }
        radarsVisible = false;
    }

    /**
     * Scans every entry and compares by Radar.equals; returns null when the station has no marker.
     */
    public final Marker findMarker(Radar radar) {
        for (Map.Entry<Marker, Radar> entry : markerRadars.entrySet()) {
            if (radar.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * A station without a marker is ignored, and the current selection is left unchanged.
     */
    public final void selectRadar(Radar radar) {
        Preconditions.checkNotNull(radar, "radar cannot be null");

        Marker marker = findMarker(radar);
        if (marker == null) return;

        // The station shows as unavailable until a state query reports data.
        NexradState radarState = NexradState.UNAVAILABLE;
        BitmapDescriptor icon = createIcon(radar, radarState, currentIconSize());

        marker.setIcon(icon);
        selectedRadar = new SelectedRadar(radar, radarState);

        // With no tile product set, no query runs and the station stays unavailable.
        if (tileProductCode != null && tileProductConfig != null)
            loader.getNexradStationState(radar.identifier, tileProductCode, tileProductConfig, (hasData, timestamp, ignore, exception) -> {
                // if the station has data and it's still selected, show the station as selected
                if (hasData && selectedRadar != null && radar.equals(selectedRadar.radar)) {
                    selectedRadar.state = NexradState.SELECTED;

                    // The marker is looked up again because onDestroy may have cleared the markers
                    // before the reply arrived.
                    Marker radarMarker = findMarker(radar);
                    if (radarMarker != null) {
                        radarMarker.setIcon(createIcon(radar, selectedRadar.state, currentIconSize()));
                    }
                }
            });

    }

    /**
     * Uses the same zoom bands as iconForZoom with multipliers of 8, 12, 16 and 20; for example,
     * scale 2 at zoom 5.5 gives 32.
     */
    public final int currentIconSize() {
        float zoom = this.getCameraPosition().zoom;
        int size;
        if (zoom < 4)
            size = (int) (this.getScale() * 8);
        else if (zoom < 5)
            size = (int) (this.getScale() * 12);
        else if (zoom < 6)
            size = (int) (this.getScale() * 16);
        else
            size = (int) (this.getScale() * 20);

        return size;
    }

    // Google Maps Callback

    @Override
    public void onCameraChange(CameraPosition position, Projection projection) {
        float zoomLevel = position.zoom;

        // Panning or zooming inside one band keeps the same size, so no icons are rebuilt.
        if (currentIconSize() != iconSize) {
            iconSize = currentIconSize();

            for (Map.Entry<Marker, Radar> entry : markerRadars.entrySet()) {
                Marker radarMarker = entry.getKey();
                Radar radar = entry.getValue();
                // The selected station's icon is redrawn in its current state, because the cached
                // icons only show the default state.
                if (selectedRadar != null && radar.equals(selectedRadar.radar))
                    radarMarker.setIcon(createIcon(radar, selectedRadar.state, currentIconSize()));
                else
                    radarMarker.setIcon(iconForZoom(radar, zoomLevel));
            }
        }
    }

    // Velocity Layer Overrides

    @Override
    public void onCreate(LayerOptions options) {
        // For each station, builds four cached icons and one marker drawn at the current size.
        loader = new NexradLoader();

        for (Radar radar : loader.getNexradRadars()) {
            NexradState state = NexradState.DEFAULT;

            BitmapDescriptor iconA = createIcon(radar, state, (int) (this.getScale() * 20));
            BitmapDescriptor iconB = createIcon(radar, state, (int) (this.getScale() * 16));
            BitmapDescriptor iconC = createIcon(radar, state, (int) (this.getScale() * 12));
            BitmapDescriptor iconD = createIcon(radar, state, (int) (this.getScale() * 8));

            IconSet icons = new IconSet();
            icons.large = iconA;
            icons.medium = iconB;
            icons.small = iconC;
            icons.tiny = iconD;
            iconsByRadar.put(radar, icons);

            // The marker's first icon is drawn fresh at the current size rather than taken from
            // the cache.
            BitmapDescriptor icon = createIcon(radar, state, currentIconSize());

            Marker marker = addMarker(new MarkerOptions()
                    .icon(icon)
                    .position(radar.coordinate)
                    .zIndex(getZIndex())
                    .visible(radarsVisible));
            markerRadars.put(marker, radar);
        }

        // A selection that already exists when the markers are built is applied again so its
        // marker shows the selected look.
        if (selectedRadar != null) {
            selectRadar(selectedRadar.radar);
        }

        // Recording the size now means the first camera change rebuilds icons only if the band
        // differs.
        iconSize = currentIconSize();
    }

    @Override
    public void onDestroy() {
        // Cancelling the loader and clearing the selection leaves any late state reply with
        // nothing to update.
        loader.cancel();

        for (Marker marker : markerRadars.keySet()) {
            removeMarker(marker);
        }
        markerRadars.clear();
        iconsByRadar.clear();

        selectedRadar = null;
        clickListener = null;
    }

    // Map Marker Listener

    @Override
    public boolean onSelectMarker(@NonNull Marker marker) {
        // Taps on markers this layer does not own return false so other handlers can take them.
        Radar radar = markerRadars.get(marker);
        if (radar == null) return false;

        // With nothing selected, the tapped station becomes selected. Otherwise the old selection
        // is cleared first; tapping the same station just deselects it, and tapping another one
        // then selects the new station.
        if (selectedRadar == null) {
            selectRadar(radar);

            if (this.clickListener != null) {
                this.clickListener.onRadarSelect(radar);
            }
        } else {
            Radar selRadar = selectedRadar.radar;
            marker = findMarker(selRadar);
            if (marker != null) {
                // The old selection goes back to its cached default icon for the current zoom.
                marker.setIcon(iconForZoom(selectedRadar.radar, getCameraPosition().zoom));
                selectedRadar = null;
            }

            if (clickListener != null) {
                clickListener.onRadarDeselect();
            }

            if (!radar.equals(selRadar)) {
                selectRadar(radar);

                if (clickListener != null) {
                    this.clickListener.onRadarSelect(radar);
                }
            }
        }
        return true;
    }

    // Public Functions

    public void setRadar(String identifier) {
        // Matches identifiers without regard to case and ignores an unknown one; unlike a tap, it
        // does not notify the click listener.
        Radar radar = null;
        for (Map.Entry<Marker, Radar> entry : markerRadars.entrySet()) {
            if (identifier.equalsIgnoreCase(entry.getValue().identifier)) {
                radar = entry.getValue();
                break;
            }
        }

        if (radar == null)
            return;

        selectRadar(radar);
    }

    /**
     * Stores the product and, if a station is selected, asks again for its state so it can turn
     * selected under the new product.
     */
    public void setTileProduct(String productCode, String productConfig) {
        tileProductCode = productCode;
        tileProductConfig = productConfig;

        if (selectedRadar != null) {
            Radar radar = selectedRadar.radar;
            if (productCode != null && productConfig != null)
                loader.getNexradStationState(radar.identifier, productCode, productConfig, (hasData, timestamp, ignore, exception) -> {
                    if (hasData && selectedRadar != null && radar.equals(selectedRadar.radar)) {
                        selectedRadar.state = NexradState.SELECTED;

                        Marker marker = findMarker(radar);
                        if (marker != null) {
                            marker.setIcon(createIcon(radar, selectedRadar.state, currentIconSize()));
                        }
                    }
                });
        }
    }

    public void showRadars() {
        radarsVisible = true;
        for (Marker marker : markerRadars.keySet()) {
            marker.setVisible(true);
        }
    }

    /**
     * Later selections skip the state query, so they stay shown as unavailable.
     */
    public void removeTileProduct() {
        tileProductCode = null;
        tileProductConfig = null;
    }

    /**
     * The listener is dropped again in onDestroy.
     */
    public void setOnNexradStationClickListener(OnNexradStationClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
