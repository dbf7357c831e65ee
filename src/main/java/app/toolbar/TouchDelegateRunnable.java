package app.toolbar;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

// Posted from ToolbarAnimatorListener.onAnimationEnd. Extends the touch area
// of one toolbar control vertically by the height of its parent view:
// kind 0 for the primary control, any other kind for the secondary control.
public final class TouchDelegateRunnable implements Runnable {

    public final int kind;
    public final ToolbarAnimatorListener owner;
    public final View view;

    public TouchDelegateRunnable(ToolbarAnimatorListener owner, View view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        // Both branches do the same work on a different control; any kind other than 0 takes the
        // secondary control.
        switch (kind) {
            case 0: {
                Rect delegateArea = new Rect();
                // getHitRect is read when this runs, after layout, so the rectangle reflects the
                // controls' final positions.
                owner.toolbar.primaryControl.getHitRect(delegateArea);
                // For a 48-pixel control in a 100-pixel parent the touch area becomes 248 pixels
                // tall.
                delegateArea.top -= view.getHeight();
                delegateArea.bottom += view.getHeight();
                view.setTouchDelegate(new TouchDelegate(delegateArea, owner.toolbar.primaryControl));
                break;
            }
            default: {
                Rect delegateArea = new Rect();
                owner.toolbar.secondaryControl.getHitRect(delegateArea);
                delegateArea.top -= view.getHeight();
                delegateArea.bottom += view.getHeight();
                view.setTouchDelegate(new TouchDelegate(delegateArea, owner.toolbar.secondaryControl));
                break;
            }
        }
    }
}
