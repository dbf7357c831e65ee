/*
 * Feeds a ListView of weather alerts. Position 0 is a header row with a delete-after-seven-days
 * checkbox. The positions after it hold either one row per alert or, when the list is empty, a
 * single "no alerts" row. The constructor sorts the given list by issue date, newest first, and
 * getView binds rows through view holders cached in each row's tag. setListView installs a click
 * handler that expands a tapped alert row and collapses the previously expanded one, tracked in
 * selectedRow, which getView also uses for landscape highlighting. Share, map, delete and checkbox
 * events are forwarded to a BSAlertCellAdapterListener when one is set.
 */
package com.sybemex.forecastsdk.ui.baronalerts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.FontColorManager;
import com.sybemex.forecastsdk.controllers.StringManager;
import com.sybemex.forecastsdk.models.BSWeatherAlert;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

class BSInboxAdapter extends BaseAdapter
{
    /**
     * Created once from the constructor's context and used only to inflate alert rows; the other
     * row types fetch the inflater service from context instead.
     */
    private final LayoutInflater inflater;
    /**
     * Assigned only by sortAlerts, so it stays null when the constructor is given null; it is the
     * caller's own list, sorted in place, not a copy.
     */
    private List<BSWeatherAlert> todayAlerts;
    /**
     * When true, read alerts are drawn with the unread colors and the row at selectedRow gets a
     * highlight; a change takes effect on the next bind.
     */
    private boolean isLandscape = false;
    /**
     * Adapter position of the last clicked alert row, or -1 for none; positions count the header,
     * so the first alert is at 1.
     */
    private int selectedRow = -1;
    /**
     * Held so the click handler can reach the on-screen view of the previously expanded row.
     */
    private ListView listView;
    private BSAlertCellAdapterListener adapterListener;

    private final Context context;


    public BSInboxAdapter(Context applicationContext, List<BSWeatherAlert> todayAlerts)
    {
        // Sorting comes before the list is stored because sortAlerts both sorts and assigns
        // todayAlerts.
        if (todayAlerts != null)
            sortAlerts(todayAlerts);
        this.inflater = LayoutInflater.from(applicationContext);
        this.context = applicationContext;
    }

    /**
     * Each notify method below drops the event when no listener is set, and none of them passes
     * the view argument on.
     */
    private void notifyShareSelected(BSWeatherAlert alert, int position, View v)
    {
        if (this.adapterListener != null) {
            this.adapterListener.selectedShare(alert, position);
        }
    }

    private void notifyMapSelected(BSWeatherAlert alert, int position, View v)
    {
        if (this.adapterListener != null) {
            this.adapterListener.selectedMap(alert, position);
        }
    }

    private void notifyDeleteSelected(BSWeatherAlert alert, int position, View v)
    {
        if (this.adapterListener != null) {
            this.adapterListener.selectedDelete(alert, position);
        }
    }

    /**
     * Only the new checked state is forwarded; the button itself is not.
     */
    private void notifyDeleteSevenDaysChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.adapterListener != null) {
            this.adapterListener.changedDeleteSevenDays(isChecked);
        }
    }


    private void sortAlerts(List<BSWeatherAlert> alerts)
    {
        // Collections.sort reorders the caller's list in place; AlertComparator with kind 0
        // delegates to compareByIssueDate, so the newest issue date comes first.
        Collections.sort(alerts, new AlertComparator(0));
        this.todayAlerts = alerts;
    }

    public BSWeatherAlert getAlert(int position)
    {
        // Returns null for the header and the no-alerts row; for example, with three alerts
        // positions 1, 2 and 3 map to list indices 0, 1 and 2.
        if (getItemViewType(position) != 1)
            return null;
        // row 0 is the header, so alerts start at row 1
        return this.todayAlerts.get(position-1);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart; click handling here goes by
        // position instead.
        return 0;
    }

    @Override
    public int getCount() {
        // An empty list still gives two rows, the header and the no-alerts message; otherwise the
        // count is the header plus one row per alert, for example 4 for three alerts.
        if (this.todayAlerts.isEmpty()) {
            return 2;
        } else {
            return 1 + this.todayAlerts.size();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns (0 to 2) so the ListView only recycles a
        // view into rows of the same type.
        return 3;
    }

    // 2 = recent header, 0 = "no alerts" row, 1 = alert row
    @Override
    public int getItemViewType(int position) {
        // The type depends only on the position and on whether the list is empty, never on the
        // alert itself.
        if (position == 0) {
            return 2;
        } else {
            if (this.todayAlerts.isEmpty()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Caches the alert row's child views in the row's tag, so findViewById and the fixed color and
     * font setup run only when a row is first inflated.
     */
    public static class ViewHolder {
        LinearLayout frontBackground;
        RelativeLayout btiLayout;
        TextView alertTitleTextView;
        TextView locationTextView;
        TextView btiTextView;
        TextView issueDateTextView;
        TextView issueTextView;
        TextView sharebuttonTextView;
        TextView mapbuttonTextView;
        TextView deletebuttonTextView;
        TextView descTextView;
        ImageView arrowImage;
        LinearLayout buttonLayout;
        LinearLayout sharebuttonLayout;
        LinearLayout mapbuttonLayout;
        LinearLayout deletebuttonLayout;

        private ViewHolder() {}
    }

    /**
     * Holds the header row's views; the checkbox in it is re-bound on every getView call.
     */
    public static class RecentHeaderViewHolder {
        TextView recentHeaderTextView;
        CheckBox deleteSevenDays;
        TextView deleteExpiredAlertsTextView;

        private RecentHeaderViewHolder() {}
    }

    public static class HeaderViewHolder {
        TextView headerTextView;

        private HeaderViewHolder() {}
    }

    public static class NoAlertsViewHolder {
        TextView noAlertsTextView;

        private NoAlertsViewHolder() {}
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every row, so callers must use getAlert to reach the alert behind a
        // position.
        return null;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        // Branches by row type; each branch inflates and tags a view only when convertView is null
        // and otherwise reuses the holder stored in its tag.
        int type = getItemViewType(position);

        if (type == 1) {
            if (convertView == null) {
                // Inflated against the parent with attachToRoot false, so the layout params come
                // from the parent while the ListView adds the row itself.
                convertView = this.inflater.inflate(R.layout.cell_alert_inbox, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.btiLayout =  convertView.findViewById(R.id.bti_layout);

                viewHolder.locationTextView =  convertView.findViewById(R.id.alert_location_text_view);
                // Colors and fonts set at inflation stay with the view across recycling, so they
                // are not repeated on rebinds; colors that depend on the alert are set further
                // down on every bind.
                viewHolder.locationTextView.setTextColor(ContextCompat.getColor(context, R.color.cell_alert_inbox_text_color));
                viewHolder.locationTextView.setTypeface(FontColorManager.getInstance().alertLocationTextViewFont);

                viewHolder.alertTitleTextView =  convertView.findViewById(R.id.alert_type_text_view);
                viewHolder.alertTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.cell_alert_inbox_text_color));
                viewHolder.alertTitleTextView.setTypeface(FontColorManager.getInstance().alertTypeCellTextViewFont);

                viewHolder.btiTextView = convertView.findViewById(R.id.bti_text_view);
                viewHolder.btiTextView.setTextColor(FontColorManager.getInstance().btiTextViewColor);
                viewHolder.btiTextView.setTypeface(FontColorManager.getInstance().btiTextViewFont);

                viewHolder.issueDateTextView =  convertView.findViewById(R.id.issue_date_text_view);
                viewHolder.issueDateTextView.setTextColor(ContextCompat.getColor(context, R.color.cell_alert_inbox_time_text_color));
                viewHolder.issueDateTextView.setTypeface(FontColorManager.getInstance().alertTimeTextViewFont);

                viewHolder.issueTextView = (TextView) convertView.findViewById(R.id.alert_issued_text_view);
                viewHolder.issueTextView.setTextColor(ContextCompat.getColor(context, R.color.cell_alert_inbox_text_color));
                viewHolder.issueTextView.setTypeface(FontColorManager.getInstance().alertLocationTextViewFont);

                viewHolder.descTextView = convertView.findViewById(R.id.alert_desc_text_view);
                viewHolder.descTextView.setTextColor(ContextCompat.getColor(context, R.color.cell_alert_inbox_text_color));
                viewHolder.descTextView.setTypeface(FontColorManager.getInstance().alertLocationTextViewFont);

                viewHolder.sharebuttonTextView =  convertView.findViewById(R.id.share_button_textview);
                viewHolder.sharebuttonTextView.setTextColor(ContextCompat.getColor(context, R.color.cell_alert_inbox_button_text_color));
                viewHolder.sharebuttonTextView.setTypeface(FontColorManager.getInstance().buttonTextViewFont);

                viewHolder.mapbuttonTextView =  convertView.findViewById(R.id.map_button_textview);
                viewHolder.mapbuttonTextView.setTextColor(ContextCompat.getColor(context, R.color.cell_alert_inbox_button_text_color));
                viewHolder.mapbuttonTextView.setTypeface(FontColorManager.getInstance().buttonTextViewFont);

                viewHolder.deletebuttonTextView =  convertView.findViewById(R.id.delete_button_textview);
                viewHolder.deletebuttonTextView.setTextColor(ContextCompat.getColor(context, R.color.cell_alert_inbox_button_text_color));
                viewHolder.deletebuttonTextView.setTypeface(FontColorManager.getInstance().buttonTextViewFont);

                viewHolder.frontBackground = convertView.findViewById(R.id.top);
                viewHolder.arrowImage = convertView.findViewById(R.id.arrow_image_view);
                viewHolder.buttonLayout = convertView.findViewById(R.id.frontButtons);
                viewHolder.sharebuttonLayout =  convertView.findViewById(R.id.shareButtonLayout);
                viewHolder.mapbuttonLayout =  convertView.findViewById(R.id.mapButtonLayout);
                viewHolder.deletebuttonLayout =  convertView.findViewById(R.id.deleteButtonLayout);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // A recycled row may still be expanded from an earlier click, so every bind collapses
            // it: the buttons, message and notice are hidden and the arrow points up.
            viewHolder.buttonLayout.setVisibility(View.GONE);
            viewHolder.issueTextView.setVisibility(View.GONE);
            viewHolder.descTextView.setVisibility(View.GONE);
            viewHolder.arrowImage.setImageResource(R.drawable.arrow_custom_up);


            // Non-null here because type 1 rows exist only when the list is non-empty and the
            // position is at least 1.
            BSWeatherAlert alert = getAlert(position);

            String title = alert.getTitle();
            // String.matches must match the whole code, so only these exact codes, or an empty
            // code through the trailing alternative, get the plain message and the HTML text
            // joined by a blank line; other codes show only the HTML text.
            if (alert.getCode().matches("ra|dsa|gr|mxd|sn|ssa|")) {
                viewHolder.issueTextView.setText(String.format(Locale.US, "%s\n\n%s", alert.getMessage(), Html.fromHtml(alert.getMessageText(true))));
            } else {
                viewHolder.issueTextView.setText(Html.fromHtml(alert.getMessageText(true)));
            }
            viewHolder.descTextView.setText(alert.getNoticeText());

            // A missing title falls back to the alert string resource.
            if (title != null) {
                viewHolder.alertTitleTextView.setText(title);
            } else {
                viewHolder.alertTitleTextView.setText(R.string.alert);
            }

            viewHolder.btiTextView.setText(String.format(Locale.US, "BTI %s", alert.getBti()));
            viewHolder.locationTextView.setText(alert.getLocationsListString());

            // Read styling applies only in portrait; in landscape every row starts with the unread
            // background and title color, so the selection highlight below is the only visual
            // difference.
            viewHolder.frontBackground.setBackgroundColor(ContextCompat.getColor(context, (alert.isRead() && (!isLandscape)) ? R.color.cell_alert_inbox_is_read_background_color : R.color.cell_alert_inbox_not_read_background_color));
            viewHolder.alertTitleTextView.setTextColor(ContextCompat.getColor(context, (alert.isRead() && (!isLandscape)) ? R.color.cell_alert_inbox_is_read_text_color : R.color.cell_alert_inbox_not_read_text_color));

            if (this.isLandscape) {
                // selectedRow is an adapter position, like position, so the two compare directly;
                // the highlight replaces the colors set just above.
                if (position == this.selectedRow) {
                    viewHolder.frontBackground.setBackgroundColor(Color.parseColor("#E7F9FF"));
                    viewHolder.alertTitleTextView.setTextColor(Color.parseColor("#34B5E5"));
                }
            }

            // The BTI label and its layout are shown only for a positive BTI; zero or a negative
            // value hides both, and the text set above stays in the hidden view.
            if (alert.getBti() > 0.0f) {
                viewHolder.btiTextView.setVisibility(View.VISIBLE);
                viewHolder.btiLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btiTextView.setVisibility(View.GONE);
                viewHolder.btiLayout.setVisibility(View.GONE);
            }

            // The listeners are replaced on every bind because a recycled view would otherwise
            // keep the alert and position of the row it showed before.
            viewHolder.sharebuttonLayout.setOnClickListener(v -> handleShareClick(BSInboxAdapter.this, alert, position, v));
            viewHolder.mapbuttonLayout.setOnClickListener(v -> handleMapClick(BSInboxAdapter.this, alert, position, v));
            viewHolder.deletebuttonLayout.setOnClickListener(v -> handleDeleteClick(BSInboxAdapter.this, alert, position, v));

            // The map button shows only while the shared BaronForecast.mapButtonHander is set; the
            // check runs on every bind, so a change appears when rows are next drawn.
            if (BaronForecast.mapButtonHander != null) {
                viewHolder.mapbuttonLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mapbuttonLayout.setVisibility(View.GONE);
            }

            viewHolder.issueDateTextView.setText(alert.getFormattedTimeAgoString());

            return convertView;
        }

        if (type == 3) {
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cell_alert_inbox_header_today, parent,false);

                HeaderViewHolder holder = new HeaderViewHolder();
                holder.headerTextView = (TextView)convertView.findViewById(R.id.header_title);
                holder.headerTextView.setTextColor(FontColorManager.getInstance().headerTitleTextViewColor);
                holder.headerTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.add_location_background_alert_inbox_header_color));
                holder.headerTextView.setTypeface(FontColorManager.getInstance().headerTitleTextViewFont);


                convertView.setTag(holder);

            }

            return convertView;
        }

        if (type == 2) {
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                // The header is inflated through a clone of the inflater themed with
                // Theme_AppCompat_Light, so its views, including the checkbox, take that theme's
                // styling whatever the theme of the passed context.
                Context mContext = new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light);
                LayoutInflater mInflaterNEW = mInflater.cloneInContext(mContext);

                convertView = mInflaterNEW.inflate(R.layout.cell_alert_inbox_header_recent, parent,false);

                RecentHeaderViewHolder holder = new RecentHeaderViewHolder();
                holder.recentHeaderTextView = (TextView)convertView.findViewById(R.id.header_title);
                holder.recentHeaderTextView.setTextColor(FontColorManager.getInstance().recentHeaderTitleTextViewColor);
                holder.recentHeaderTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.add_location_background_alert_inbox_header_recent_title_color));
                holder.recentHeaderTextView.setTypeface(FontColorManager.getInstance().recentHeaderTitleTextViewFont);

                // The title is styled and then hidden, so only the checkbox and its label show in
                // this header.
                holder.recentHeaderTextView.setVisibility(View.GONE);

                holder.deleteSevenDays = (CheckBox)convertView.findViewById(R.id.delete_alerts_checkbox);

                holder.deleteExpiredAlertsTextView = convertView.findViewById(R.id.delete_expired_alerts_text);
                holder.deleteExpiredAlertsTextView.setTextColor(ContextCompat.getColor(context, R.color.cell_alert_inbox_text_color));
                holder.deleteExpiredAlertsTextView.setTypeface(FontColorManager.getInstance().deleteExpiredAlertsTextViewFont);

                convertView.setTag(holder);

            }

            // Read from the tag for both fresh and recycled views, so the binding below runs in
            // either case.
            RecentHeaderViewHolder holder = (RecentHeaderViewHolder)convertView.getTag();

            // The checkbox state is re-read from this preference key on every bind, so a rebuilt
            // or recycled header shows the stored value; this adapter only reports changes and
            // does not write the preference.
            SharedPreferences settings = context.getSharedPreferences("com.sybemex.bsalerts.bsalerts", Context.MODE_PRIVATE);
            boolean isDeleteSevenDays = settings.getBoolean("deleteAfter7Days", false);

            holder.deleteSevenDays.setChecked(isDeleteSevenDays);
            // The listener is attached after setChecked, so on a freshly inflated header, applying
            // the stored state does not notify anyone.
            holder.deleteSevenDays.setOnCheckedChangeListener((buttonView, isChecked) -> handleDeleteSevenDaysChanged(BSInboxAdapter.this, buttonView, isChecked));

            return convertView;
        }

        // Reached only for type 0, the no-alerts row, since types 1, 2 and 3 return above.
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cell_alert_no_alerts, parent,false);

            NoAlertsViewHolder holder = new NoAlertsViewHolder();
            holder.noAlertsTextView = convertView.findViewById(R.id.no_alerts_text_view);
            holder.noAlertsTextView.setTextColor(FontColorManager.getInstance().noAlertsTextViewColor);
            holder.noAlertsTextView.setTypeface(FontColorManager.getInstance().noAlertsTextViewFont);

            convertView.setTag(holder);

        }

        NoAlertsViewHolder holder = (NoAlertsViewHolder) convertView.getTag();
        // Position 1 shows the today message and any other position shows the recent one; with the
        // row layout above, the no-alerts row always sits at position 1.
        holder.noAlertsTextView.setText((position == 1) ? StringManager.getInstance().youHaveNoAlertsTodayMessage : StringManager.getInstance().youHaveNoAlertsRecentMessage);

        return convertView;
    }

    public void setAdapterListener(BSAlertCellAdapterListener listener)
    {
        // The listener is read when an event happens, so it can be set before or after setListView
        // and replaced later.
        this.adapterListener = listener;
    }

    public static int compareByIssueDate(final BSWeatherAlert l, final BSWeatherAlert r)
    {
        // Compares r to l, which reverses the natural order so later issue dates sort first; for
        // example, if l was issued before r, r.compareTo(l) is positive and l goes after r.
        return r.getIssueDate().compareTo(l.getIssueDate());
    }

    public ListView getListView()
    {
        return this.listView;
    }

    /**
     * Must be called for row clicks to expand rows and reach the listener; it replaces any item
     * click listener already on the list and dereferences listView at once.
     */
    public void setListView(ListView listView) {
        this.listView = listView;

        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            // Clicks on the header and the no-alerts row are ignored.
            if (getItemViewType(position) != 1) {
                return;
            }
            if (this.adapterListener != null) {
                // The listener hears about the click before the row toggles.
                this.adapterListener.selectedAlerts(getAlert(position), position);
            }
            final LinearLayout group = view.findViewById(R.id.frontButtons);
            final ImageView image = view.findViewById(R.id.arrow_image_view);
            final TextView issueText = view.findViewById(R.id.alert_issued_text_view);
            final TextView descText = view.findViewById(R.id.alert_desc_text_view);

            // Toggling changes the clicked view directly rather than going through
            // notifyDataSetChanged, so the expanded state lives only in the views until getView
            // next binds them collapsed.
            if (group != null && image != null) {
                if (group.getVisibility() == View.VISIBLE) {
                    group.setVisibility(View.GONE);
                    issueText.setVisibility(View.GONE);
                    descText.setVisibility(View.GONE);
                    image.setImageResource(R.drawable.arrow_custom_up);
                } else {
                    group.setVisibility(View.VISIBLE);
                    issueText.setVisibility(View.VISIBLE);
                    descText.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.arrow_custom_down);
                }

                // collapse the previously expanded row
                if ((this.selectedRow >= 0) && (this.selectedRow != position)) {
                    // getChildAt takes an index among the visible children, but selectedRow is an
                    // adapter position, so the first visible position is subtracted from it.
                    // If the row is off screen, getChildAt gives null and the row is skipped, and
                    // it collapses when it is next bound.
                    View rowView = listView.getChildAt(this.selectedRow - listView.getFirstVisiblePosition());
                    if (rowView != null) {
                        LinearLayout mGroup = rowView.findViewById(R.id.frontButtons);
                        ImageView mImage = rowView.findViewById(R.id.arrow_image_view);
                        TextView mIssueText = rowView.findViewById(R.id.alert_issued_text_view);
                        TextView mDescText = rowView.findViewById(R.id.alert_desc_text_view);

                        if (mGroup != null) {
                            mGroup.setVisibility(View.GONE);
                            mIssueText.setVisibility(View.GONE);
                            mDescText.setVisibility(View.GONE);
                        }
                        if (mImage != null) {
                            mImage.setImageResource(R.drawable.arrow_custom_up);
                        }
                    }
                }
                // Updated on every click, including a second click that collapses the same row, so
                // selectedRow holds the last clicked row rather than the currently expanded one.
                this.selectedRow = position;
            }
        });
    }

    public void setLandscape(boolean landscape) {
        // Only stored here; the new colors appear when rows are next bound.
        this.isLandscape = landscape;
    }

    public int getSelectedRow() {
        return this.selectedRow;
    }

    public void setSelectedRow(int selectedRow) {
        // Lets the owner set which row counts as selected for landscape highlighting and for the
        // collapse step on the next click; it does not expand or collapse anything itself.
        this.selectedRow = selectedRow;
    }

    /**
     * These static handlers route the lambda events back to the adapter's private notify methods.
     */
    public static void handleShareClick(BSInboxAdapter adapter, BSWeatherAlert alert, int position, View v) {
        adapter.notifyShareSelected(alert, position, v);
    }

    public static void handleMapClick(BSInboxAdapter adapter, BSWeatherAlert alert, int position, View v) {
        adapter.notifyMapSelected(alert, position, v);
    }

    public static void handleDeleteClick(BSInboxAdapter adapter, BSWeatherAlert alert, int position, View v) {
        adapter.notifyDeleteSelected(alert, position, v);
    }

    public static void handleDeleteSevenDaysChanged(BSInboxAdapter adapter, CompoundButton buttonView, boolean isChecked) {
        adapter.notifyDeleteSevenDaysChanged(buttonView, isChecked);
    }
}
