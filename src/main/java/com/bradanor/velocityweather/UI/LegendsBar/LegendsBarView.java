package com.bradanor.velocityweather.UI.LegendsBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.R;

import java.util.ArrayList;
import java.util.Set;

import legends.LegendEntry;

public class LegendsBarView extends LinearLayout implements LegendsBarContract.View {

    /**
     * The view pager that displays the product legends.
     */
    public LegendsViewPager pager;
    /**
     * The view pager adapter for displaying the product legends.
     */
    public LegendsPagerAdapter pagerAdapter;
    /**
     * The presenter that manages the product legends.
     */
    public LegendsBar presenter;

    public LegendsBarView(Context context) {
        super(context);
        initViews();
    }

    public LegendsBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        // Both constructors share this setup, so the pager, adapter and presenter exist before the
        // view is attached.
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.layout_legends_bar, this, true);

        pagerAdapter = new LegendsPagerAdapter();
        pager = ((LegendsViewPager) findViewById(R.id.view_legends_bar_pager));

        pager.setAdapter(pagerAdapter);
        // Hidden until the presenter reports at least one legend.
        pager.setVisibility(GONE);

        // Each view creates and owns its presenter; callers reach it through getLegendsBar.
        presenter = new LegendsBar();
        presenter.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter pushes updates only while attached, so attaching shows the legends added
        // while detached.
        presenter.attachView(this);
        presenter.refreshView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.detachView();
    }

    @Override
    public void showEmptyLegendsBar() {
        pagerAdapter.legends.clear();
        pagerAdapter.notifyDataSetChanged();
        pager.setVisibility(GONE);
    }

    /**
     * Displays all the legends that have been added to the view.
     *
     * @param legends set of legend entries to be displayed on the view
     */
    @Override
    public void showLegends(@NonNull Set<LegendEntry> legends) {
        // Copied into a list so pages can be indexed by position. Later changes to the presenter's
        // set do not reach the adapter until the next call.
        pagerAdapter.legends = new ArrayList<>(legends);
        pagerAdapter.notifyDataSetChanged();
        pager.setVisibility(VISIBLE);
    }

    /**
     * Returns the {@link LegendsBarContract.Presenter} for this view type.
     * @return {@link LegendsBar}
     */
    public LegendsBar getLegendsBar() {
        return presenter;
    }
}
