/*
 * A RelativeLayout that only carries public slots for an anchor, two controls and a width; it
 * fills none of them itself, so other code must set them before use.
 */
package com.bradanor.velocityweather.UI;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The animation toolbar: an anchor and two controls whose touch areas app.toolbar's listeners
 * widen, and the width it was laid out with.
 */
public class AnimationToolbar extends RelativeLayout {

    public View primaryControl;
    public View secondaryControl;
    public View anchorView;
    public int baseWidth;

    public AnimationToolbar(Context context) {
        super(context);
    }
}
