/*
 * Shows a dialog for choosing map display options: overlay product, severe-weather product or
 * none, map type, transparency, legend, view centering and long- or short-press query. The initial
 * state comes from the arguments bundle, and onOK collects the current choices into an Intent
 * under the same keys before passing it to DialogWrapper.endDialog with RESULT_OK. onOK runs from
 * the OK button, from onWrapperExit and from onDismiss. Each OverlayGroup tracks its selection
 * through its own click listeners rather than by reading the radio group's checked id.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.core.DialogWrapper;
import com.google.android.gms.maps.GoogleMap;

public class MapLayerSelectionDialog extends DialogFragment implements DialogWrapper.WrappedDialog
{
    /**
     * overlays is bound to group1 and severe to group2. Each one remembers the id of the button
     * last clicked or set.
     */
    private final OverlayGroup  overlays    = new OverlayGroup();
    private final OverlayGroup  severe      = new OverlayGroup();
    private SeekBar             transparencySlider;
    private SeekBar             resolutionSlider;
    private CheckBox            showLegendCheckBox;
    private CheckBox            centerView;
    private RadioGroup          mapTypesGroup;
    private RadioGroup          longPressGroup;
    private View                topView;

    public MapLayerSelectionDialog() {}

    /**
     * An inner class, so it uses the dialog's findViewById and getActivity. setRadioGroup must be
     * called before addOptions or setSelected.
     */
    public class OverlayGroup
    {
        private RadioGroup                   radioGroup;
        /**
         * -1 means no selection, in which case setSelected leaves the group unchecked. The value
         * changes only through setSelected and button clicks.
         */
        private int                          selectedId     = -1;

        private OverlayGroup() {}

        //////////////////////////////////////////////////////////////////////////

        public class    RadioButtonListener implements View.OnClickListener
        {
            /**
             * productId is the button's view id, and for generated buttons that is the option's
             * id.
             */
            int                 productId

                    ;
            public RadioButtonListener(int theProductId)
                { productId = theProductId; }

            @Override
            public  void        onClick(View activeRadioButton)
            {
                // getSelected returns this stored id, not the radio group's checked id.
                selectedId = productId;
            }
        }

        //////////////////////////////////////////////////////////////////////////

        private void    addOption(int theId)
        {
            // Wires a button that already exists in the layout. It is used for the noSevereWeather
            // choice so that choice is tracked too.
            RadioButton bt = (RadioButton)findViewById(theId);
            bt.setOnClickListener(new RadioButtonListener(theId));
        }

        //////////////////////////////////////////////////////////////////////////

        private void    addOptions(Parcelable[] theOptions)
        {
            // Each option inflates my_radio_button and uses the option id as the view id, so
            // check() and getSelected work in option ids. Ids must therefore be distinct within
            // the group, and the array must be present in the arguments.
            LayoutInflater  inflater = LayoutInflater.from(getActivity());

            for (Parcelable option : theOptions)
            {
                MapOverlayOption    overlayOption = (MapOverlayOption)option;
                RadioButton button = (RadioButton) inflater.inflate(R.layout.my_radio_button, radioGroup, false);
                button.setId(overlayOption.id);
                button.setText(overlayOption.text);
                button.setOnClickListener(new RadioButtonListener(overlayOption.id));
                radioGroup.addView(button);
            }
        }

        //////////////////////////////////////////////////////////////////////////

        public void     setSelected(int theId)
        {
            selectedId = theId;

            if (selectedId != -1)
                radioGroup.check(selectedId);
        }

        //////////////////////////////////////////////////////////////////////////

        public int      getSelected()
        {
            return (selectedId);
        }

        //////////////////////////////////////////////////////////////////////////

        public void     setRadioGroup(RadioGroup theRadioGroup)
        {
            radioGroup = theRadioGroup;
        }
    }


    //////////////////////////////////////////////////////////////////////////

    private View        findViewById(int id)
        { return topView.findViewById(id); }

    //////////////////////////////////////////////////////////////////////////

    private void        onOkClick(View v)
        { onOK(); }

    public static void  handleOkClick(MapLayerSelectionDialog dialog, View v)
        { dialog.onOkClick(v); }

    //////////////////////////////////////////////////////////////////////////

    @NonNull
    @Override
    public Dialog       onCreateDialog(Bundle savedInstanceState)
    {
        // A tap outside cancels the dialog, and that leads to onDismiss, which applies the
        // selections.
        Dialog  dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("Select map layers");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    //////////////////////////////////////////////////////////////////////////

    @Override
    public View         onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState)
    {
        // If the view already exists, it is returned with its current selections instead of being
        // rebuilt from the arguments.
        if (topView != null)
            return topView;

        topView = inflater.inflate(R.layout.tablet_map_layer_selection, container, false);

        overlays.setRadioGroup((RadioGroup)findViewById(R.id.group1));
        severe.setRadioGroup((RadioGroup)findViewById(R.id.group2));

        findViewById(R.id.ok).setOnClickListener(
                v ->
                {
                    onOkClick(v);
                });

        Bundle  args            = getArguments();

        overlays.addOptions(args.getParcelableArray("overlays"));
        // Missing keys default to overlay id 0.
        overlays.setSelected(args.getInt("selectedOverlay", 0));

        int     severeId        = args.getInt("selectedSevere", 0);

        severe.addOption(R.id.noSevereWeather);
        severe.addOptions(args.getParcelableArray("severe"));
        // The value -1 maps to the noSevereWeather button, and onOK maps it back. For example, an
        // argument of -1 checks noSevereWeather, and if nothing is clicked, getSelected returns
        // that id, so onOK writes -1 again.
        severe.setSelected(severeId == -1 ? R.id.noSevereWeather : severeId);

        int     mapType     = args.getInt("mapType", GoogleMap.MAP_TYPE_NORMAL);
        mapTypesGroup       = (RadioGroup)findViewById(R.id.group3);

        // Any map type other than satellite or hybrid, such as terrain, shows as the normal map
        // button.
        int     mapTypeId   = R.id.normalMap;
        switch (mapType)
        {
            case GoogleMap.MAP_TYPE_SATELLITE:
                mapTypeId   = R.id.satelliteMap;
                break;

            case GoogleMap.MAP_TYPE_HYBRID:
                mapTypeId   = R.id.hybridMap;
                break;
        }

        mapTypesGroup.check(mapTypeId);

        transparencySlider      = (SeekBar)findViewById(R.id.transparencySeekBar);
        // Missing keys default to a progress value of 15.
        int transparencyBias    = args.getInt("transparencyBias", 15);
        transparencySlider.setProgress(transparencyBias);

        boolean showLegend      = args.getBoolean("showLegend", true);
        showLegendCheckBox      = (CheckBox)findViewById(R.id.showLegendCheckBox);
        showLegendCheckBox.    setChecked(showLegend);

        centerView              = (CheckBox)findViewById(R.id.centerView);
        boolean     center      = args.getBoolean("viewCentering", false);
        centerView.             setChecked(center);

        longPressGroup          = (RadioGroup)findViewById(R.id.group7);

        boolean     longPressQuery
                                = args.getBoolean("longPressQuery", false);

        if (longPressQuery)
            longPressGroup.check(R.id.longPress);
        else
            longPressGroup.check(R.id.shortPress);

        // Full-screen mode shows the top bar and moves the caption to 15dp left and 55dp top
        // margins. Each margin is converted to pixels and rounded by adding .5 before truncating,
        // so at density 2.0 the result is 30 and 110 pixels.
        if (args.getBoolean("fullScreen"))
        {
            findViewById(R.id.topBar).setVisibility(View.VISIBLE);
            View            caption = findViewById(R.id.caption1);
            RelativeLayout.LayoutParams params
                                    = (RelativeLayout.LayoutParams)caption.getLayoutParams();
            Resources               resources = getActivity().getResources();
            DisplayMetrics          metrics = resources.getDisplayMetrics();
            int                     fifteenDips   = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics)+.5f);
            int                     fiftyFiveDips = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, metrics)+.5f);
            params.setMargins(fifteenDips, fiftyFiveDips, 0, 0);
            caption.setLayoutParams(params);
        }

        return topView;
    }

    //////////////////////////////////////////////////////////////////////////

    public static MapLayerSelectionDialog   newInstance(Bundle options)
    {
        // The bundle is used directly as the arguments, so it should carry the keys onCreateView
        // reads, such as "overlays" and "severe".
        MapLayerSelectionDialog obj = new MapLayerSelectionDialog();
        obj.setArguments(options);
        return obj;
    }

    //////////////////////////////////////////////////////////////////////////

    @Override
    public void                         onDestroy()
    {
        super.onDestroy();
    }

    //////////////////////////////////////////////////////////////////////////

    @Override
    public void                         onResume()
    {
        super.onResume();
    }

    //////////////////////////////////////////////////////////////////////////

    @Override
    public void                         onWrapperExit()
    {
        // Leaving through the wrapper applies the selections the same way the OK button does.
        onOK();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // After the base handling runs, onOK reports the selections whenever
        // getParentFragmentManager returns a manager.
        super.onDismiss(dialog);
        // Dismissing the dialog applies the current selections as well.

        if (getParentFragmentManager() != null){
            onOK();
        }
    }

    public void                         onOK()
    {
        // normalMap gives NORMAL and satelliteMap gives SATELLITE. Anything else, hybridMap
        // included, gives HYBRID.
        int     mapType = (mapTypesGroup.getCheckedRadioButtonId() == R.id.normalMap ? GoogleMap.MAP_TYPE_NORMAL :
                (mapTypesGroup.getCheckedRadioButtonId() == R.id.satelliteMap ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_HYBRID));
        int     selectedSevere = severe.getSelected();

        // Turns the noSevereWeather button id back into -1.
        if (selectedSevere == R.id.noSevereWeather)
            selectedSevere  = -1;

        // The extras use the same keys as the arguments, so a returned Intent's extras can seed
        // the next newInstance.
        Intent          newIntent = new Intent ();
        newIntent.putExtra("selectedOverlay", overlays.getSelected());
        newIntent.putExtra("selectedSevere", selectedSevere);
        newIntent.putExtra("mapType", mapType);
        newIntent.putExtra("transparencyBias", transparencySlider.getProgress());
        newIntent.putExtra("showLegend", showLegendCheckBox.isChecked());
        newIntent.putExtra("viewCentering", centerView.isChecked());

        if (longPressGroup.getCheckedRadioButtonId() == R.id.longPress)
            newIntent.putExtra("longPressQuery", true);
        else
            newIntent.putExtra("longPressQuery", false);

        DialogWrapper.endDialog(this, Activity.RESULT_OK, newIntent);
    }

    //////////////////////////////////////////////////////////////////////////

    public static class MapOverlayOption implements Parcelable
    {
        public  static  final   Creator<MapOverlayOption>
                                CREATOR         = new MyFactory();

        public  final   String  text;
        public  final   int     id;
        public  final   int     transparency;

        //////////////////////////////////////////////////////////////////////////

        public MapOverlayOption(String theText, int theId, int theTransparency)
        {
            text = theText;
            id = theId;
            transparency = theTransparency;
        }

        //////////////////////////////////////////////////////////////////////////

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Written as text, id, transparency, which is the order createFromParcel reads back.
            dest.writeString(text);
            dest.writeInt(id);
            dest.writeInt(transparency);
        }

        //////////////////////////////////////////////////////////////////////////

        @Override
        public int describeContents()
        {
            return 0;
        }

        //////////////////////////////////////////////////////////////////////////

        public static class MyFactory implements Creator<MapOverlayOption>
        {
            private MyFactory() {}

            @Override
            public MapOverlayOption createFromParcel(Parcel source)
            {
                String theText         = source.readString();
                int    theId           = source.readInt();
                int    theTransparency = source.readInt();
                return new MapOverlayOption(theText, theId, theTransparency);
            }

            @Override
            public MapOverlayOption[] newArray(int size)
                { return new MapOverlayOption[size]; }
        }
    }

    public interface MapLayersChangeListener
    {
        /**
         * Receives the chosen values as separate arguments, one per option.
         */
        void onMapLayersChange(int overlayOptionId, int severeOptionId, int mapTypeOptionId, int transparency, int longPressOptionId, boolean viewCentering);
    }
}
