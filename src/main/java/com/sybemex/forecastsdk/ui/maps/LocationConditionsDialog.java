/*
 * Shows a dialog that lists rows passed in through its arguments and acts on whichever row is
 * tapped. There are three row types: a plain caption row, an alert row that carries text, and a
 * location row that carries an id, coordinates and a mode. Tapping an alert opens
 * PlainTextActivity with its caption and text. Tapping a location row either selects an existing
 * location and dismisses, or creates a favorite location, registers it on the server, selects it,
 * tells the state listeners and then dismisses. The `creating` flag blocks a second save while the
 * server call is pending, and newInstance is the way the arguments bundle gets filled.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BaseLocationModel;
import com.sybemex.forecastsdk.ui.baronalerts.PlainTextActivity;

import java.util.ArrayList;
import java.util.List;

public class LocationConditionsDialog extends DialogFragment
{
    /**
     * These views exist only between onCreateView and onDestroyView, which sets all of them back
     * to null.
     */
    private LinearLayout                    topLevel;
    private TextView                        tv;
    private AlertsListAdapter               alertsListAdapter;
    private ListView                        alertsList;

    /**
     * Set to true when a SAVE_PLACE save starts and cleared in both completion callbacks. While it
     * is true, further SAVE_PLACE taps return at once.
     */
    private boolean creating = false;

    /**
     * Listeners are called only after a successful save, before dismiss. They are held in this
     * instance alone, not in the arguments bundle.
     */
    private final List<LocationsConditionsDialogStateListener>    listeners = new ArrayList<>();

    public  interface LocationsConditionsDialogStateListener
    {
        void                                dialogWillDismiss();
    }

    /**
     * Row model for the list. toString returns the caption, which ArrayAdapter places in the
     * primaryItem text view, so a null caption would show as empty text.
     */
    public static class Entry implements Parcelable
    {
        public final String     caption;
        public final String     subcaption;

        public Entry(String inCaption)
            { caption = inCaption; subcaption = null; }

        public Entry(String inCaption, String inSubcaption)
            { caption = inCaption; subcaption = inSubcaption; }

        /**
         * Reads the two strings in the same order writeToParcel wrote them. Each subclass declares
         * its own CREATOR, and Android uses the CREATOR of the concrete class recorded in the
         * parcel, so each class's read order must match its own write order.
         */
        public static final Creator<Entry> CREATOR = new MyFactory();

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Subclasses call this first and append their fields after these two strings.
            dest.writeString(caption);
            dest.writeString(subcaption);
        }

        public static class MyFactory implements Creator<Entry>
        {
            private MyFactory() {}

            @Override
            public Entry createFromParcel(Parcel source)
            {
                String inCaption = source.readString();
                String inSubcaption = source.readString();
                return new Entry(inCaption, inSubcaption);
            }

            @Override
            public Entry[] newArray(int size)
                { return new Entry[size]; }
        }

        @NonNull
        @Override
        public String toString()
            { return caption; }
    }

    /**
     * Alert row whose contents become the body text of PlainTextActivity when the row is tapped.
     */
    public static class AlertEntry extends Entry
    {
        public  final String            contents;

        public AlertEntry(String inCaption, String inSubcaption, String inContents)
        {
            super(inCaption, inSubcaption);
            contents = inContents;
        }

        public static final Creator<AlertEntry> CREATOR = new MyFactory();

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // The base fields go first so the sequence is caption, subcaption, contents, which is
            // what createFromParcel reads.
            super.writeToParcel(dest, flags);
            dest.writeString(contents);
        }

        public static class MyFactory implements Creator<AlertEntry>
        {
            private MyFactory() {}

            @Override
            public AlertEntry createFromParcel(Parcel source)
            {
                String inCaption = source.readString();
                String inSubcaption = source.readString();
                String inContents = source.readString();
                return new AlertEntry(inCaption, inSubcaption, inContents);
            }

            @Override
            public AlertEntry[] newArray(int size)
                { return new AlertEntry[size]; }
        }
    }

    /**
     * Location row built without a subcaption. mode picks the tap action: SAVE_PLACE (0) creates a
     * favorite and MORE_CONDITIONS (1) selects by id. Any other value does nothing on tap.
     */
    public static class LocationDetailsEntry extends Entry
    {
        public static final Creator<LocationDetailsEntry> CREATOR   = new MyFactory();
        public static final int                           SAVE_PLACE       = 0;
        public static final int                           MORE_CONDITIONS  = 1;

        /**
         * An empty string selects the registered device location. Any other value, null included,
         * is passed straight to setSelectedLocation.
         */
        public final String                               id;
        public final String                               name;
        public final double                               lat;
        public final double                               lon;

        public  final int                               mode;

        public LocationDetailsEntry(String inCaption, String id, String name, double lat, double lon, int mode)
        {
            super(inCaption);
            this.id     = id;
            this.name   = name;
            this.lat    = lat;
            this.lon    = lon;
            this.mode   = mode;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // The full parcel layout is caption, subcaption (null), id, name, lat, lon, mode, and
            // createFromParcel reads it back in exactly that order.
            super.writeToParcel(dest, flags);
            dest.writeString(id);
            dest.writeString(name);
            dest.writeDouble(lat);
            dest.writeDouble(lon);
            dest.writeInt(mode);
        }

        public static class MyFactory implements Creator<LocationDetailsEntry>
        {
            private MyFactory() {}

            @Override
            public LocationDetailsEntry createFromParcel(Parcel source)
            {
                // The base writeToParcel wrote caption and subcaption; these rows have no
                // subcaption, so that slot is read and dropped.
                String inCaption = source.readString();
                source.readString();
                String id        = source.readString();
                String name      = source.readString();
                double lat       = source.readDouble();
                double lon       = source.readDouble();
                int    mode      = source.readInt();
                return new LocationDetailsEntry(inCaption, id, name, lat, lon, mode);
            }

            @Override
            public LocationDetailsEntry[] newArray(int size)
                { return new LocationDetailsEntry[size]; }
        }

    }

    public  interface OnEntryClickListener
    {
        void                                onClick(Entry inEntry);
    }

    /**
     * The base ArrayAdapter inflates holo_button_list_item and puts the caption into primaryItem.
     * getView adds the subcaption and the click handling on top of that.
     */
    public static class AlertsListAdapter extends ArrayAdapter<Entry>
    {
        OnEntryClickListener                listener;

        public AlertsListAdapter(@NonNull Context context)
            { super(context, R.layout.holo_button_list_item, R.id.primaryItem); }

		@NonNull
		@Override
		public View                         getView(int position, View convertView, ViewGroup parent)
        {
            // super.getView reuses convertView when one is given. The Tag caches the secondaryItem
            // lookup, so a recycled row skips findViewById.
            View row = super.getView(position, convertView, parent);
            Tag tag = (Tag)row.getTag();
            if (tag == null)
            {
                tag = new Tag();
                tag.subcaption  = (TextView)row.findViewById(R.id.secondaryItem);
                row.setTag(tag);
            }

            final Entry entry = getItem(position);

            // The click handler is set again on every bind, so a recycled row reports the entry it
            // currently shows, not the one it showed earlier.
            row.setOnClickListener(v ->
            {
                if (listener != null)
                    listener.onClick(entry);
            });

            // Visibility is set in both branches because a recycled row may still be hidden from
            // an earlier entry that had no subcaption.
            if (entry.subcaption == null)
                tag.subcaption.setVisibility(View.GONE);
            else
            {
                tag.subcaption.setVisibility(View.VISIBLE);
                tag.subcaption.setText(entry.subcaption);
            }

            return row;
        }

        /**
         * With no listener set, row clicks are ignored.
         */
        public  void                        setOnEntryClickListener(OnEntryClickListener theListener)
            { listener = theListener; }

        public static class Tag
        {
            public TextView                 subcaption;

            private Tag() {}
        }
    }

    /**
     * The form DelegatingListener calls.
     */
    public static void                          handleEntryClick(LocationConditionsDialog dialog, Entry entry)
    {
        dialog.handleEntryClick(entry);
    }

    /**
     * Dispatches on the entry's runtime type. A plain Entry, or a LocationDetailsEntry with an
     * unknown mode, produces no action and leaves the dialog open.
     */
    private void                                handleEntryClick(Entry entry)
    {
        if (entry instanceof AlertEntry)
        {
            //  Alerts are shown as plain text
            AlertEntry  firstEntry = (AlertEntry)entry;
            Intent  intent = new Intent(getActivity(), PlainTextActivity.class);
            // PlainTextActivity receives the extras "caption" and "text".
            intent.putExtra("caption", firstEntry.caption);
            intent.putExtra("text", firstEntry.contents);
            startActivity(intent);
        }
        else if (entry instanceof LocationDetailsEntry)
        {
            final LocationDetailsEntry info = (LocationDetailsEntry)entry;
            if (info.mode == LocationDetailsEntry.MORE_CONDITIONS)
            {
                // An empty id resolves to the registered device location's uuid. If there is none,
                // nothing is selected, but the dialog is still dismissed.
                if (info.id != null && info.id.length() == 0)
                {
                    //  An empty id stands for the registered device location
                    BaseLocationModel loc = BSDeviceManager.getInstance().getRegisteredDeviceLocation();
                    if (loc != null)
                        BSActiveLocationManager.getInstance().setSelectedLocation(loc.getUuid());
                }
                else
                    BSActiveLocationManager.getInstance().setSelectedLocation(info.id);

                dismiss();
            }
            else if (info.mode == LocationDetailsEntry.SAVE_PLACE)
            {
                // A second tap during a pending save is ignored, which keeps duplicate favorites
                // from being created.
                if (creating)
                    return;

                creating = true;

                // The favorite is built from the row's lat, lon and name, and is added to the
                // favorites manager before initOnServer is called.
                final BSFavoriteLocationModel loc = new BSFavoriteLocationModel(info.lat, info.lon, null, info.name);

                BSFavLocManager.getInstance().addLocation(loc);

                loc.initOnServer(new CompletionHandler()
                {
                    @Override
                    public void     onFailure(Throwable exception)
                    {
                        // On failure the flag is cleared and the dialog closes, with no location
                        // selected and no listener called.
                        creating = false;

                        dismiss();
                    }

                    @Override
                    public void     onSuccess()
                    {
                        // On success the order is: select the new location, notify the listeners,
                        // clear the flag, dismiss. Listeners therefore hear about it while the
                        // dialog is still showing.
                        BSActiveLocationManager.getInstance().setSelectedLocation(loc.getUuid());

                        for (int i = 0; i < listeners.size(); ++i)
                            listeners.get(i).dialogWillDismiss();

                        creating = false;

                        dismiss();

                    }
                });
            }
        }
    }

    /**
     * Stores the values under "caption", "subcaption" and "entries", which onCreateView reads
     * back. The list has to be an ArrayList for putParcelableArrayList.
     */
    public static LocationConditionsDialog newInstance(String inCaption, String inSubcaption, ArrayList<Entry> inEntries)
    {
        Bundle      bundle = new Bundle();
        bundle.putString("caption", inCaption);
        bundle.putString("subcaption", inSubcaption);
        bundle.putParcelableArrayList("entries", inEntries);
        LocationConditionsDialog   obj = new LocationConditionsDialog();
        obj.setArguments(bundle);
        return obj;
    }

    /**
     * A listener equal to one already held is not added a second time.
     */
    public void addStateListener(LocationsConditionsDialogStateListener theListener)
    {
        if (!listeners.contains(theListener))
            listeners.add(theListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog               onCreateDialog(Bundle savedInstanceState)
    {
        // Uses the dialog_dark style, and a tap outside the dialog cancels it.
        Dialog  dialog = new Dialog(getActivity(), R.style.dialog_dark);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    @Override
    public View                 onCreateView(LayoutInflater inflater, ViewGroup container,
                                             Bundle savedInstanceState)
    {
        // Assumes the arguments came from newInstance, since getArguments is used without a null
        // check. getDialog supplies the title slot for the caption.
        topLevel    = (LinearLayout)inflater.inflate(R.layout.location_conditions_dialog, container, false);
        tv                      = topLevel.findViewById(R.id.message);
        alertsListAdapter       = new AlertsListAdapter(getActivity());
        alertsListAdapter.setOnEntryClickListener(entry -> handleEntryClick(entry));
        alertsList              = topLevel.findViewById(R.id.alertsList);
        alertsList.setAdapter(alertsListAdapter);
        alertsList.setSelector(android.R.color.black);
        Bundle              args = getArguments();
        getDialog().setTitle(args.getString("caption"));
        String              subcaption = args.getString("subcaption");
        // A null subcaption hides the message view entirely.
        if (subcaption != null)
            tv.setText(subcaption);
        else
            tv.setVisibility(View.GONE);

        ArrayList<Entry>    entries = args.getParcelableArrayList("entries");
        // A missing entries list leaves the list empty.
        if (entries != null)
        {
            //  "More Conditions" entries are left out of the list
            for (Entry entry : entries)
                if (!entry.caption.contains("More Conditions"))
                    alertsListAdapter.add(entry);
        }
        return topLevel;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Only the view references are dropped. The listeners and the creating flag stay with the
        // fragment.
        topLevel                = null;
        tv                      = null;
        alertsListAdapter       = null;
        alertsList              = null;
    }

    public void removeStateListener(LocationsConditionsDialogStateListener theListener)
    {
        // Removes the listener if present, otherwise does nothing.
        listeners.remove(theListener);
    }
}
