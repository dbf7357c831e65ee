package com.bradanor.mobilemet.modules.home.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.interfaces.NavTab;
import com.bradanor.mobilemet.modules.home.interfaces.NavigationListener;

import ui.tabs.TabViewHolder;

/**
 * Rows show each tab's menu title; selectedIndex tracks the last position handed to the delegate
 * or matched, and changes even when no delegate is set.
 */
public class NavItemAdapter<U extends NavTab> extends ArrayAdapter<U> implements NavigationListener, TabController.OnTabRequestHandler {

    public NavItemAdapterDelegate delegate;
    public int selectedIndex;

    public NavItemAdapter(Context context, U[] tabItems) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, tabItems);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TabViewHolder holder;

        // Recycled rows keep their holder in the view tag, so inflation and lookup happen once per
        // row view.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.nav_row, parent, false);
            holder = new TabViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.row_title);
            view.setTag(holder);
        } else holder = (TabViewHolder) view.getTag();

        NavTab item = getItem(position);
        holder.textView.setText(item.getMenuTitle());
        return view;
    }

    /**
     * @param tabTitle  the title in the tab with this menu item.
     */
    public boolean onPageSelected(String tabTitle, TabController.TabType page) {
        // Iterate through our list of menu items and select the first one found with a title
        // equal to the given tab title and a matching TabType.
        for (int i = 0; i < getCount(); i++) {
            NavTab item = getItem(i);

            // If the current item matches both our given tab title and our given TabType, then
            // select it.
            if (item != null && tabTitle.equals(item.getTitle()) && page == item.getType()) {
                // Returns true only when a delegate received the page; without one the index is
                // still recorded but false is returned.
                if (delegate != null) {
                    delegate.showPage(i, item, 0);
                    delegate.hideMenu();
                    selectedIndex = i;
                    return true;
                }
                selectedIndex = i;
                break;
            }
        }

        return false;
    }

    @Override
    public void onPopupMessageRequested(int tooltipMessage) {
        // Only these two string ids open a dialog; any other id is ignored.
        if (tooltipMessage == R.string.alertDataFailed) {
            if (delegate != null)
                delegate.showAlertDataFailedDialog();
        } else if (tooltipMessage == R.string.uploadFailed) {
            if (delegate != null)
                delegate.showUploadFailedDialog();
        }
    }

    @Override
    public void onTabRequested(TabController.TabType type, int tappableID) {
        // The first tab of the requested type wins; later tabs of the same type are never reached.
        for (int idx = 0, count = getCount(); idx < count; ++idx) {
            NavTab navTab = getItem(idx);
            // getItem is not null-checked here, unlike the title lookup above, so a null entry
            // throws.
            if (navTab.getType() == type) {
                if (delegate != null)
                    delegate.showPage(idx, navTab, tappableID);
                selectedIndex = idx;
                return;
            }
        }
    }

    @Override
    public void onPageSelected(int page) {
        // A negative page is a request for the storage choice rather than a position, and leaves
        // selectedIndex unchanged.
        if (page >= 0) {
            if (delegate != null) {
                // page is not range-checked; a value at or past getCount() throws from getItem.
                delegate.showPage(page, getItem(page), 0);
                delegate.hideMenu();
            }
            selectedIndex = page;
        } else if (delegate != null) {
            delegate.hideMenu();
            delegate.showStoragePreferenceDialog();
        }
    }

    public int getCurrentIndex() {
        return selectedIndex;
    }

    public interface NavItemAdapterDelegate {
        /**
         * Tells the delegate to display a new page.
         */
        void showPage(int selectedIndex, NavTab tabItem, int tileID);

        /**
         * Tells the delegate to hide the nav list.
         */
        void hideMenu();

        /**
         * Tells the delegate to show the upload failed dialog.
         */
        void showUploadFailedDialog();

        /**
         * Tells the delegate to show the alert failed dialog.
         */
        void showAlertDataFailedDialog();

        /**
         * Tells the delegate to get a media storage choice.
         */
        void showStoragePreferenceDialog();
    }
}
