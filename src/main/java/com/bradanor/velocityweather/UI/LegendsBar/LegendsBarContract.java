/*
 * Declares the legends bar's two sides: a view that shows either an empty bar or a set of legend
 * entries, and a presenter that is attached, detached and started.
 */
package com.bradanor.velocityweather.UI.LegendsBar;

import androidx.annotation.NonNull;

import java.util.Set;

import legends.LegendEntry;

/**
 * The view and presenter sides of the legends bar.
 */
public interface LegendsBarContract {

    interface View {
        void showEmptyLegendsBar();

        void showLegends(@NonNull Set<LegendEntry> legends);
    }

    interface Presenter {
        void start();

        void attachView(@NonNull View view);

        void detachView();
    }
}
