package androidx.preference;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.bradanor.mobilemet.modules.home.views.TabletMediaView;

/**
 * Seek bar listener; kind 2 sets the media volume from a media tile's 0 to 100 volume bar.
 */
public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Object owner;
    public final int kind;

    public VolumeSeekListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (kind == 2 && fromUser) {
            AudioManager audio = (AudioManager) ((TabletMediaView) owner).requireContext().getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / seekBar.getMax(), 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
