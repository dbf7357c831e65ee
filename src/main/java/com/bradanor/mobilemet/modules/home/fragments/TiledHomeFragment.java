/*
 * Builds the home page from its HomePageModel: each shown tile becomes a BaseTileView wrapped in a
 * FullRowView, placed in a fixed-id FrameLayout cell inside rows of four quarter slots. Feed cells
 * are kept by id in feedCells, and both a FeedProvider ContentObserver and onResume swap in a new
 * row when a feed's newest item changes. On tablets a LiveStream object gets every lifecycle call
 * the fragment gets and receives the first item of the live list once it loads. The observer is
 * registered in onCreateView and unregistered in onDestroyView, where the live stream is also
 * released.
 */
package com.bradanor.mobilemet.modules.home.fragments;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.databinding.TabletHomeBinding;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.config.models.pages.HomePageModel;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.config.models.tiles.FeedTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;
import com.bradanor.mobilemet.modules.home.views.BaseTileView;
import com.bradanor.mobilemet.modules.home.views.BrazeView;
import com.bradanor.mobilemet.modules.home.views.FullRowView;
import com.bradanor.mobilemet.modules.home.views.LivestreamFeedView;
import com.bradanor.mobilemet.modules.home.views.MasterWeatherConditionView;
import com.bradanor.mobilemet.modules.home.views.TabletFeedView;
import com.bradanor.mobilemet.modules.home.views.TabletMediaView;
import com.bradanor.mobilemet.modules.home.views.WeatherMapboxView;
import com.bradanor.mobilemet.modules.home.vm.LocationViewModel;
import com.bradanor.mobilemet.utils.ElriFenManager;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.views.rss.LivestreamsView;
import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.data.model.Category;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.Set;

/**
 * The home page: the configured tiles in rows, a full tile per row, two half or four quarter
 * tiles side by side. scrollY follows the page's scroll so the video screen can bring it back.
 * On tablets the live stream of live.json plays above the tiles.
 */
public class TiledHomeFragment extends Fragment {
    /**
     * Base of the cell ids; the first cell gets one more than this.
     */
    private static final int CELL_IDS = 0x00de0000;
    /**
     * Seeded from NAV_SCROLL when the arguments carry it, then kept at the latest scroll position.
     */
    public int scrollY;
    /**
     * Cell id to feed tile for every cell whose view is a TabletFeedView; a rebuilt view puts the
     * same ids again, overwriting the same keys.
     */
    private final SparseArray<HomeTile> feedCells = new SparseArray<>();
    /**
     * Made only on tablets; null on phones and after onDestroyView, and every use checks for that.
     */
    private LiveStream liveStream;

    /** The tile view of a tile type, or null for a type the home page has no tile for. */
    public static BaseTileView tileView(HomeTile tile) {
        BaseTileView view;
        // The case numbers come from HomeTileSwitchMap's table indexed by the type's ordinal, not
        // from the ordinal itself.
        switch (HomeTileSwitchMap.$SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[tile.getType().ordinal()]) {
            case 2:
                view = new MasterWeatherConditionView();
                break;
            case 3:
                view = new TabletFeedView();
                break;
            case 5:
                view = new WeatherMapboxView();
                break;
            case 8:
                view = new TabletMediaView();
                break;
            case 11:
                view = new LivestreamFeedView();
                break;
            case 12:
                view = new BrazeView();
                break;
            // onCreateView still keeps a cell for STD_ADS tiles when this returns null.
            default:
                return null;
        }
        // A new view on every call, so showNewestItems can build a fresh fragment for a replaced
        // row.
        view.tile = tile;
        return view;
    }

    /**
     * The newest item of a feed tile's feed as the arguments TabletFeedView reads; empty while the
     * feed has none. Dates are stored as UTC "yyyy-MM-dd HH:mm:ss", so they compare as text.
     */
    private static Bundle newestItem(Context context, HomeTile tile) {
        Bundle args = new Bundle();
        // The column order fixes the indexes read below, from 0 for icon to 5 for date.
        String[] projection = {"icon", "url", "url_mimetype", "guid", "title", "date"};
        String newest = null;
        // Only tiles shown with TabletFeedView are passed here, and the cast expects each of them
        // to be a FeedTileModel.
        try (Cursor c = context.getContentResolver().query(FeedProvider.Items.CONTENT_URI, projection,
                "feed = ?", new String[]{String.valueOf(((FeedTileModel) tile).feed._id)}, null)) {
            // The resolver may return null; the bundle then stays empty.
            while (c != null && c.moveToNext()) {
                String date = c.getString(5);
                // The first row is always taken, whatever its date; a later row replaces it only
                // with a non-null date above the kept one, or any non-null date when the kept one
                // is null. Rows dated A, null, B with B later than A give B; null then A gives A;
                // A then null keeps A.
                if (args.isEmpty() || date != null && (newest == null || date.compareTo(newest) > 0)) {
                    newest = date;
                    args.putString(TabletFeedView.Arguments.THUMBNAIL, c.getString(0));
                    args.putString(TabletFeedView.Arguments.URL, c.getString(1));
                    args.putString(TabletFeedView.Arguments.URL_MIMETYPE, c.getString(2));
                    args.putString(TabletFeedView.Arguments.GUID, c.getString(3));
                    args.putString(TabletFeedView.Arguments.TEXT, c.getString(4));
                }
            }
        }
        // An empty bundle has no GUID, which showNewestItems treats as no new item.
        return args;
    }

    private FullRowView row(HomeTile tile, BaseTileView tileView) {
        // Only feed views get arguments; other tile views are wrapped as they are.
        if (tileView instanceof TabletFeedView) tileView.setArguments(newestItem(requireContext(), tile));
        FullRowView rowView = new FullRowView();
        rowView.setInnerFragment(tileView, tile);
        return rowView;
    }

    /** Feed items changed (FeedService stores a refresh's items through FeedProvider). */
    private final ContentObserver feedItems = new ContentObserver(new Handler(Looper.getMainLooper())) {
        // The handler is on the main looper, so onChange can touch fragments; changes that arrive
        // while the fragment is not resumed are caught by onResume's own call.
        @Override
        public void onChange(boolean selfChange) {
            if (isResumed()) showNewestItems();
        }
    };

    /** A feed tile whose feed has a newer item shows that one. */
    private void showNewestItems() {
        for (int i = 0; i < feedCells.size(); i++) {
            // The row is found by its cell id; a missing row or one that is not a FullRowView
            // leaves shown null, and the cell is skipped.
            Fragment row = getChildFragmentManager().findFragmentById(feedCells.keyAt(i));
            Fragment shown = row instanceof FullRowView ? ((FullRowView) row).innerFragment : null;
            // One provider query per feed cell on every change.
            String newest = newestItem(requireContext(), feedCells.valueAt(i)).getString(TabletFeedView.Arguments.GUID);
            // a feed emptied while its items are replaced keeps its tile until the new ones are in
            if (shown != null && newest != null && !newest.equals(shown.requireArguments().getString(TabletFeedView.Arguments.GUID))) {
                // now, so the next change finds the new row
                getChildFragmentManager().beginTransaction()
                        .replace(feedCells.keyAt(i), row(feedCells.valueAt(i), tileView(feedCells.valueAt(i)))).commitNow();
            }
        }
    }

    /** The page from the arguments, else the first home page of the config. */
    private HomePageModel homePage() {
        PageModel page = SybeMexConfig.getPage(this);
        if (page instanceof HomePageModel) {
            return (HomePageModel) page;
        }
        synchronized (SybeMexApplication.getInstance().config) {
            // Walks the pages while holding the config object's monitor.
            for (PageModel each : SybeMexApplication.getInstance().config.pages) {
                if (each instanceof HomePageModel) {
                    return (HomePageModel) each;
                }
            }
        }
        // Null when the config has no home page; onCreateView then builds no tile rows and gives
        // the live stream a null title.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = (ScrollView) inflater.inflate(R.layout.tiled_home, container, false);
        LinearLayout rows = view.findViewById(R.id.homeTiles);
        HomePageModel page = homePage();
        if (getResources().getBoolean(R.bool.tablet_mode)) {
            // Inflated with attach set to true, so the tablet header goes into rows before any
            // tile row and sits on top.
            liveStream = new LiveStream(requireActivity(), TabletHomeBinding.inflate(inflater, rows, true),
                    page == null ? null : page.title, this, savedInstanceState);
            // Read once when the view is made; the callback below uses these values even if
            // consent changes later.
            String elriFenId = new ElriFenManager(requireActivity()).getElriFenProfileId();
            Set<Category> consent = new ConsentManager(requireContext()).getConsent();
            // The callback may arrive after onDestroyView, when liveStream is null, and then does
            // nothing. A missing or empty list gives null, otherwise its first item.
            LivestreamsView.load(view, live -> {
                if (liveStream != null) liveStream.onLiveStream(live == null || live.getItems().isEmpty() ? null : live.getItems().get(0),
                        elriFenId, consent != null && consent.contains(Category.Marketing));
            });
        }
        if (page != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // row is the row being filled and free counts its empty quarter slots; free starts at
            // 0, so the first tile always opens a row.
            LinearLayout row = null;
            int free = 0;
            int cellId = CELL_IDS;
            for (HomeTile tile : page.tiles) {
                BaseTileView tileView = tileView(tile);
                // Tiles with no view are skipped, except ads, which keep a cell and get a row with
                // a null view.
                if (tileView == null && tile.getType() != HomeTile.Type.STD_ADS) {
                    continue;
                }
                int slots;
                // Case 1 fills a whole row (4 slots), case 3 a quarter (1), any other size a half
                // (2); the case numbers again come from HomeTileSwitchMap.
                switch (HomeTileSwitchMap.$SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$TileSize[tile.getSize().ordinal()]) {
                    case 1:
                        slots = 4;
                        break;
                    case 3:
                        slots = 1;
                        break;
                    default:
                        slots = 2;
                }
                // A tile that doesn't fit starts a new row, leaving the old row's gap empty. Sizes
                // giving 2, 1, 2 slots make rows of 2+1 and 2, since only one slot is free after
                // the first two.
                if (slots > free) {
                    row = new LinearLayout(inflater.getContext());
                    // With a weight sum of 4, each cell's weight equals its number of quarters.
                    row.setWeightSum(4);
                    rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    free = 4;
                }
                FrameLayout cell = new FrameLayout(inflater.getContext());
                // Fixed ids, so the tiles the fragment manager restores find their cells again.
                cell.setId(++cellId);
                // Width 0 with a weight, so the width comes only from the weight.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, slots));
                free -= slots;
                // Recorded even when restoring, so showNewestItems also works on the rows the
                // fragment manager brings back.
                if (tileView instanceof TabletFeedView) feedCells.put(cell.getId(), tile);
                // After recreation the fragment manager puts the old tile fragments back into
                // these cells, so adding them again would double them.
                if (savedInstanceState == null) {
                    transaction.add(cell.getId(), row(tile, tileView));
                }
            }
            // Runs asynchronously; the tile rows appear after onCreateView returns.
            transaction.commit();
        }
        // true: descendant URIs of CONTENT_OBSERVER_URI notify too.
        requireContext().getContentResolver().registerContentObserver(FeedProvider.CONTENT_OBSERVER_URI, true, feedItems);
        Bundle args = getArguments();
        if (args != null && args.containsKey(ApplicationRouter.NAV_SCROLL)) {
            scrollY = args.getInt(ApplicationRouter.NAV_SCROLL);
            // Posted so the scroll happens after layout, when the content has its height.
            view.post(() -> view.scrollTo(0, scrollY));
        }
        view.setOnScrollChangeListener((v, x, y, oldX, oldY) -> scrollY = y);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every lifecycle call is passed on to liveStream, which is null on phones.
        if (liveStream != null) liveStream.onStart();
    }

    /**
     * The tiles show the locations as they are now, with their weather (fetched again once older
     * than the model's refresh interval), and the device location's name once found.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (liveStream != null) liveStream.onResume();
        // Catches up on feed changes that came while not resumed, since the observer ignored them.
        showNewestItems();
        // Scoped to the activity, so it is the same LocationViewModel other fragments of the
        // activity get, and it outlives this fragment's view.
        LocationViewModel locations = new ViewModelProvider(requireActivity()).get(LocationViewModel.class);
        for (BSLocationModel location : locations.locationManager.getOrderedLocationList(true)) location.refreshWeatherData();
        locations.renewLocations(LocationViewModel.ON_RESUME);
        // Paired with stopGeocodeCheck in onPause.
        locations.startGeocodeCheck();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liveStream != null) liveStream.onPause();
        new ViewModelProvider(requireActivity()).get(LocationViewModel.class).stopGeocodeCheck();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveStream != null) liveStream.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (liveStream != null) liveStream.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView; a new view registers again.
        requireContext().getContentResolver().unregisterContentObserver(feedItems);
        if (liveStream != null) liveStream.onDestroy();
        // Cleared after onDestroy, so late live-list callbacks and any later lifecycle calls skip
        // it.
        liveStream = null;
    }
}
