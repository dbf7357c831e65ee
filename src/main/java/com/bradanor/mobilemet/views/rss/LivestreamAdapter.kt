/*
 * Adapts a list of livestream items to recycled rows inflated from livestream_item. The adapter
 * gives its one click listener to every holder it creates. Each bind fills the holder from the
 * item at that position and gives the row a new ClickDispatcher. Assigning items replaces the
 * whole list and redraws every row.
 */
package com.bradanor.mobilemet.views.rss

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bradanor.mobilemet.R
import com.bradanor.mobilemet.fragments.ClickDispatcher
import com.bradanor.mobilemet.models.Livestream
import com.bumptech.glide.Glide

/** The rows of the live streams page: image, title and description; a tap goes to the listener. */
class LivestreamAdapter(private val itemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<LivestreamAdapter.LivestreamHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: Livestream.LivestreamItem)
    }

    /**
     * Every assignment redraws all rows, because notifyDataSetChanged carries no diff; an empty
     * list shows no rows.
     */
    var items: List<Livestream.LivestreamItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class LivestreamHolder(view: View, val itemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws when the inflated layout lacks the id, so a layout missing any of
         * the three views fails when the holder is created, not when it is bound.
         */
        private val title: TextView = ViewCompat.requireViewById(view, R.id.livestreamTitle)
        private val description: TextView = ViewCompat.requireViewById(view, R.id.livestreamDescription)
        private val image: ImageView = ViewCompat.requireViewById(view, R.id.livestreamImage)

        fun bind(item: Livestream.LivestreamItem) {
            title.text = item.title
            description.text = item.description
            Glide.with(image).load(item.image).into(image)
            // Set on each bind, so a recycled row reports taps for the item bound last, not the
            // one it first showed.
            itemView.setOnClickListener(ClickDispatcher(this, item, 2))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LivestreamHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.livestream_item, parent, false), itemClickListener
    )

    override fun onBindViewHolder(holder: LivestreamHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}
