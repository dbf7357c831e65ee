// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnSymbolDragListener {
    void onAnnotationDragStarted(Symbol symbol);

    void onAnnotationDrag(Symbol symbol);

    void onAnnotationDragFinished(Symbol symbol);
}
