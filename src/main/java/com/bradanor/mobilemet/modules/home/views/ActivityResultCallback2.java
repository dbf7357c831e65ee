/*
 * Click listener that drives the shared media player service from a tablet media view; the view
 * only supplies the Context that the service calls need.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.net.Uri;
import android.view.View;

import com.bradanor.mobilemet.services.MediaPlayerService;

/** Kind 0 stops the audio stream, any other kind starts it. */
public final class ActivityResultCallback2 implements View.OnClickListener {
    public final int kind;
    public final TabletMediaView mediaView;

    public ActivityResultCallback2(TabletMediaView tabletMediaView, int i) {
        this.kind = i;
        this.mediaView = tabletMediaView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // The kind is fixed at construction, so each instance always does the same thing; any kind
        // except 0, such as 1, falls to the default branch and starts the fixed stream.
        switch (this.kind) {
            case 0:
                MediaPlayerService.stop(this.mediaView.getContext());
                return;
            default:
                MediaPlayerService.play(this.mediaView.getContext(), Uri.parse("http://audio.example/station-stream-64"), null, null);
                return;
        }
    }
}
