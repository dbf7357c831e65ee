// Stand-in for Glide (not served): a small image loader that decodes on a background thread.
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(View view) {
        return new RequestManager(view.getContext());
    }

    public static RequestManager with(Fragment fragment) {
        // Unlike Glide, requests here aren't tied to the fragment's lifecycle.
        return new RequestManager(fragment.requireContext());
    }
}
