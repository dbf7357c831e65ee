/*
 * Media tile whose controls are found in onCreateView and wired in onResume; the tile itself
 * ignores taps.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.preference.VolumeSeekListener;

import com.bradanor.mobilemet.R;

/*
    Media tile that shows the following controls
    1) Stop
    2) Play
    3) Volume Slider
 */
public class TabletMediaView extends BaseTileView {

    protected static String TAG = "TabletMediaTile";

    public Button stopButton;
    public Button playButton;
    public SeekBar volumeSeekBar;

    @Override
    public boolean allowsTap() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tablet_media_tile;
    }

    @Override
    public void tileWasTapped() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        this.stopButton = rootView.findViewById(R.id.stop);
        this.playButton = rootView.findViewById(R.id.play);
        this.volumeSeekBar = rootView.findViewById(R.id.volume);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are re-created on every resume, replacing earlier ones. Missing controls are
        // skipped, and nothing is wired while detached.
        if (getContext() == null) {
            return;
        }

        if (this.stopButton != null) {
            // Stop and play each get an ActivityResultCallback2 for this fragment, told apart only
            // by index 0 or 1.
            this.stopButton.setOnClickListener(new ActivityResultCallback2(this, 0));
        }

        if (this.playButton != null) {
            this.playButton.setOnClickListener(new ActivityResultCallback2(this, 1));
        }

        if (this.volumeSeekBar != null) {
            // Volume progress ranges from 0 to 100; the listener receives this fragment and index
            // 2.
            this.volumeSeekBar.setMax(100);

            this.volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, 2));
        }
    }
}
