/*
 * Fills the list in two steps: the copy of live.json already in app storage is shown at once, then
 * a background download replaces it and the list is shown again. read parses the stored file, load
 * runs the download on the application executor and posts the result to the view, and show swaps
 * the adapter's items.
 */
package com.bradanor.mobilemet.views.rss

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradanor.mobilemet.R
import com.bradanor.mobilemet.Util
import com.bradanor.mobilemet.activities.LivestreamPlayerActivity
import com.bradanor.mobilemet.models.Livestream
import com.bradanor.mobilemet.modules.application.SybeMexApplication
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException
import java.util.function.Consumer

/**
 * The live streams page: the streams of live.json, shown at once from the last download and again
 * once a fresh one is in. A tap plays the stream in LivestreamPlayerActivity.
 */
class LivestreamsView : Fragment(), LivestreamAdapter.OnItemClickListener {

    private val adapter = LivestreamAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = R.id.livestreamList
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@LivestreamsView.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads the stored copy synchronously, so the last download appears before the network
        // answers; with no file the list starts empty.
        show(read(view.context))
        load(view) { show(it) }
    }

    private fun show(livestream: Livestream?) {
        adapter.items = livestream?.getItems() ?: emptyList()
    }

    override fun onItemClick(item: Livestream.LivestreamItem) {
        startActivity(LivestreamPlayerActivity.getIntent(requireContext(), item))
    }

    companion object {
        private const val TAG = "LivestreamsView"
        const val FILE = "live.json"

        /** Downloads live.json off the main thread, then hands its streams (the last download when that fails) to show on the view's thread. */
        @JvmStatic
        fun load(view: View, show: Consumer<Livestream?>) {
            // Uses the application context, so the background task holds no reference to the
            // hosting Activity.
            val context = view.context.applicationContext
            SybeMexApplication.getInstance().executor.execute {
                try {
                    Util.fetchRemoteLivestreamsFile(context, context.getString(R.string.livestreamsUrl), FILE, "live")
                } catch (e: IOException) {
                    Log.w(TAG, "live.json download failed", e)
                }
                // Read even when the download failed, so the callback still gets the last good
                // file, or null if there never was one.
                val livestream = read(context)
                // Posting to the view runs the callback on the thread that owns it, before it
                // touches the adapter.
                view.post { show.accept(livestream) }
            }
        }

        /** Livestream's items list is raw, so its entries are read with their own type. */
        fun read(context: Context): Livestream? {
            val file = File(context.filesDir, FILE)
            if (!file.exists()) return null
            return try {
                val json = JsonParser.parseString(file.readText()).asJsonObject
                Gson().fromJson(json, Livestream::class.java).apply {
                    // When "items" is absent, fromJson gets a null element and returns null, so
                    // getItems can be null; show then falls back to an empty list.
                    setItems(Gson().fromJson<List<Livestream.LivestreamItem>>(json.get("items"), object : TypeToken<List<Livestream.LivestreamItem>>() {}.type))
                }
            } catch (e: RuntimeException) {
                // A malformed file, or JSON whose top level is not an object, comes out as null
                // rather than as an exception.
                null
            }
        }
    }
}
