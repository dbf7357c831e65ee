package ui.tabs;

import android.content.Context;

import com.bradanor.mobilemet.modules.home.interfaces.NavTab;
import com.bradanor.mobilemet.modules.home.models.NavItemAdapter;

/**
 * {@link NavItemAdapter} used to display a list of {@link NavTab} objects.
 */
public final class NavTabAdapter extends NavItemAdapter {
    /**
     * @param context
     *         The {@link Context} passed to the adapter.
     * @param navTabs
     *         The {@link NavTab} objects that will be displayed.
     */
    public NavTabAdapter(Context context, NavTab[] navTabs) {
        // All display behaviour comes from NavItemAdapter; this class only fixes the item type to
        // NavTab.
        super(context, navTabs);
    }
}
