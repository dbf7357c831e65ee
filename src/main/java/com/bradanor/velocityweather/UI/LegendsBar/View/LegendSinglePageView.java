/*
 * Builds one legend page as a vertical stack of a title, a row of colour entries and a page
 * counter. showLegend sets the title at once and fetches the entries asynchronously from a signed
 * legend URL; showEntries then rebuilds the row. showPageControl is called separately and only
 * matters when the pager has several pages.
 */
package com.bradanor.velocityweather.UI.LegendsBar.View;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.JSONObjectOperation;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Legend;
import com.bradanor.velocityweather.Core.SDKConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the legends bar: the product's title, its legend's colours with their labels (loaded
 * from the legend endpoint) and, when there are several pages, which page this is.
 */
public class LegendSinglePageView extends LinearLayout {

    public final TextView titleText;
    public final LinearLayout entriesLayout;
    public final TextView pageText;

    public LegendSinglePageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        entriesLayout = new LinearLayout(context);
        pageText = new TextView(context);
        pageText.setVisibility(GONE);
        addView(titleText);
        addView(entriesLayout);
        addView(pageText);
    }

    public void showLegend(String title, Legend legend) {
        titleText.setText(title);
        // The path is legend/<product code>/<product config>, signed by the SDK's API client for
        // its current host, with no extra parameters.
        String url = SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(),
                "legend/" + legend.productCode + "/" + legend.productConfig, new APIParameters());
        new JSONObjectOperation().executeAsync(url, new APICallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // The entries sit under data.entries; an answer without data, or an error, leaves
                // the row as it was.
                if (data != null) showEntries(data.optJSONArray("entries"));
            }

            @Override
            public void onError(Error error) {
            }
        });
    }

    public final void showEntries(JSONArray entries) {
        entriesLayout.removeAllViews();
        // A null array just empties the row.
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            TextView label = new TextView(getContext());
            label.setText(entry.optString("label"));
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
            label.setBackgroundColor(Color.parseColor(entry.optString("color")));
            // A width of 0 with weight 1 shares the row equally, so four entries get a quarter of
            // the width each.
            entriesLayout.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void showPageControl(int position, int count) {
        // position is zero-based, so position 0 of 3 shows 1/3; with a single page the counter is
        // hidden, though its text is still set.
        pageText.setVisibility(count > 1 ? VISIBLE : GONE);
        pageText.setText((position + 1) + "/" + count);
    }
}
