/*
 * Owns one ExoPlayer and one lazily created DefaultPlayerView, and hands the view from page to
 * page. Pages that implement ControllerView take the view with setCurrentControllerView, forward
 * their lifecycle through onStart to onStop, and give the view up with onDestroyControllerView.
 * Each of these per-page calls is ignored unless it comes from the current holder. suspend and
 * cancelSuspend pause and resume playback across backgrounding. The wish to keep playing survives
 * recreation through onSaveInstanceState and restore.
 */
package com.bradanor.mobilemet.modules.player;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.services.PlaybackService;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The one player of the app (held by SybeMexApplication) and the view that shows it. Pages that
 * show video are ControllerViews: the player view moves into the container of the current one.
 */
public class PlayerHelper {

    public enum Play {NOTHING, CANCEL_SUSPEND, TRUE}

    public interface ControllerView {
        ViewGroup getContainer();

        ViewGroup.LayoutParams getLayoutParams();

        void onFullscreenButtonClick();

        void onPipButtonClick();

        /** Called on the view that loses the player to another one. */
        void onChangeControllerView();
    }

    private static final String KEY_PLAY = "PlayerHelper.play";

    public final Context mAppContext;
    public final ExoPlayer player;
    public boolean useController = true;
    @Nullable
    public DefaultPlayer defaultPlayer;
    public boolean textTrackSelectionLocked = false;

    private final Lazy<DefaultPlayerView> playerView = LazyKt.lazy(new PlayerViewFactory(this));
    @Nullable
    private ControllerView currentControllerView;
    private boolean suspended = false;
    private boolean playWhenSuspended = false;

    public PlayerHelper(Context context) {
        // The application context keeps this long-lived helper from holding an activity.
        mAppContext = context.getApplicationContext();
        player = new ExoPlayer.Builder(mAppContext).setMediaSourceFactory(DefaultPlayer.Companion.mediaSourceFactory(mAppContext)).build();
        player.addListener(new PlayerHelperPlayerListener(this));
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    @Nullable
    public ControllerView getCurrentControllerView() {
        return currentControllerView;
    }

    public static String getPreRollAdsUrl(Context context) {
        String url = context.getString(R.string.preRollAdsUrl);
        // An empty string resource turns into null, meaning there is no pre-roll URL.
        return TextUtils.isEmpty(url) ? null : url;
    }

    public DefaultPlayerView controller() {
        DefaultPlayerView view = playerView.getValue();
        // Wiring runs only while the view has no player, so repeated calls don't re-attach the
        // player or add the listeners again.
        if (view.getPlayer() == null) {
            view.setPlayer(player);
            view.getFullscreenButton().setOnClickListener(v -> {
                // Taps go to whichever page is current at tap time; with no current page they do
                // nothing.
                if (currentControllerView != null) currentControllerView.onFullscreenButtonClick();
            });
            view.getPipButton().setOnClickListener(v -> {
                if (currentControllerView != null) currentControllerView.onPipButtonClick();
            });
        }
        return view;
    }

    public void setCurrentControllerView(ControllerView view, DefaultPlayerView.ViewType viewType, Play play) {
        setCurrentControllerView(view, viewType, play, null);
    }

    /** Moves the player view into the view's container; the listener gets taps on the video. */
    public void setCurrentControllerView(ControllerView view, DefaultPlayerView.ViewType viewType, Play play,
                                         @Nullable View.OnClickListener listener) {
        DefaultPlayerView playerView = controller();
        ControllerView previous = currentControllerView;
        // The new page is made current before the previous one is told, so any suspend or
        // cancelSuspend call the previous page makes during onChangeControllerView is ignored.
        currentControllerView = view;
        ViewParent parent = playerView.getParent();
        // The view moves only when the container differs. A view can have only one parent, so it
        // is removed from the old parent before addView.
        if (parent != view.getContainer()) {
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(playerView);
            view.getContainer().addView(playerView, view.getLayoutParams());
        }
        playerView.setViewType(viewType);
        playerView.setOnClickListener(listener);
        if (previous != null && previous != view) previous.onChangeControllerView();
        // NOTHING leaves playback as it is; CANCEL_SUSPEND resumes only if this page was suspended
        // while playing.
        if (play == Play.TRUE) {
            setPlay(true);
        } else if (play == Play.CANCEL_SUSPEND) {
            cancelSuspend(view);
        }
    }

    public void setPlay(boolean play) {
        if (play) {
            // Clearing suspension stops a later cancelSuspend from acting. Preparing an idle
            // player lets playback restart after release, whose stop leaves the player idle.
            suspended = false;
            if (player.getPlaybackState() == Player.STATE_IDLE) player.prepare();
            PlaybackService.Companion.start(mAppContext, PlaybackService.Companion.getDefaultServiceIntent(mAppContext));
        }
        // setPlay(false) only clears playWhenReady; PlaybackService and suspension stay as they
        // were.
        player.setPlayWhenReady(play);
    }

    /** Pauses for a view that goes to the background; null stands for "no view". */
    public void suspend(@Nullable ControllerView view) {
        // A second suspend is ignored so that playWhenSuspended keeps its value. The player is
        // already paused, so a repeat would record false and the page would never resume.
        if (view != currentControllerView || suspended) return;
        suspended = true;
        playWhenSuspended = player.getPlayWhenReady();
        player.pause();
    }

    public void cancelSuspend(@Nullable ControllerView view) {
        if (view != currentControllerView || !suspended) return;
        suspended = false;
        if (playWhenSuspended) setPlay(true);
    }

    public void restore(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PLAY)) {
            // Marks the player suspended without pausing it, so the current view's next
            // cancelSuspend resumes only if playback was wanted when the state was saved.
            suspended = true;
            playWhenSuspended = savedInstanceState.getBoolean(KEY_PLAY);
        }
    }

    public void onSaveInstanceState(Bundle outState, ControllerView view) {
        if (view == currentControllerView) {
            // While suspended, the saved value is the wish from before the pause: a page that was
            // playing and then went to the background saves true, even though playWhenReady is now
            // false.
            outState.putBoolean(KEY_PLAY, suspended ? playWhenSuspended : player.getPlayWhenReady());
        }
    }

    public void onStart(ControllerView view) {
        if (view == currentControllerView) controller().onResume();
    }

    public void onResume(ControllerView view) {
        if (view == currentControllerView) controller().onResume();
    }

    public void onPause(ControllerView view) {
        // Only the current holder's lifecycle reaches the view, so a page stopping behind another
        // one does not pause the view shown there.
        if (view == currentControllerView) controller().onPause();
    }

    public void onStop(ControllerView view) {
        if (view == currentControllerView) controller().onPause();
    }

    /** The view gives up the player view; with release the player stops as well. */
    public void onDestroyControllerView(ControllerView view, boolean release) {
        // A page destroyed after another page took the view leaves the player untouched.
        if (view != currentControllerView) return;
        currentControllerView = null;
        DefaultPlayerView playerView = controller();
        if (playerView.getParent() instanceof ViewGroup) ((ViewGroup) playerView.getParent()).removeView(playerView);
        // Without release, the player keeps its item and state for the next holder.
        if (release) release();
    }

    /** Stops and empties the player; it stays ready for the next item. */
    public void release() {
        player.stop();
        player.clearMediaItems();
        if (defaultPlayer != null) defaultPlayer.release();
        defaultPlayer = null;
        // Clearing suspended means no later cancelSuspend resumes the emptied player.
        suspended = false;
        PlaybackService.Companion.stop(mAppContext);
    }

    /** Turns on the first text track of the item when none is on, once per item. */
    public void selectTextTrackIfNotSelected() {
        Tracks tracks = player.getCurrentTracks();
        if (!tracks.containsType(C.TRACK_TYPE_TEXT) || tracks.isTypeSelected(C.TRACK_TYPE_TEXT)) return;
        textTrackSelectionLocked = true;
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() == C.TRACK_TYPE_TEXT && group.isSupported()) {
                // Re-enables the text track type and forces track 0 of the first supported text
                // group; later groups are never tried. The lock was set before the search, so it
                // stays set even when no group is supported.
                player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                        .setOverrideForType(new androidx.media3.common.TrackSelectionOverride(group.getMediaTrackGroup(), 0))
                        .build());
                return;
            }
        }
    }
}
