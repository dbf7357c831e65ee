/*
 * Lets the user pick one main overlay, a set of severe overlays and map style settings, and
 * returns these picks to the caller as the activity result. Three tab buttons each swap one
 * fragment into a shared container, found by the tags "data", "alerts" and "settings". Every
 * fragment reads its starting state from the same args Bundle, taken from the launch Intent. When
 * the user leaves by the back key or the action bar arrow, onOK asks each tagged fragment for its
 * values through the SettingsFragment result methods, and falls back to args for a fragment that
 * was never added. The fragments keep their inflated view and an initDone flag, so hiding,
 * reshowing or recreating them does not reset the user's choices to the initial arguments.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for map layer selection. It presents three buttons to choose from:
 * <ul>
 * <li/>for Main map overlay
 * <li/>for Severe map overlay
 * <li/>for Map Settings, that is map type and related settings
 * </ul>
 * The fragments are placed inside the <code>layerSelectionContainer</code> view of the
 * <code>activity_maplayerselectionv2.xml</code> layout and are shown or hidden when the buttons are clicked.
 * <p>
 * The items for <code>PrimaryLayerSelectionFragment</code> and <code>SecondaryLayerSelectionFragment</code> are
 * passed in the launch Intent as the <code>args</code> <code>Bundle</code>.
 * <p>
 * When the activity is left, the selections are collected from the fragments (or from <code>args</code> if a
 * fragment was never created) into the result <code>Intent</code>.
 */
public class MapLayerSelectionV2 extends AppCompatActivity {

    /**
     * Key of the map style code (0 auto, 1 light, 2 dark, 3 satellite, as mapped in
     * MapTypeSelectionFragment) in the arguments Bundle.
     */
    public static final String MAP_TYPE_KEY = "mapType";
    /**
     * Created lazily on the first click of its tab. After the activity is recreated these fields
     * start null again, but the tag lookup in createAndShowFragment then shows the fragment the
     * manager already holds instead of the new instance.
     */
    private PrimaryLayerSelectionFragment primaryFragment;
    private SecondaryLayerSelectionFragment secondaryFragment;
    private MapTypeSelectionFragment mapTypeFragment;
    private Button primaryLayerButton;
    private Button secondaryLayerButton;
    private Button mapOptionsButton;
    /**
     * Launch arguments from the "args" extra. They become the arguments of each new fragment, and
     * the getResult methods read them directly when a tab was never opened.
     */
    private Bundle args;

    /**
     * Hides all fragments and shows the one with the given tag, adding it first if it is not present yet.
     * The <code>pass</code> parameter is the arguments Bundle for a new fragment; <code>id</code> is the ID of
     * container to put fragment in; <code>frag</code> is the Fragment object to attach; <code>tag</code> is the
     * name to be assigned to Fragment.
     */
    private void createAndShowFragment(Bundle pass, int id, Fragment frag, String tag) {

        // One transaction hides every fragment and then adds or shows the requested one, so only
        // that one is visible after commit.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Hide all displayed fragments
        for (Fragment f : fm.getFragments()) {
            ft.hide(f);
        }

        // A tag already in the manager means the fragment was added earlier, possibly before a
        // configuration change, so it is only shown. Otherwise frag receives pass as its
        // arguments, is added under the tag and pushes a back stack entry named by that tag.
        if (fm.findFragmentByTag(tag) == null) {
            frag.setArguments(pass);
            ft.add(id, frag, tag);
            ft.addToBackStack(tag);
            ft.commit();
        } else {
            ft.show(fm.findFragmentByTag(tag)).commit();
        }
    }

    /**
     * Asks the fragment tagged frag for a boolean. If that fragment was never added, the value
     * comes from args, with false for a missing key. Example: the settings tab was never opened
     * and args holds showLegend=true, so the result is true.
     */
    private boolean getResultBoolean(String frag, String key) {

        SettingsFragment fr = (SettingsFragment)getSupportFragmentManager().findFragmentByTag(frag);

        if (fr != null) {
            return fr.getResultBoolean(key);
        }

        return args.getBoolean(key);
    }

    /**
     * Same lookup for ints. The fallback args.getInt gives 0 for a missing key.
     */
    private int getResultInt(String frag, String key) {

        SettingsFragment fr = (SettingsFragment)getSupportFragmentManager().findFragmentByTag(frag);

        if (fr != null) {
            return fr.getResultInt(key);
        }

        return args.getInt(key);
    }

    /**
     * Same lookup for int arrays. The fallback args.getIntArray gives null for a missing key, and
     * onOK stores that null in the result.
     */
    private int[] getResultIntArray(String frag, String key) {

        SettingsFragment fr = (SettingsFragment)getSupportFragmentManager().findFragmentByTag(frag);

        if (fr != null) {
            return fr.getResultIntArray(key);
        }

        return args.getIntArray(key);
    }

    /**
     * Main overlay tab: highlights this button's text, resets the other two buttons and shows the
     * fragment tagged "data".
     */
    void onPrimaryLayerButtonClicked(View v) {
        if (primaryFragment == null) {
            primaryFragment = new PrimaryLayerSelectionFragment();
        }

        primaryLayerButton.setTextColor(ContextCompat.getColor(this, R.color.map_layer_selection_button_selected_text_color));
        secondaryLayerButton.setTextColor(ContextCompat.getColor(this, R.color.map_layer_selection_button_text_color));
        mapOptionsButton.setTextColor(ContextCompat.getColor(this, R.color.map_layer_selection_button_text_color));

        createAndShowFragment(args, R.id.layerSelectionContainer, primaryFragment, "data");
    }

    /**
     * Severe overlay tab: same highlighting pattern, showing the fragment tagged "alerts".
     */
    void onSecondaryLayerButtonClicked(View v) {
        if (secondaryFragment == null) {
            secondaryFragment = new SecondaryLayerSelectionFragment();
        }

        primaryLayerButton.setTextColor(ContextCompat.getColor(this, R.color.map_layer_selection_button_text_color));
        secondaryLayerButton.setTextColor(ContextCompat.getColor(this, R.color.map_layer_selection_button_selected_text_color));
        mapOptionsButton.setTextColor(ContextCompat.getColor(this, R.color.map_layer_selection_button_text_color));

        createAndShowFragment(args, R.id.layerSelectionContainer, secondaryFragment, "alerts");
    }

    /**
     * Map settings tab: same highlighting pattern, showing the fragment tagged "settings".
     */
    void onMapOptionsButtonClicked(View v) {
        if (mapTypeFragment == null) {
            mapTypeFragment = new MapTypeSelectionFragment();
        }

        primaryLayerButton.setTextColor(ContextCompat.getColor(this, R.color.map_layer_selection_button_text_color));
        secondaryLayerButton.setTextColor(ContextCompat.getColor(this, R.color.map_layer_selection_button_text_color));
        mapOptionsButton.setTextColor(ContextCompat.getColor(this, R.color.map_layer_selection_button_selected_text_color));

        createAndShowFragment(args, R.id.layerSelectionContainer, mapTypeFragment, "settings");
    }

    /**
     * When the user leaves the activity, the result values are returned.
     */
    @Override
    public void onBackPressed() {
        // The result must be set before finish so that the caller receives it.
        onOK();

        finish();
    }

    /**
     * Builds the tab bar and opens the main overlay tab at start. The primary button is
     * highlighted by hand here because onPrimaryLayerButtonClicked is not called for this first
     * display.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maplayerselectionv2);

        primaryLayerButton = findViewById(R.id.primaryLayerButton);
        secondaryLayerButton = findViewById(R.id.secondaryLayerButton);
        mapOptionsButton = findViewById(R.id.mapOptionsButton);

        primaryLayerButton.setTextColor(ContextCompat.getColor(this, R.color.map_layer_selection_button_selected_text_color));

        // Read before the first createAndShowFragment, which passes it to the new fragment as its
        // arguments.
        args = getIntent().getBundleExtra("args");

        if (primaryFragment == null) {
            primaryFragment = new PrimaryLayerSelectionFragment();
        }

        // On recreation the manager already holds a "data" fragment, so this call shows that
        // fragment rather than adding the new instance.
        createAndShowFragment(args, R.id.layerSelectionContainer, primaryFragment, "data");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        primaryLayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrimaryLayerButtonClicked(v);
            }
        });
        secondaryLayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecondaryLayerButtonClicked(v);
            }
        });
        mapOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMapOptionsButtonClicked(v);
            }
        });
    }

    /**
     * Return final selections
     */
    public void onOK() {
        // Each key comes from its tab's fragment when that fragment exists, otherwise from args.
        // Example: the user picked the dark style in the settings tab, so mapType is 2.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("selectedOverlay", getResultInt("data", "selectedOverlay"));
        resultIntent.putExtra("selectedSevereArray", getResultIntArray("alerts", "selectedSevereArray"));
        resultIntent.putExtra("mapType", getResultInt("settings", "mapType"));
        resultIntent.putExtra("transparencyBias", getResultInt("settings", "transparencyBias"));
        // A fixed 100, not read from any fragment or from args.
        resultIntent.putExtra("resolutionBias", 100);
        resultIntent.putExtra("showLegend", getResultBoolean("settings", "showLegend"));
        resultIntent.putExtra("showLocationPins", getResultBoolean("settings", "showLocationPins"));
        resultIntent.putExtra("viewCentering", getResultBoolean("settings", "viewCentering"));
        resultIntent.putExtra("longPressQuery", getResultBoolean("settings", "longPressQuery"));

        setResult(RESULT_OK, resultIntent);
    }

    /**
     * This controls proper behavior of Back arrow in Action bar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home is the Up arrow enabled in onCreate, and it returns results the same way the back
        // key does. Other items return false and are left to other handlers.
        if (item.getItemId() == android.R.id.home) {
            onOK();

            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the selected navigation index of the action bar
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the action bar's selected navigation index under "currentTab".
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            outState.putInt("currentTab", actionBar.getSelectedNavigationIndex());
        }
    }

    /**
     * Multi-selection of severe overlays, built from the <code>severe</code> items of the arguments Bundle.
     */
    public static class SecondaryLayerSelectionFragment extends MultiSelectLayerFragment {
        /**
         * Prefers the int array "selectedSevereArray". Without it, the method falls back to the
         * single int "selectedSevere", where -1 means nothing is selected. Example: no array and
         * selectedSevere=7 gives [7], and selectedSevere=-1 gives []. A missing "selectedSevere"
         * reads as 0 and gives [0].
         */
        @Override
        public List<Integer> getInitialSelection() {
            List<Integer> selected = new ArrayList<>();
            int[] selectedArray = getArguments().getIntArray("selectedSevereArray");
            if (selectedArray == null) {
                int selectedId = getArguments().getInt("selectedSevere");
                if (selectedId != -1) {
                    selected.add(selectedId);
                }
            } else {
                for (int selectedId : selectedArray) {
                    selected.add(selectedId);
                }
            }
            return selected;
        }

        @Override
        public Parcelable[] getItems() {
            return getArguments().getParcelableArray("severe");
        }

        @Override
        public List<Integer> getNotSwitchableSevere() {
            // IDs of severe options that are shown but disabled, so the user cannot toggle them.
            // Missing arguments or a missing array give an empty list.
            List<Integer> notSwitchable = new ArrayList<>();
            if (getArguments() != null) {
                int[] notSwitchableArray = getArguments().getIntArray("notSwitchableSevereArray");
                if (notSwitchableArray != null) {
                    for (int not : notSwitchableArray) {
                        notSwitchable.add(not);
                    }
                }
            }
            return notSwitchable;
        }

        @Override
        public List<Integer> getSelection() {
            return super.getSelection();
        }

        @Override
        public int getLayout() {
            return R.layout.secondary_layer_selection;
        }

        @Override
        public int[] getResultIntArray(String key) {

            // For "selectedSevereArray", once the views exist, returns the IDs of checked boxes in
            // display order. Any other key, or a call before onCreateView has built buttonList,
            // gives an empty array. Example: boxes 3, 5 and 9 with 3 and 9 checked give {3, 9}.
            if (key.equals("selectedSevereArray") && buttonList != null) {

                List<Integer> selection = new ArrayList<>();

                for (int i = 0; i < buttonList.size(); i++) {
                    if (buttonList.get(i).isChecked()) {
                        selection.add(buttonList.get(i).getId());
                    }
                }

                // Copied into an int[] because the result is stored as an int array extra.
                int[] selectionArray = new int[selection.size()];
                for (int i = 0; i < selection.size(); i++) {
                    selectionArray[i] = selection.get(i);
                }

                return selectionArray;
            }
            return new int[0];
        }
    }

    /**
     * Single selection of the main overlay, built from the <code>overlays</code> items of the arguments Bundle.
     */
    public static class PrimaryLayerSelectionFragment extends LayerSelectionFragment {

        @Override
        public int getInitialSelection() {
            // A missing "selectedOverlay" key reads as 0.
            return this.getArguments().getInt("selectedOverlay");
        }

        @Override
        public Parcelable[] getItems() {
            return this.getArguments().getParcelableArray("overlays");
        }

        @Override
        public int getLayout() {
            return R.layout.primary_layer_selection;
        }

        @Override
        public int getResultInt(String key) {
            // Only "selectedOverlay" is answered, with the checked radio button's ID, which is -1
            // when none is checked. Any other key gives -1.
            if (key.equals("selectedOverlay")) {
                return this.getSelection();
            }
            return -1;
        }
    }

    /**
     * Parent for multi-selection overlay fragments. It fills a LinearLayout with check boxes created in code,
     * one per <code>MapOverlayOption</code> returned by <code>getItems()</code>, in that order.
     * <p>
     * The layout is read by the <code>getLayout()</code> method of the subclass.
     * See implementation example of <code>SecondaryLayerSelectionFragment</code>.
     */
    public abstract static class MultiSelectLayerFragment extends SettingsFragment {
        /**
         * Inflated once and reused: onCreateView returns it again whenever the fragment's view is
         * requested anew.
         */
        protected View rootView;
        /**
         * One CheckBox per item, in getItems() order. It stays null until the first onCreateView,
         * and getSelection and getResultIntArray use that null to tell whether the views exist.
         */
        protected List<CheckBox> buttonList;
        protected LinearLayout buttonLayout;

        /**
         * Linear search of buttonList by view ID. It returns null when the views are not built yet
         * or no box has that ID, so unknown IDs in the selection lists are ignored.
         */
        public CheckBox getRadioButtonWithID(int id) {

            if (buttonList == null)
                return null;

            for (int i=0; i < buttonList.size(); i++) {
                CheckBox r = buttonList.get(i);
                if (r.getId() == id)
                    return r;
            }
            return null;
        }

        public abstract Parcelable[] getItems();

        public abstract int getLayout();
        public abstract List<Integer> getInitialSelection();
        public abstract List<Integer> getNotSwitchableSevere();

        /**
         * Returns the live checked IDs in display order once the views exist. Before that it
         * returns the initial selection from the arguments, so a tab that was never shown still
         * gives an answer.
         */
        public List<Integer> getSelection() {

            if (buttonList != null) {
                List<Integer> selection = new ArrayList<>();
                for (int i = 0; i < buttonList.size(); i++) {
                    CheckBox b = buttonList.get(i);
                    if (b.isChecked())
                        selection.add(b.getId());
                }
                return selection;
            }

            return this.getInitialSelection();
        }

        /**
         * Generates Check Box List from provided info
         *
         */
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Reusing the cached view keeps the boxes with their checked and enabled state.
            // Building them again would add a second set of boxes.
            if (rootView != null)
                return rootView;

            rootView = inflater.inflate(this.getLayout(), container, false);
            rootView.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.map_overlay_background_color));

            buttonList = new ArrayList<>();

            Parcelable[] items = this.getItems();

            buttonLayout = rootView.findViewById(R.id.layoutButtonList);
            // Each item adds a separator and then its box, so N items give 2N children. Every item
            // must be a MapLayerSelectionDialog.MapOverlayOption or the cast fails. option.id
            // becomes the box's view ID, which keys both the selection lookup and the results.
            for (Parcelable reading: items) {
                View separator = inflater.inflate(R.layout.separator, buttonLayout, false);
                buttonLayout.addView(separator);

                MapLayerSelectionDialog.MapOverlayOption option = (MapLayerSelectionDialog.MapOverlayOption)reading;
                CheckBox cb = (CheckBox)inflater.inflate(R.layout.light_checkbox, buttonLayout, false);
                cb.setId(option.id);
                cb.setText(option.text);
                cb.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.map_overlay_text_color));

                buttonLayout.addView(cb);
                buttonList.add(cb);
            }

            // Arguments are applied only on first creation. After recreation, initDone comes back
            // true from saved state, so the current state is not overwritten. This block runs
            // after the loop because getRadioButtonWithID searches buttonList.
            if (! initDone) {
                List<Integer> selection = this.getInitialSelection();
                for (int i = 0; i < selection.size(); i++) {
                    CheckBox cb = this.getRadioButtonWithID(selection.get(i));
                    if (cb != null) {
                        cb.setChecked(true);
                    }
                }

                // Disabling leaves the checked state as it is, so an ID that is both selected and
                // not switchable stays in the result.
                List<Integer> notSwitchable = this.getNotSwitchableSevere();
                for (int i=0; i < notSwitchable.size(); i++) {
                    CheckBox cb = this.getRadioButtonWithID(notSwitchable.get(i));
                    if (cb != null) {
                        cb.setEnabled(false);
                    }
                }
            }
            // Subclass hook, run on every fresh build after the items and initial state are set
            // up.
            this.initAuxiliaryViews();

            initDone = true;

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // rootView outlives this callback and onCreateView hands it back, so it is passed to
            // Util.yankFromParent here before that reuse.
            Util.yankFromParent(rootView);
        }

        /**
         * Generates other GUI elements like sliders and toggles, based on fragment's own predefined layout
         */
        public void initAuxiliaryViews() {

        }
    }


    /**
     * Parent for single-selection overlay fragments. It fills a RadioGroup with radio buttons created in code,
     * one per <code>MapOverlayOption</code> returned by <code>getItems()</code>.
     * See implementation example of <code>PrimaryLayerSelectionFragment</code>.
     */
    public abstract static class LayerSelectionFragment extends SettingsFragment {
        protected View rootView;
        protected RadioGroup radioGroup;

        public abstract int getLayout();

        public abstract Parcelable[] getItems();

        public abstract int getInitialSelection();

        /**
         * Returns the checked radio button's ID, or -1 when none is checked. Before the view is
         * built it returns the initial selection from the arguments.
         */
        public int getSelection() {

            if (radioGroup != null) {
                return radioGroup.getCheckedRadioButtonId();
            }

            return this.getInitialSelection();
        }

        /**
         * Generates Radio Button List from provided info
         *
         */
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (rootView != null)
                return rootView;

            rootView = inflater.inflate(this.getLayout(), container, false);
            rootView.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.map_primary_product_background_color));

            Parcelable[] items = this.getItems();

            radioGroup = rootView.findViewById(R.id.radioButtonList);
            // Same pattern of a separator plus a button per item. The radio buttons are direct
            // children of the group, so at most one stays checked.
            for (Parcelable reading: items) {
                View separator = inflater.inflate(R.layout.separator, radioGroup, false);
                radioGroup.addView(separator);

                MapLayerSelectionDialog.MapOverlayOption option = (MapLayerSelectionDialog.MapOverlayOption)reading;
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.light_radio_button, radioGroup, false);
                radioButton.setId(option.id);
                radioButton.setText(option.text);
                radioButton.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.map_primary_product_text_color));
                radioGroup.addView(radioButton);
            }

            // The initial ID is checked only on first creation, so a recreated fragment keeps its
            // current choice.
            if (! initDone) {
                radioGroup.check(this.getInitialSelection());
            }
            this.initAuxiliaryViews();

            initDone = true;

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            Util.yankFromParent(rootView);
        }

        /**
         * Generates other GUI elements like sliders and toggles, based on fragment's own predefined layout
         */
        public void initAuxiliaryViews() {

        }
    }


    /**
     * This class is the parent for fragments that keep their initialization state across recreation
     */
    public static abstract class SettingsFragment extends Fragment {

        /**
         * Saved in instance state and restored in onCreate, so a recreated fragment's onCreateView
         * skips reapplying the initial arguments.
         */
        protected boolean initDone = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Recover from state if fragment gets recreated
            if (savedInstanceState != null) {
                initDone = savedInstanceState.getBoolean("initDone", false);
            }
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);

            outState.putBoolean("initDone", initDone);
        }

        /**
         * Defaults for keys a subclass does not handle: false, 0 and an empty array. The activity
         * calls these only on a fragment it found by tag.
         */
        public boolean getResultBoolean(String key) {
            return false;
        }

        public int getResultInt(String key) {
            return 0;
        }

        public int[] getResultIntArray(String key) {
            return (new int[0]);
        }
    }

    /**
     * Map settings tab. It holds a normal, satellite or hybrid group, a four-way style group,
     * legend, pin and centering check boxes, a short or long press query choice and a transparency
     * slider. All are set from the arguments and read back through the SettingsFragment result
     * methods.
     */
    public static class MapTypeSelectionFragment extends SettingsFragment {

        protected View rootView;
        protected CheckBox showLegendCheckBox;
        protected CheckBox showLocationPinsCheckBox;
        protected CheckBox centerViewBox;
        protected RadioGroup locationQueryGroup;
        protected RadioGroup radioGroup;
        protected RadioButton normalRadioButton;
        protected RadioButton satelliyeRadioButton;
        protected RadioButton hybridRadioButton;

        protected RadioGroup baronMapTypeRadioGroup;
        protected RadioButton baronAutoMapRadioButton;
        protected RadioButton baronDarkMapRadioButton;
        protected RadioButton baronLightMapRadioButton;
        protected RadioButton baronSatelliteMapRadioButton;

        private SeekBar transparencySlider;

        /**
         * Style code returned for mapType: 0 auto, 1 light, 2 dark, 3 satellite. getResultInt
         * returns this field, not the group's checked ID, so every code path that checks a style
         * button also sets it.
         */
        int selectedMapType = 0;

        /**
         * Maps the stored code to a style button ID and records the code in selectedMapType. A
         * missing key uses WeatherMapbox.defaultMapStyle(). Example: mapType 2 sets
         * selectedMapType to 2 and returns baron_dark_map. Any other code returns the auto button
         * and leaves selectedMapType at its prior value.
         */
        private int getInitialSelection(Bundle settings) {
            int mapType = settings.getInt(MAP_TYPE_KEY, WeatherMapbox.defaultMapStyle());
            switch (mapType) {
                case 0:
                    selectedMapType = 0;
                    return R.id.baron_auto_map;
                case 1:
                    selectedMapType = 1;
                    return R.id.baron_light_map;
                case 2:
                    selectedMapType = 2;
                    return R.id.baron_dark_map;
                case 3:
                    selectedMapType = 3;
                    return R.id.baron_sat_map;
                default:
                    return R.id.baron_auto_map;
            }
        }

        /**
         * The plain map type handlers only change which button in radioGroup is checked.
         */
        void selectNormalMap(View v) {
            radioGroup.clearCheck();
            radioGroup.check(R.id.normalMap);
        }

        void selectSatelliteMap(View v) {
            radioGroup.clearCheck();
            radioGroup.check(R.id.satelliteMap);
        }

        void selectHybridMap(View v) {
            radioGroup.clearCheck();
            radioGroup.check(R.id.hybridMap);
        }

        /**
         * Each style handler clears the group, records its code and checks its own button, so the
         * field and the checked button change together. Light is 1 and dark is 2, matching
         * getInitialSelection.
         */
        void selectBaronAutoMap(View v) {
            baronMapTypeRadioGroup.clearCheck();
            selectedMapType = 0;
            baronMapTypeRadioGroup.check(R.id.baron_auto_map);
        }

        void selectBaronDarkMap(View v) {
            baronMapTypeRadioGroup.clearCheck();
            selectedMapType = 2;
            baronMapTypeRadioGroup.check(R.id.baron_dark_map);
        }

        void selectBaronLightMap(View v) {
            baronMapTypeRadioGroup.clearCheck();
            selectedMapType = 1;
            baronMapTypeRadioGroup.check(R.id.baron_light_map);
        }

        void selectBaronSatelliteMap(View v) {
            baronMapTypeRadioGroup.clearCheck();
            selectedMapType = 3;
            baronMapTypeRadioGroup.check(R.id.baron_sat_map);
        }


        @Override
        public boolean getResultBoolean(String key) {

            // Keys not listed return false. The views must already be built, since the check boxes
            // and the query group are assigned in onCreateView.
            switch (key) {
                case "showLocationPins":
                    return (showLocationPinsCheckBox.isChecked());
                case "showLegend":
                    return (showLegendCheckBox.isChecked());
                case "longPressQuery":
                    return (locationQueryGroup.getCheckedRadioButtonId() == R.id.longPress);
                case "viewCentering":
                    return (centerViewBox.isChecked());
            }
            return false;
        }

        @Override
        public int getResultInt(String key) {

            // mapType is answered only once the view exists. Before that, the key falls through
            // and gets -1, as does any unknown key. Example: a click on the light style gives 1,
            // and a slider at 40 gives transparencyBias 40.
            if (MAP_TYPE_KEY.equals(key) && baronMapTypeRadioGroup != null) {
                return selectedMapType;
            }
            if (key.equals("transparencyBias")) {
                return transparencySlider.getProgress();
            }
            return -1;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The cached view keeps every control, and selectedMapType, as the user left them.
            if (rootView != null) {
                return rootView;
            }

            rootView = inflater.inflate(R.layout.map_type_selection, container, false);
            radioGroup = rootView.findViewById(R.id.radioButtonList);
            showLegendCheckBox = rootView.findViewById(R.id.showLegendCheckBox);
            showLocationPinsCheckBox = rootView.findViewById(R.id.showLocationPinsCheckBox);
            centerViewBox = rootView.findViewById(R.id.centerView);
            locationQueryGroup = rootView.findViewById(R.id.locationQueryGroup);
            transparencySlider = rootView.findViewById(R.id.transparencySeekBar);

            normalRadioButton = rootView.findViewById(R.id.normalMap);
            satelliyeRadioButton = rootView.findViewById(R.id.satelliteMap);
            hybridRadioButton = rootView.findViewById(R.id.hybridMap);

            // Click listeners route each button to its handler. Only the style handlers also
            // update selectedMapType.
            normalRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectNormalMap(v);
                }
            });
            satelliyeRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSatelliteMap(v);
                }
            });
            hybridRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectHybridMap(v);
                }
            });

            baronMapTypeRadioGroup = rootView.findViewById(R.id.radioGroupMapType);
            baronAutoMapRadioButton = rootView.findViewById(R.id.baron_auto_map);
            baronDarkMapRadioButton = rootView.findViewById(R.id.baron_dark_map);
            baronLightMapRadioButton = rootView.findViewById(R.id.baron_light_map);
            baronSatelliteMapRadioButton = rootView.findViewById(R.id.baron_sat_map);

            baronAutoMapRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBaronAutoMap(v);
                }
            });
            baronDarkMapRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBaronDarkMap(v);
                }
            });
            baronLightMapRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBaronLightMap(v);
                }
            });
            baronSatelliteMapRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBaronSatelliteMap(v);
                }
            });

            // Arguments are applied only on first creation. getInitialSelection runs once per
            // group, and both calls set selectedMapType to the same code. Missing booleans read as
            // false, so the query defaults to short press; a missing transparencyBias reads as 0.
            if (! initDone) {
                Bundle bundle = this.getArguments();
                if (bundle != null) {
                    radioGroup.check(getInitialSelection(bundle));
                    baronMapTypeRadioGroup.check(getInitialSelection(bundle));
                    showLegendCheckBox.setChecked(bundle.getBoolean("showLegend", false));
                    showLocationPinsCheckBox.setChecked(bundle.getBoolean("showLocationPins", false));
                    centerViewBox.setChecked(bundle.getBoolean("viewCentering", false));
                    if (bundle.getBoolean("longPressQuery", false)) {
                        locationQueryGroup.check(R.id.longPress);
                    } else {
                        locationQueryGroup.check(R.id.shortPress);
                    }
                    transparencySlider.setProgress(this.getArguments().getInt("transparencyBias"));
                }
            }

            initDone = true;

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // As in the list fragments, rootView is kept for reuse by onCreateView and passed to
            // Util.yankFromParent here.
            Util.yankFromParent(rootView);
        }

    }
}
