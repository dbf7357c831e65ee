/*
 * Full-width home row that wraps one tile. setInnerFragment supplies the inner fragment and its
 * HomeTile, and onCreateView sizes the row with getHeight and places either that fragment or an ad
 * fragment in the child container. When the inner fragment is a BrazeView, the row also observes
 * the activity-scoped BrazeViewModel for the height BrazeFragment posts.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.config.models.tiles.AdTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.home.vm.BrazeViewModel;
import com.google.android.gms.ads.AdSize;

public class FullRowView extends Fragment {

    public static final int DEFAULT_HEIGHT = 0;
    public Fragment innerFragment;

    public HomeTile tile;

    /**
     * Tablets ignore the tile's size and choose LEADERBOARD or BANNER from a resource flag. Phones
     * map FULL, STANDARD and DOUBLE to medium rectangle, banner and large banner.
     */
    public AdSize getAdSize (AdTileModel tile) {
        Resources resources = getContext().getResources();
        if (resources.getBoolean(R.bool.tablet_mode)) {
            if (resources.getBoolean(R.bool.adsize_leaderboard)) {
                return AdSize.LEADERBOARD;
            } else {
                return AdSize.BANNER;
            }
        } else {
            if (tile.adSize == AdTileModel.AdTileSize.FULL) {
                return AdSize.MEDIUM_RECTANGLE;
            } else if (tile.adSize == AdTileModel.AdTileSize.STANDARD) {
                return AdSize.BANNER;
            } else if (tile.adSize == AdTileModel.AdTileSize.DOUBLE) {
                return AdSize.LARGE_BANNER;
            }
        }
        return AdSize.BANNER; // fall back to banner for any other size
    }

    public FullRowView() {
        // Required empty public constructor
    }

    /**
     * Returns the row height in pixels and needs an attached fragment, because it calls getString.
     * The 200 px default survives only when the tile is not an ad and the context is not an
     * Activity.
     */
    public int getHeight() {

        String tabletForecastSize = getString(R.string.defaultForecastTabletSize);
        int height = 200;

        // Treats any STD_ADS tile as an AdTileModel; the cast relies on that.
        if ((tile != null) && (tile.getType() == HomeTile.Type.STD_ADS)) {
            AdSize adSize = getAdSize((AdTileModel) tile);
            Activity activity = getActivity();
            // The ad's dp height times density plus 20 px; for example, a 50 dp banner at density
            // 3 gives 170.
            return (int) (adSize.getHeight() * activity.getResources().getDisplayMetrics().density) + 20;
        } else if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int deviceWidth = displayMetrics.widthPixels;

            if ((tile != null) &&
                    (tile.getType() == HomeTile.Type.STD_RSS || tile.getType() == HomeTile.Type.STD_MEDIA || tile.getType() == HomeTile.Type.STD_MAP)) {
                // 16:9 with integer division first: 1080 px gives 1080/16 = 67, times 9 = 603.
                // Then 38 dp is added using the system density.
                int singleRowHeight = (int) (((float) (deviceWidth / 16)) * 9);
                height = singleRowHeight + (int) ((float) 38 * Resources.getSystem().getDisplayMetrics().density);
            } else if ((tile != null) && (tile.getType() == HomeTile.Type.STD_FORECAST && tabletForecastSize.equals("FULL"))) {
              if (deviceWidth > 720 && deviceWidth < 1200) { // small tablet
                  return (int) (deviceWidth/2 * 3/4) + 1030;
              } else if (deviceWidth >= 1200 && deviceWidth < 1500) {  // medium sized tablet
                  return (int) (deviceWidth/2 * 3/4) + 1230;
              } else if (deviceWidth >= 1500) { //  largest sized tablet
                  return (int) (deviceWidth/2 * 3/4) + 1530;
              } else { // smallest sized tablet
                  return (int) (deviceWidth/2 * 3/4) + 730;
              }
            } else {
                // Integer arithmetic: 1080 px gives 540*3/4 = 405, plus 110 = 515.
                return (int) (deviceWidth/2 * 3/4) + 110; // default row height
            }
        }
        return height;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.full_row_layout, container, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // With attachToRoot false, the root's params come from the container, and the height is
        // fixed before the row is added.
        params.height = getHeight();
        view.setLayoutParams(params);

        FragmentManager fragmentManager = getChildFragmentManager();
        // A supplied inner fragment takes precedence over the ad tile. setInnerFragment must run
        // before the view is created for either branch to apply.
        if (innerFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragmentContainer, innerFragment);
            transaction.commit();
        } else if (tile instanceof AdTileModel) {
            Util.addAdFragment(fragmentManager, ((AdTileModel) tile).adUnit, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // Observing with the view lifecycle stops updates once the row's view is destroyed.
            if (innerFragment != null && innerFragment instanceof BrazeView) {
                BrazeViewModel viewModel = new ViewModelProvider(getActivity()).get(BrazeViewModel.class);
                viewModel.brazeRatio.observe(getViewLifecycleOwner(), new ValueObserver(view, 0));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setInnerFragment(Fragment fragment, HomeTile tile) {
        this.innerFragment = fragment;
        this.tile = tile;
    }
}
