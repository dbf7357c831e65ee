/*
 * Turns the public legends list into ViewPager pages, one new page view per entry. Callers replace
 * or clear the list, then call notifyDataSetChanged. Because getItemPosition always answers
 * POSITION_NONE, the pager destroys and rebuilds every page after each change.
 */
package com.bradanor.velocityweather.UI.LegendsBar;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bradanor.velocityweather.UI.LegendsBar.View.LegendSinglePageView;

import java.util.ArrayList;

import legends.LegendEntry;

public class LegendsPagerAdapter extends PagerAdapter {

    public ArrayList<LegendEntry> legends = new ArrayList<>();

    @Override
    public int getCount() {
        return legends.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A full rebuild is needed because each page shows the list size, which changes when
        // legends are added or removed.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final LegendEntry legendEntry = legends.get(position);
        final LegendSinglePageView pageView = new LegendSinglePageView(container.getContext());

        pageView.showLegend(legendEntry.title, legendEntry.legend);
        // Gets the zero-based position and total, e.g. the second of three legends gets 1 and 3.
        pageView.showPageControl(position, legends.size());

        container.addView(pageView);

        return pageView;
    }
}
