/*
 * Home tile that hosts a BrazeFragment inside its layout's container and ignores taps.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.bradanor.mobilemet.R;

public class BrazeView extends BaseTileView {

    // We don't allow tapping the content inside the Braze View
    @Override
    public boolean allowsTap() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.braze_tile;
    }

    @Override
    public void tileWasTapped() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentContainerView container = view.findViewById(R.id.fragmentContainerBraze);
        // getFragment returns the fragment the container currently holds; the cast throws
        // ClassCastException if that is not a BrazeFragment.
        BrazeFragment brazeFragment = (BrazeFragment) container.getFragment();
    }

}
