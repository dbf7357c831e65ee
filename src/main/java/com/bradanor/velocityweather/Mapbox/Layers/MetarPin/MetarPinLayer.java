/*
 * Places one draggable pin on a Mapbox map and shows the weather condition, placemark and alerts
 * loaded for its position. Once the map style is ready, initStyle registers the pin icon and
 * builds the SymbolManager with this layer as its drag and click listener, so showMetarPin and
 * hideMetarPin need that callback to have run first. Placing the pin or finishing a drag asks the
 * loader for data at that spot. When data arrives it is stored in pinData, drawn into a bitmap
 * card, added to the style and shown as the map's info window, and any show listener is notified.
 * Clicking the pin shows the last loaded data again.
 */
package com.bradanor.velocityweather.Mapbox.Layers.MetarPin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinContract;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinLoader;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinResources;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.UI.ConditionInfo.ConditionInfoLayout;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;

import java.util.List;

public class MetarPinLayer extends MapboxLayer implements MetarPinContract.LoadMetarPinDataCallback,
        OnSymbolDragListener, OnSymbolClickListener {
    public static final String METAR_PINS_LAYER_ID = "METAR_PINS_LAYER_ID";
    public static final String LOCATION_PIN_FLAG = "LOCATION_PIN_FLAG";
    /**
     * Created in onCreate and cancelled and cleared in onDestroy; requestMetarPinData relies on it
     * being set.
     */
    public MetarPinLoader loader;
    public MetarPinLayer.OnMetarPinShowListener showListener;
    /**
     * Last data delivered by the loader; null until the first load, and onAnnotationClick ignores
     * clicks while it is null.
     */
    public MetarPinData pinData;
    /**
     * The single pin on the map: showMetarPin deletes the previous one before creating a new one,
     * and hideMetarPin and onDestroy delete it and clear the field.
     */
    public Symbol pinSymbol;
    /**
     * Set by initStyle; showPinInfoWindow adds card bitmaps to it.
     */
    public Style style;
    public SymbolManager symbolManager;

    @Override
    public void onCreate(final MapboxLayerOptions options) {
        loader = new MetarPinLoader();

        // The callback runs only once the style is available, so style and symbolManager stay null
        // until then.
        getMapboxMap().getStyle(style -> initStyle(this, style));
    }

    public static void initStyle(final MetarPinLayer layer, final Style style) {
        layer.style = style;
        style.addImage("METAR_PIN_ICON_ID", MetarPinResources.getBitmap(layer.getContext()));
        // Simplification tolerance for the GeoJSON source that holds the symbols.
        GeoJsonOptions geoJsonOptions = new GeoJsonOptions().withTolerance(0.4f);

        layer.symbolManager = new SymbolManager(layer.weatherMap.getMapView(), layer.getMapboxMap(), style, null, geoJsonOptions);
        // Overlap is allowed for icons and text so the pin is still drawn when it collides with
        // other symbols.
        layer.symbolManager.setIconAllowOverlap(true);
        layer.symbolManager.setTextAllowOverlap(true);
        layer.symbolManager.addDragListener(layer);
        layer.symbolManager.addClickListener(layer);
    }

    public void onDataNotAvailable() {
    }

    public void onDestroy() {
        loader.cancel();
        loader = null;
        if (pinSymbol != null) {
            symbolManager.delete(pinSymbol);
            pinSymbol = null;
        }
    }

    @Override
    public String getLayerId() {
        return METAR_PINS_LAYER_ID;
    }

    @Override
    public void onAnnotationDragStarted(Symbol symbol) {

    }

    @Override
    public void onAnnotationDrag(Symbol symbol) {

    }

    @Override
    public void onAnnotationDragFinished(Symbol symbol) {
        // Only the pin triggers a reload, using the position where the drag ended.
        if (symbol.equals(pinSymbol)) {
            LatLng latLng = symbol.getLatLng();
            requestMetarPinData(latLng);
        }
    }

    public void onInfoWindowClick(Symbol symbol) {
        if (symbol.equals(pinSymbol)) {
            ConditionInfoLayout layout = new ConditionInfoLayout(getContext());
            layout.setTitle(pinData.getPlacemark().fullName);
            layout.setParameters(pinData.getCondition(), pinData.getAlerts());

        }
    }

    @Override
    public void onMetarPinDataLoaded(@NonNull MetarPinData pinData) {
        this.pinData = pinData;
        showPinInfoWindow(pinData);
        if (showListener != null) {
            showListener.onShow(pinData);
        }

    }

    public final void showPinInfoWindow(MetarPinData pinData) {
        // When the base layer turns info windows off, no card is built, but callers still notify
        // the show listener.
        if (isUseInfoWindow()) {
            // Bitmaps are stored in the style by city name. The bitmap is rebuilt on each show and
            // replaces any earlier image under that name, so it always matches the current data.
            String id = "METAR_PIN_BMP_" + pinData.getPlacemark().city;
            Bitmap logoBitmap = SymbolGenerator.generate(getInfoWindowView(getContext(), pinData));
            style.addImage(id, logoBitmap);
            LatLng ll = MbUtil.fromGm(pinData.getPlacemark().coordinate);
            // The feature's own id is the city, its "id" property holds the name the bitmap was
            // just added under, and "selected" is set to true.
            com.mapbox.geojson.Feature feature = com.mapbox.geojson.Feature.fromGeometry(
                    com.mapbox.geojson.Point.fromLngLat(ll.getLongitude(),
                            ll.getLatitude()), null, pinData.getPlacemark().city);
            feature.addBooleanProperty("selected", true);
            feature.addStringProperty("id", id);
            weatherMap.showInfoWindow(feature);
        }
    }

    public View getInfoWindowView(Context context, MetarPinData pinData) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because the view is only turned into a bitmap, never attached.
        View view = mInflater.inflate(R.layout.wm_info_window_layout, null);

        view.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.wm_pin_info_window_bg));

        TextView title = (TextView) view.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView subtitle = (TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle);
        ImageView weatherImage = (ImageView) view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowImage = (ImageView) view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

        title.setTextColor(Color.WHITE);
        subtitle.setTextColor(Color.WHITE);
        arrowImage.setColorFilter(Color.WHITE);

        Placemark placemark = pinData.getPlacemark();
        Condition condition = pinData.getCondition();
        List<Alert> alerts = pinData.getAlerts();

        String city = placemark.fullName;
        // Title falls back from the placemark's full name to the station name, then to "Location
        // not found" when the station or its name is null.
        if (TextUtils.isEmpty(city))
            city = (condition.station != null) ? (condition.station.name != null) ?
                    condition.station.name : "Location not found" : "Location not found";

        title.setText(city);
        subtitle.setText("No data");

        // Subtitle starts with the temperature in Celsius and Fahrenheit; one alert appends its
        // type, more than one appends the first type plus " and others" (two alerts give "<temp>
        // <first type> and others"), and with no alerts or an empty list the weather code text is
        // appended if present.
        subtitle.setText(condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit));
        if (alerts != null && alerts.size() == 1) {
            subtitle.setText(subtitle.getText() + " " + alerts.get(0).type);
        } else if (alerts != null && alerts.size() > 1) {
            subtitle.setText(subtitle.getText() + " " + alerts.get(0).type + " and others");
        } else if (condition.weatherCodeText != null) {
            subtitle.setText(condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit)
                    + " " + condition.weatherCodeText);
        }

        // Without a weather code the icon is hidden; otherwise the image is chosen from the code
        // and whether it is daylight.
        if (condition.weatherCodeValue == null) {
            weatherImage.setVisibility(View.GONE);
        } else {
            int conditionImageId = Resources.getConditionImageId(condition.weatherCodeValue,
                    condition.daylight);
            Bitmap weatherImageBitmap = MediaManager.getInstance().getBitmap(context, conditionImageId);
            weatherImage.setImageBitmap(weatherImageBitmap);
        }

        // The arrow shows only when there is at least one alert.
        if (alerts != null && alerts.size() > 0) {
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean onAnnotationClick(Symbol symbol) {
        // Returning true marks the click handled; before the first load nothing is shown.
        if (pinData == null)
            return true;
        showPinInfoWindow(pinData);
        if(showListener != null)
            showListener.onShow(pinData);
        return true;
    }

    public interface OnMetarPinShowListener {
        void onShow(MetarPinData pinData);
    }

    public void setOnMetarPinShowListener(final OnMetarPinShowListener listener) {
        this.showListener = listener;
    }

    public LatLng getPosition() {
        // Null while no pin is on the map.
        return pinSymbol != null ? pinSymbol.getLatLng() : null;
    }

    public void hideMetarPin() {
        if (pinSymbol != null) {
            symbolManager.delete(pinSymbol);
            pinSymbol = null;
        }
    }

    public void requestMetarPinData(LatLng position) {
        loader.getMetarPinData(MbUtil.toGm(position), this);
    }

    public void showMetarPin(LatLng position) {
        // Other markers are deselected and any existing pin is removed, so only one pin exists at
        // a time.
        weatherMap.deselectMarkers();
        if (pinSymbol != null)
            symbolManager.delete(pinSymbol);

        // Bottom anchor puts the icon's base on the position; sort key 10 orders it among the
        // manager's symbols, and the pin can be dragged to request data elsewhere.
        SymbolOptions symbolOptions = new SymbolOptions()
                .withLatLng(position)
                .withIconImage("METAR_PIN_ICON_ID")
                .withSymbolSortKey(10.0f)
                .withIconAnchor("bottom")
                .withDraggable(true);
        pinSymbol = symbolManager.create(symbolOptions);
        requestMetarPinData(position);
    }
}
