/*
 * Binds each row of an articles cursor to a NewsHolder. It moves the shared cursor to the row's
 * position and copies its columns into the holder's fields and views. Swapping or clearing the
 * cursor redraws the whole list. The adapter also carries what its holders need to open the video
 * screen: the page title, the two launchers and the row that currently holds the inline player.
 */
package com.bradanor.mobilemet.views.rss;

import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.databinding.NewsItemBinding;

/**
 * The article rows of a categories grid, read from a FeedProvider items cursor. A row without a
 * thumbnail shows the category's placeholder image, when there is one; a tap goes to the listener.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsHolder> {

    public interface Listener {
        void onItemClick(NewsHolder holder, boolean redirected);
    }

    public final Listener itemClickListener;
    /** Placeholder image file of the category, or null. */
    public final String placeholderImage;
    /** Page title, shown by the video screen. */
    public final String title;
    /** Starts the video screen. */
    public final ActivityResultLauncher<Intent> launcher;
    /** Starts the picture-in-picture permission screen. */
    public final ActivityResultLauncher<Intent> pipPermissionLauncher;
    /** The row the inline player is attached to, or null. */
    @Nullable
    public NewsHolder currentPlayingHolder;

    /**
     * The adapter only reads this cursor: updateCursor and clearCursor drop the old one without
     * closing it, so closing stays with whoever supplied it.
     */
    private Cursor cursor;

    public NewsAdapter(Cursor cursor, Listener listener, String placeholderImage, String title, ActivityResultLauncher<Intent> launcher, ActivityResultLauncher<Intent> pipPermissionLauncher) {
        this.cursor = cursor;
        this.itemClickListener = listener;
        this.placeholderImage = placeholderImage;
        this.title = title;
        this.launcher = launcher;
        this.pipPermissionLauncher = pipPermissionLauncher;
    }

    public void updateCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public void clearCursor() {
        updateCursor(null);
    }

    @Override
    public int getItemCount() {
        // No cursor means no rows, so after clearCursor onBindViewHolder is never reached.
        return cursor == null ? 0 : cursor.getCount();
    }

    @NonNull
    @Override
    public NewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets the adapter so it can reach the launchers, the title and
        // currentPlayingHolder.
        return new NewsHolder(NewsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsHolder holder, int position) {
        // All rows share one cursor, so it must be moved to this row before any column is read.
        cursor.moveToPosition(position);
        holder.mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        holder.mGuid = cursor.getString(cursor.getColumnIndexOrThrow("guid"));
        holder.mTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        // A null url or mime type becomes an empty string, since the holder's fields are non-null.
        holder.mUrl = url == null ? "" : url;
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("url_mimetype"));
        holder.mUrlMimeType = mimeType == null ? "" : mimeType;
        String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));

        NewsItemBinding binding = holder.binding;
        binding.newsTitle.setText(holder.mTitle);
        binding.newsDate.setText(cursor.getString(cursor.getColumnIndexOrThrow("date")));
        // Tags are stripped and the edges trimmed, so "<p>Storm warning</p>" shows as "Storm
        // warning".
        binding.newsDescription.setText(description == null ? "" : Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT).toString().trim());
        binding.newsImage.update(cursor.getString(cursor.getColumnIndexOrThrow("icon")), placeholderImage);
        binding.getRoot().setOnClickListener(v -> itemClickListener.onItemClick(holder, false));
        // Runs last, because it matches the player's current item against the mUrl, mGuid and
        // mTitle just set.
        holder.attachIfPlaying();
    }
}
