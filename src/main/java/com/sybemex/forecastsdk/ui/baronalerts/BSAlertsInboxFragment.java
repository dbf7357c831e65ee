/*
 * Shows the stored weather-alert inbox, with a switch that registers or deactivates alerts through
 * RegistrationUtils and an optional ad above the list. onCreateView inflates the layout once and
 * caches it, builds the list adapter from BSAlertStorageManager and wires the switch. Each
 * onResume shows the switch or the list, asks storage to retrieve alerts, then prunes stored
 * alerts by the saved "deleteAfter7Days" preference. Row actions (delete, share, map, seven-day
 * setting) come back through BSAlertCellAdapterListener. The progress dialog, the refresh flag and
 * the adapter are shared by these paths.
 */
package com.sybemex.forecastsdk.ui.baronalerts;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSAlertStorageManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.RegistrationUtils;
import com.sybemex.forecastsdk.controllers.StringManager;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSAdInfo;
import com.sybemex.forecastsdk.models.BSWeatherAlert;
import com.sybemex.forecastsdk.ui.ads.AdFragment;
import com.sybemex.forecastsdk.ui.locations.BSLocationsActivity;
import com.sybemex.forecastsdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class BSAlertsInboxFragment extends Fragment implements BSAlertCellAdapterListener {

    /**
     * Replaced with a new instance on every setupAdapter call, so any earlier reference goes
     * stale.
     */
    private BSInboxAdapter adapter;
    private ListView alertListView;

    /**
     * Cached so a second onCreateView returns the same view instead of inflating again and
     * re-adding listeners; onResume reads null here as "view never built".
     */
    private View rootView = null;

    /**
     * Holds at most one dialog; it is null whenever no dialog is showing.
     */
    protected ProgressDialog progress;
    private LinearLayout alertsToggleLayout;
    private LinearLayout alertsListLayout;

    /**
     * Set in onAttach and used for dialogs and the preferences read in onResume.
     */
    private Context context;

    /**
     * Blocks a second retrieveAlerts while one is in flight; both completion callbacks clear it.
     */
    private boolean isRefreshing = false;

    /**
     * Arguments are swapped to give descending order: if a1 was issued Monday and a2 Tuesday,
     * a2.compareTo(a1) is positive, so a1 sorts after a2.
     */
    static int compareNewestFirst(BSWeatherAlert a1, BSWeatherAlert a2) {
        return a2.getIssueDate().compareTo(a1.getIssueDate());
    }

    /**
     * Switching on runs two steps: register and activate, then register favourite locations, then
     * refresh. The progress dialog is hidden after the first step, so the second runs without it.
     * Switching off calls the server only if alerts are currently active, so turning off an
     * inactive switch does nothing. Every failure redraws the layouts and shows the same error
     * message.
     */
    private void toggleRegistration(CompoundButton checkBox, boolean isChecked) {
        if (isChecked) {
            showProgress();
            RegistrationUtils.registerAndActivateOnServer(new PostCompletionHandler() {
                @Override
                public void onSuccess(JSONObject returnObject) {
                    hideProgress();
                    BSFavLocManager manager = BSFavLocManager.getInstance();
                    manager.registerLocationsOnServer(new CompletionHandler() {
                        @Override
                        public void onSuccess() {
                            updateUI();
                            refresh();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            updateUI();
                            presentError("There was a problem updating your subscription.");
                        }
                    });
                }

                @Override
                public void onFailure(Throwable error) {
                    hideProgress();
                    updateUI();
                    presentError("There was a problem updating your subscription.");
                }
            });

        } else if (BaronForecast.getInstance().isBaronAlertsActive()) {
            showProgress();

            RegistrationUtils.deactivateOnServer(new PostCompletionHandler() {
                @Override
                public void onFailure(Throwable error) {
                    hideProgress();
                    updateUI();
                    presentError("There was a problem updating your subscription.");
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    hideProgress();
                    updateUI();
                }
            });
        }
    }

    /**
     * A key of exactly "none" (case-sensitive) means no ad. The ad is added only when the
     * container is empty, so a recreated view does not stack a second AdFragment.
     */
    private void setupAds(FragmentManager fm, BSAdInfo adInfo) {
        String adKey = adInfo.getAdNetworkKey();
        String adSize = adInfo.getAdSizeAsString();

        boolean adRequired = true;
        if (adKey.compareTo("none") == 0) adRequired = false;

        int adContainerViewId = R.id.adContainer;
        if (adRequired && fm.findFragmentById(adContainerViewId) == null) {
            Bundle b = new Bundle();
            b.putString("unit",adKey);
            boolean forceBanner = false;
            b.putString("size",adSize);
            b.putBoolean("forceBanner",forceBanner);
            Fragment f = new AdFragment();
            f.setArguments(b);

            // Put the ad fragment into its container
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(adContainerViewId,f);
            // Allowing state loss keeps the commit from throwing if the activity has already saved
            // its state.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Exactly one of the two layouts is visible: the list when alerts are active, otherwise the
     * enable switch.
     */
    private void updateUI() {
        if (BaronForecast.getInstance().isBaronAlertsActive()) {
            alertsToggleLayout.setVisibility(View.GONE);
            alertsListLayout.setVisibility(View.VISIBLE);
        } else {
            alertsToggleLayout.setVisibility(View.VISIBLE);
            alertsListLayout.setVisibility(View.GONE);
        }
    }

    private void doneButtonPressed() {
        getActivity().finish();
    }

    // Lifecycle

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an SDK application context no view is built; rootView stays null, so onResume
        // skips its refresh and pruning.
        if (BaronForecast.getInstance().getApplicationContext() == null) return null;

        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_inbox, container, false);

        if (BaronForecast.alertInboxAdKey != null) {
            setupAds(getChildFragmentManager(), BaronForecast.alertInboxAdKey);
        }

        alertsToggleLayout = rootView.findViewById(R.id.inbox_header);
        alertsListLayout = rootView.findViewById(R.id.inbox_list_layout);
        alertListView = rootView.findViewById(R.id.listview);
        SwitchCompat enableInboxCheckBox = rootView.findViewById(R.id.enable_alerts_check_box);
        View bottomBorder = rootView.findViewById(R.id.bottom_border);
        TextView noAlertsTextView = rootView.findViewById(R.id.no_alerts_text_view);
        // A null divider removes the lines between rows.
        alertListView.setDivider(null);

        // Must run after alertListView is found, because setupAdapter attaches the adapter to it.
        setupAdapter();

        enableInboxCheckBox.setOnCheckedChangeListener(this::toggleRegistration);

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Clearing first means the menu is rebuilt from scratch on each prepare, so items from an
        // earlier pass never pile up.
        menu.clear();
        // Check for arguments to determine view status, allow done button
        Bundle bundle = getArguments();
        // Both flags default to 0 when there are no arguments. Only inboxOnly 0 with Velocity
        // allows the add-location menu, and only when allowDone is exactly 1.
        int inboxOnly = 0;
        int allowDone = 0;

        if(bundle != null) {
            inboxOnly = bundle.getInt("inboxOnly", 0);
            allowDone = bundle.getInt("allowDone", 0);
        }

        if (BaronForecast.getInstance().isUsingVelocity() && inboxOnly == 0)
        {
            Logger.iLog("BSAlertsInbox: ", "usingVelocity == true & inboxOnly == 0", getContext());

            if (allowDone == 1)
            {
                Logger.iLog("BSAlertsInbox: ", "allowDone == 1", getContext());
                getActivity().getMenuInflater().inflate(R.menu.add_location_menu, menu);
            }
            else
            {
                getActivity().getMenuInflater().inflate(R.menu.inbox_no_forecast_menu, menu);
            }

        }
        else
        {
            Logger.iLog("BSAlertsInbox: ", "ServerAPI usingVelocity: " + BaronForecast.getInstance().isUsingAlerts() + "inboxOnly: " + inboxOnly, getContext());
            getActivity().getMenuInflater().inflate(R.menu.inbox_no_forecast_menu, menu);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) { }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.done) {
            doneButtonPressed();
            return true;
        }
        // The locations item is not consumed here, so after starting the activity it still falls
        // through to the superclass.
        if (itemId == R.id.action_locations) {
            Intent i = new Intent(getContext(), BSLocationsActivity.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView == null) return;
        updateUI();
        refresh();
        // The preference defaults to false, so unless the seven-day option was saved, only the
        // 50-alert rule applies.
        SharedPreferences preferences = context.getSharedPreferences("com.sybemex.bsalerts.bsalerts", Context.MODE_PRIVATE);
        boolean deleteAfter7days = preferences.getBoolean("deleteAfter7Days", false);
        if(deleteAfter7days)
        {
            deleteOldAlerts();
        } else
        {
            deleteMoreThan50thRecent();
        }
    }

    /**
     * Keeps every alert from the last 24 hours and fills the rest of a 50-alert budget with the
     * newest older alerts. For example, with 30 recent and 25 old alerts, the newest 20 old ones
     * stay and 5 are deleted. The adapter is then rebuilt from storage.
     */
    public void deleteMoreThan50thRecent()
    {
        List<BSWeatherAlert> alerts = BSAlertStorageManager.getInstance().getAlerts();

        List<BSWeatherAlert> oldAlerts = new ArrayList<>();
        List<BSWeatherAlert> recentAlerts = new ArrayList<>();
        List<BSWeatherAlert> alertsToDelete = new ArrayList<>();
        //separate old from recent
        for(BSWeatherAlert a : alerts)
        {
            if(a.isOlderThan24Hours())
            {
                oldAlerts.add(a);

            } else
            {
                recentAlerts.add(a);
            }
        }
        //Sort old alerts from most recent to least recent
        if(recentAlerts.size() < 50)
        {
            Collections.sort(oldAlerts, BSAlertsInboxFragment::compareNewestFirst);

            //Add old alerts over 50 to array
            for(int i = 0; i < oldAlerts.size(); i++)
            {
                // With 30 recent alerts the limit is 50 - 30 - 1 = 19, so old alerts at index 20
                // and above are deleted.
                if(i > (50 - recentAlerts.size()) - 1)
                {
                    alertsToDelete.add(oldAlerts.get(i));
                }
            }
            //delete old alerts over 50 recents
            if(!alertsToDelete.isEmpty())
            {
                BSAlertStorageManager.getInstance().deleteAlerts(alertsToDelete);
            }
        } else
        {
            // With 50 or more recent alerts, every old alert goes. Recent alerts are never
            // trimmed, so the total can stay above 50.
            alertsToDelete.addAll(oldAlerts);
            if(!alertsToDelete.isEmpty())
            {
                BSAlertStorageManager.getInstance().deleteAlerts(alertsToDelete);
            }
        }

        setupAdapter();
    }

    /**
     * Removes alerts issued more than seven days before now, then applies the 50-alert rule to
     * what is left.
     */
    public void deleteOldAlerts()
    {
        List<BSWeatherAlert> alerts = BSAlertStorageManager.getInstance().getAlerts();
        List<BSWeatherAlert> alertsToDelete = new ArrayList();
        for(BSWeatherAlert a:alerts)
        {
            //n = total millis in a week
            long n = (long) 1000 * 60 * 60 * 24 * 7;
            Date date = new Date();
            if(date.getTime() - a.getIssueDate().getTime() > n)
            {
                alertsToDelete.add(a);
            }
        }
        // Called even when nothing matched, so deleteAlerts receives an empty list in that case.
        BSAlertStorageManager.getInstance().deleteAlerts(alertsToDelete);
        deleteMoreThan50thRecent();
    }

    public List<BSWeatherAlert> getAlerts()
    {
        List<BSWeatherAlert>  alerts = BSAlertStorageManager.getInstance().getAlerts();
        return alerts;
    }

    /**
     * Builds a fresh adapter over the current stored list, using the SDK application context
     * rather than the fragment's. alertListView must already exist, so this only works after
     * onCreateView has inflated the layout.
     */
    public void setupAdapter()
    {
        BaronForecast bs = BaronForecast.getInstance();
        Context currentContext = bs.getApplicationContext();
        adapter = new BSInboxAdapter(currentContext, getAlerts());
        adapter.setAdapterListener(this);
        adapter.setLandscape(false);

        // display alerts
        alertListView.setAdapter(adapter);
        adapter.setListView(alertListView);
    }

    /**
     * While a refresh is running, further calls are ignored. On success the list is rebuilt; on
     * failure it keeps showing what it had.
     */
    public void refresh()
    {
        // refresh the adapter
        if(isRefreshing == false )
        {
            isRefreshing = true;
            showProgress();
            BSAlertStorageManager.getInstance().retrieveAlerts(new CompletionHandler() {
                @Override
                public void onFailure(Throwable error) {
                    hideProgress();
                    isRefreshing = false;
                }

                @Override
                public void onSuccess() {
                    hideProgress();
                    setupAdapter();
                    isRefreshing = false;
                }
            });
        }
    }

    public void showProgress() {
        // Prevents a second dialog over one that is already showing.
        if (progress != null && progress.isShowing()) return;

        progress = new ProgressDialog(context);
        progress.setTitle("Loading");
        progress.show();
    }

    /**
     * A second call does nothing, because the field is cleared after dismissing.
     */
    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    public void presentError(String error) {
        presentError("Error", error);
    }

    /**
     * The OK handler is a no-op; the dialog still closes because AlertDialog buttons dismiss it by
     * default.
     */
    public void presentError(String title, String error) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialog)
                .setTitle(title)
                .setMessage(error)
                .setPositiveButton(android.R.string.ok, BSAlertsInboxFragment::dismissErrorDialog);
        alertDialogBuilder.show();
    }

    /**
     * Tapping a row has no effect in this inbox.
     */
    @Override
    public void selectedAlerts(BSWeatherAlert alert, int index) {
    }

    /**
     * The row index is unused. The adapter is rebuilt from storage, so the list reflects the
     * deletion.
     */
    @Override
    public void selectedDelete(BSWeatherAlert alert, int index) {
        BSAlertStorageManager.getInstance().deleteAlert(alert);
        // refresh
        setupAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectedShare(BSWeatherAlert alert, int index) {
        // The text falls back to "this location" when the alert has no location list. The BTI
        // clause is appended only for a non-zero BTI. For example, a title "Hail" with no
        // locations and BTI 0 gives the prefix text, then "Hail was issued for this location",
        // then the time-ago text.
        String span1 = "";
        String span2 = "this location";
        String message = "";
        if (alert != null) {
            if (alert.getTitle() != null) span1 = alert.getTitle();
            if(alert.getLocationsListString() != null && alert.getLocationsListString().length() > 0) span2 = alert.getLocationsListString();
        }
        if(alert.getBti() != 0)
            message = StringManager.getInstance().alertDetailsAText + span1 +" was issued for " + span2 + " " + alert.getFormattedTimeAgoString() + " with a BTI of " + alert.getBti();
        else
            message = StringManager.getInstance().alertDetailsAText + span1 +" was issued for " + span2 + " " + alert.getFormattedTimeAgoString();
        Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
        txtIntent.setType("text/plain");
        txtIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "A Safety Net Alert has been issued");
        txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(txtIntent,"Share via"));
    }

    @Override
    public void selectedMap(BSWeatherAlert alert, int index) {
        // The map opens only if the host registered a handler.
        if (BaronForecast.mapButtonHander != null) {
            BaronForecast.mapButtonHander.showMapAtLatLon(alert.getLocationPositions());
        }
    }

    @Override
    public void changedDeleteSevenDays(boolean deleteAfter7Days) {
        // Enabling prunes immediately. Disabling deletes nothing now; the next onResume switches
        // to the 50-alert rule.
        if(deleteAfter7Days)
        {
            deleteOldAlerts();
            setupAdapter();
        }

        // This is the same preferences file and key that onResume reads, so the choice takes
        // effect on later resumes.
        SharedPreferences preferences = BaronForecast.getInstance().getApplicationContext().getSharedPreferences("com.sybemex.bsalerts.bsalerts", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putBoolean("deleteAfter7Days", deleteAfter7Days);
        prefEditor.apply();
        adapter.notifyDataSetChanged();
    }

        static void dismissErrorDialog(DialogInterface dialog, int id) { }
}
