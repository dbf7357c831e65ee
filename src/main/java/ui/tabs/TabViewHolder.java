package ui.tabs;

import android.widget.TextView;

/**
 * Mutable holder for one TextView reference, assigned and read by callers.
 */
public final class TabViewHolder {
        public TextView textView;
    }
