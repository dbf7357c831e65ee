/*
 * Builds the radio page. Its play button starts this page's stream in MediaPlayerService with the
 * notification texts, and its stop button stops the service.
 */
package com.bradanor.mobilemet.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.config.models.MediaConfigModel;
import com.bradanor.mobilemet.modules.config.models.pages.MediaPageModel;
import com.bradanor.mobilemet.services.MediaPlayerService;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;

/**
 * The radio page (STD_MEDIA): plays and stops the page's stream through MediaPlayerService, whose
 * notification shows the page's notify texts.
 */
public class MediaView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_view, container, false);
        // The page found for this fragment must be a MediaPageModel, which PageModel.fromJson
        // builds for STD_MEDIA; any other model throws ClassCastException. The config is read once
        // here, so a later change shows only after the view is rebuilt.
        MediaPageModel page = (MediaPageModel) SybeMexConfig.getPage(this);
        MediaConfigModel media = page.media;
        view.findViewById(R.id.play).setOnClickListener(v ->
                MediaPlayerService.play(getActivity(), Uri.parse(media.url), media.notify_title, media.notify_subtitle));
        view.findViewById(R.id.stop).setOnClickListener(v -> MediaPlayerService.stop(v.getContext()));
        return view;
    }
}
