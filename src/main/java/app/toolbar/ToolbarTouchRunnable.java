package app.toolbar;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.RelativeLayout;

import com.bradanor.velocityweather.UI.AnimationToolbar;

/**
 * Extends the touch area of the toolbar's anchor view vertically by the
 * height of {@code view}, then records the toolbar's current width.
 */
public final class ToolbarTouchRunnable implements Runnable {

    public final AnimationToolbar toolbar;
    public final View view;

    public ToolbarTouchRunnable(AnimationToolbar toolbar, View view) {
        this.toolbar = toolbar;
        this.view = view;
    }

    @Override
    public void run() {
        Rect toolbarRect = new Rect();
        toolbar.anchorView.getHitRect(toolbarRect);

        // Growing by the view's own height on each side: a 40-pixel-high anchor in a 100-pixel
        // view becomes 240 pixels tall.
        toolbarRect.top -= view.getHeight();
        toolbarRect.bottom += view.getHeight();

        // Touches inside the widened rectangle on view are sent to the anchor view.
        view.setTouchDelegate(new TouchDelegate(toolbarRect, toolbar.anchorView));

        // This cast fails unless the toolbar sits in a RelativeLayout.
        toolbar.baseWidth = ((RelativeLayout.LayoutParams) toolbar.getLayoutParams()).width;
    }
}
