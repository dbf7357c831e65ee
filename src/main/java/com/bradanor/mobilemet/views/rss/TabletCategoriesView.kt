/*
 * Shows one feed's items in a grid, queried from FeedProvider.Items by the "feed" argument through
 * a cursor loader, and plays video rows inline through the shared PlayerHelper. The adapter's
 * currentPlayingHolder is the state that the lifecycle callbacks pass to the player helper, so
 * pause, stop, save and resume act on the row that is playing. When a load finishes, the list
 * scrolls to the row matching the "dataURL" argument or the player's current media item, and a
 * lone item can be opened automatically once. Taps on video rows start or reuse the player, and
 * other rows open TabletArticlesActivity.
 */
package com.bradanor.mobilemet.views.rss

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.DelegatingListener
import com.bradanor.mobilemet.Controllers.AnalyticsManager
import com.bradanor.mobilemet.R
import com.bradanor.mobilemet.Util
import com.bradanor.mobilemet.activities.TabletArticlesActivity
import com.bradanor.mobilemet.activities.VideoActivity
import com.bradanor.mobilemet.activities.VideoActivityHelper
import com.bradanor.mobilemet.databinding.TabletCategoriesViewBinding
import com.bradanor.mobilemet.models.FeedProvider
import com.bradanor.mobilemet.modules.application.SybeMexApplication
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesPageModel
import com.bradanor.mobilemet.modules.player.DefaultPlayer
import com.bradanor.mobilemet.modules.player.DefaultPlayerView
import com.bradanor.mobilemet.modules.player.PlayerHelper
import com.bradanor.mobilemet.services.FeedService
import com.sybemex.forecastsdk.utils.Logger
import java.util.Locale
import runnables.DelayedItemClick

/**
 * Serves as its own loader callbacks, the adapter's click listener and the receiver of dismiss
 * broadcasts from the video screen, so all three paths end in methods below.
 */
class TabletCategoriesView : Fragment(),
        LoaderManager.LoaderCallbacks<Cursor>,
        NewsAdapter.Listener,
        VideoActivityHelper.ListenerBroadcast.Listener {
    internal lateinit var binding: TabletCategoriesViewBinding
    lateinit var adapter: NewsAdapter
    lateinit var layoutManager: GridLayoutManager
    /**
     * The loop in onLoadFinished reads guid, url and title by column name, and
     * getColumnIndexOrThrow throws if one of them is removed from this list.
     */
    private val projection =
            arrayOf(
                    "_id",
                    "guid",
                    "title",
                    "date",
                    "url",
                    "url_mimetype",
                    "icon",
                    "description")

    /**
     * Taken from the application object rather than created here; this fragment calls release()
     * only when a load finds nothing to show and VideoActivity is not active.
     */
    private val playerHelper : PlayerHelper = SybeMexApplication.getInstance().playerHelper
    /**
     * Registered in onCreateView and unregistered in onDestroyView; its callback is onDismiss.
     */
    private val broadcastListener = VideoActivityHelper.ListenerBroadcast( this )

    /**
     * Starts as an empty runnable so removeCallbacks in onDestroyView and in the data observer
     * always has a target, even before any scroll was scheduled.
     */
    private var pendingRunnable: Runnable = Runnable {  }
    /**
     * Overwritten from the application setting in onCreateView; ScrollToPositionListener
     * auto-opens a single item only when this is true.
     */
    private var autoPlay = true
    private var title : String? = null

    /**
     * Whatever activity was started through this launcher, returning lifts the player suspension
     * for the row still marked as playing.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        adapter.currentPlayingHolder?.let { playerHelper.cancelSuspend(it) }
    }

    /** Back from the picture-in-picture permission screen, the playing row goes to PiP. */
    private val pipPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DelegatingListener(this, 6))

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // getLong gives 0 when "feed" is absent, so the query then selects rows whose feed column
        // is 0.
        val selectionArgs = arrayOf(requireArguments().getLong("feed").toString())
        return CursorLoader(
                requireActivity(),
                FeedProvider.Items.CONTENT_URI,
                projection,
                "feed = ?",
                selectionArgs, "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // savedInstanceState is null on first creation; otherwise it holds what
        // onSaveInstanceState stored for the playing row.
        playerHelper.restore( savedInstanceState )

        val pageId = requireArguments().getInt("page_id")
        // A negative page_id means no page model, so title stays null; getInt gives 0 when the key
        // is missing, which counts as a page here.
        val pageModel = if (pageId >= 0) SybeMexApplication.getInstance().config.getPage(pageId) else null
        title = pageModel?.title

        binding = TabletCategoriesViewBinding.inflate(inflater, container, false ).apply {
            Util.setupAd(this@TabletCategoriesView, root)
        }

        val scale = resources.displayMetrics.density

        val categoryImage = if (resources.getBoolean(R.bool.category_placeholder_images)) {
            val feedId = requireArguments().getLong("feed")
            // With a non-negative page_id that page is used; otherwise the first
            // CategoriesPageModel is found while holding the config's lock, falling back to
            // getPage(pageId) when none exists. The result is cast to CategoriesPageModel before
            // the feed's placeholder_icon is read.
            val feedModel = if (pageId >= 0) SybeMexApplication.getInstance().config.getPage(pageId) else synchronized(SybeMexApplication.getInstance().config) { SybeMexApplication.getInstance().config.pages.firstOrNull { it is CategoriesPageModel } } ?: SybeMexApplication.getInstance().config.getPage(pageId)
            (feedModel as CategoriesPageModel).getFeed(feedId)?.placeholder_icon
        } else {
            null
        }
        adapter = NewsAdapter(null, this, categoryImage, title, activityLauncher, pipPermissionLauncher)

        // numColumns lives in the companion object, so the value read here is shared by every
        // instance.
        numColumns = resources.getInteger(R.integer.num_category_cols)
        layoutManager = GridLayoutManager(context, numColumns)

        binding.categoriesViewList.apply {
            layoutManager = this@TabletCategoriesView.layoutManager
            // Each dp value is converted to pixels and rounded: at density 1.5, 7 dp gives (10.5 +
            // 0.5).toInt() = 11 px, and 4 dp gives (6.0 + 0.5).toInt() = 6 px.
            setPadding(
                    (7 * scale + 0.5f).toInt(),
                    (10 * scale + 0.5f).toInt(),
                    (7 * scale + 0.5f).toInt(),
                    (4 * scale + 0.5f).toInt()
            )
            addItemDecoration(SpacingItemDecorator((4 * scale + 0.5f).toInt()))
            adapter = this@TabletCategoriesView.adapter
        }
        autoPlay = SybeMexApplication.getInstance().autoPlay
        // Within this fragment the loader is started only from here, and only when the flag is
        // true; restartLoader drops any earlier load with id 0 and queries again, ending in
        // onLoadFinished.
        FeedService.allowUpdateFeedItems.observe(viewLifecycleOwner) { allowed ->
            if (allowed == true) {
                LoaderManager.getInstance(this).restartLoader(0, null, this)
            }
        }
        // Paired with unregisterReceiver in onDestroyView, so each view creation registers the
        // listener once.
        VideoActivityHelper.ListenerBroadcast.registerDismiss(requireContext(), broadcastListener)

        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the player controller from the playing row before the view goes; removing the
        // runnable keeps a delayed scroll from touching the destroyed list.
        adapter.currentPlayingHolder?.let { playerHelper.onDestroyControllerView(it, false) }
        binding.categoriesViewList.removeCallbacks(pendingRunnable)
        requireContext().unregisterReceiver(broadcastListener)
    }
    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Once the loader resets, the adapter must stop reading the old cursor.
        adapter.clearCursor()
    }
    override fun onDismiss(redirect: Boolean) {
        // Any exception, including the IllegalStateException from requireActivity when the
        // fragment is no longer attached, is caught and dropped below.
        try {
            var pageRequestHandler: Util.PageRequestHandler? =null

            val activity = requireActivity()
            if(activity is Util.PageRequestHandler){
                pageRequestHandler = activity
            }
            // A redirect pops the page only when the host activity implements PageRequestHandler.
            // Otherwise, and only while resumed, the playing row is redrawn, or the suspension is
            // lifted with null when no row is playing.
            if (redirect && pageRequestHandler != null ) {
                pageRequestHandler.popPageOrShowHome()
            } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                adapter.currentPlayingHolder?.let { adapter.notifyItemChanged(it.layoutPosition) }
                if (adapter.currentPlayingHolder == null) {
                    playerHelper.cancelSuspend(null)
                }
            }
        }catch (ignored:Exception){}
    }
    override fun onResume() {
        super.onResume()
        // Resume mirrors onPause: onPause suspends and pauses the playing row, and this cancels
        // that suspension and resumes it. With no playing row both pass null to the helper.
        adapter.currentPlayingHolder?.let {
            playerHelper.cancelSuspend(it)
            playerHelper.onResume(it)
        }
        if (adapter.currentPlayingHolder == null) {
            playerHelper.cancelSuspend(null)
        }
    }
    override fun onPause() {
        super.onPause()
        adapter.currentPlayingHolder?.let {
            playerHelper.suspend(it)
            playerHelper.onPause(it)
        }
        if (adapter.currentPlayingHolder == null) {
            playerHelper.suspend(null)
        }
    }
    override fun onStart() {
        super.onStart()
        // onStart and onStop pass the call on only when a row is playing.
        adapter.currentPlayingHolder?.let {
            playerHelper.onStart(it)
        }
    }

    override fun onStop() {
        super.onStop()
        adapter.currentPlayingHolder?.let {
            playerHelper.onStop(it)
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The stored state is read back by playerHelper.restore in onCreateView.
        adapter.currentPlayingHolder?.let {
            playerHelper.onSaveInstanceState(outState, it)
        }
    }
    override fun onLoadFinished(
            loader: Loader<Cursor>, c: Cursor?) {

        // Handle data null.
        if (c == null) return

        val feedID = requireArguments().getLong("feed")
        Logger.dLog("TabletCategoriesView", String.format(Locale.US, "onLoadFinished %d", feedID), context )

        val player = playerHelper.player
        // currentMediaItem is null when the player holds nothing, and then no row can match by
        // playback.
        val currentMediaItem = player.currentMediaItem

        val currentGuid = requireArguments().getString("dataURL", null)
        var guid: String? = null
        var position = 0
        // Find the item with the requested URL, else the first one that is currently playing
        for (i in 0 until c.count) {
            c.moveToPosition(i)
            val itemGuid = c.getString(c.getColumnIndexOrThrow("guid"))
            val url = c.getString(c.getColumnIndexOrThrow("url"))
            val title = c.getString(c.getColumnIndexOrThrow("title"))
            // Rows without a url can match neither way.
            if (url == null) continue
            if (currentGuid == url) {
                guid = itemGuid
                position = i
                break
            }
            val mediaItem = DefaultPlayer.createRssMediaItem(url, itemGuid, title = title, preRollUrl = null)
            val mediaItemWithAds = DefaultPlayer.createRssMediaItem(url, itemGuid, PlayerHelper.getPreRollAdsUrl(requireContext()), title, doWaterMark=false)
            if (guid == null && currentMediaItem != null && (mediaItem == currentMediaItem || mediaItemWithAds == currentMediaItem)) {
                position = i
                guid = itemGuid
            }
        }
        // With no match and zero or several rows, the player is released unless VideoActivity is
        // showing; a single row with no match still scrolls to position 0.
        if (guid == null && c.count != 1) {
            if (!VideoActivity.isActive) {
                playerHelper.release()
            }
        } else {
            val activePosition = position
            // Attached before updateCursor so that a data change raised by that update reaches it.
            // It removes itself so it fires once, cancels any earlier scheduled scroll, and posts
            // a new one after 111 ms.
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    adapter.unregisterAdapterDataObserver(this)
                    binding.categoriesViewList.removeCallbacks(pendingRunnable)
                    pendingRunnable = Runnable {
                        // The listener is added before scrollToPosition so that a scroll callback
                        // following the jump reaches it.
                        binding.categoriesViewList.addOnScrollListener(
                                ScrollToPositionListener(this@TabletCategoriesView, activePosition, c)
                        )
                        binding.categoriesViewList.scrollToPosition(activePosition)
                    }
                    binding.categoriesViewList.postDelayed(pendingRunnable, 111)
                }
            })
        }
        adapter.updateCursor(c)
    }
    override fun onItemClick(holder: NewsHolder , redirected: Boolean) {
        Logger.dLog("TabletCategoriesView", String.format("mime: %s", holder.mUrlMimeType), context)

        AnalyticsManager.getInstance().let {
            val bundle = Bundle()
            bundle.putString("url", holder.mUrl)
            bundle.putString("title", holder.mTitle)
            val argTitle = requireArguments().getString("title")
            // Example event name: the title argument "Top News" gives "Top_News_Viewed"; without a
            // title argument the name is "RSS_Article_Viewed".
            it.logEvent( if (argTitle != null) {
                "${argTitle.replace(" ", "_")}_Viewed"
            } else {
                "RSS_Article_Viewed"
            }, bundle)
        }

        // With dataURL removed, later loads no longer jump back to that item.
        requireArguments().remove("dataURL")

        // Video rows are recognised by mime-type prefix; every other type opens the article
        // screen.
        if (holder.mUrlMimeType.startsWith("video/") || holder.mUrlMimeType.startsWith("flv-application/") || holder.mUrlMimeType.startsWith("application/x-mpegurl") ) {
            val curMediaItem = playerHelper.player.currentMediaItem
            val currentItem = DefaultPlayer.createRssMediaItem(holder.mUrl, holder.mGuid, null,  holder.mTitle)
            val guidMediaItemWithAds = DefaultPlayer.createRssMediaItem(
                    holder.mUrl,
                    holder.mGuid,
                    PlayerHelper.getPreRollAdsUrl(requireContext()),
                    holder.mTitle,
                    doWaterMark = false
            )

            // The player is reinitialised with the ad form of this row's media and bound to the
            // row with NO_MUTE and Play.NOTHING only when it has no item or holds neither form. In
            // both branches the same DelayedItemClick is posted after 222 ms.
            if (curMediaItem == null || (curMediaItem != currentItem && curMediaItem != guidMediaItemWithAds)) {
                DefaultPlayer.init(
                    playerHelper,
                    DefaultPlayer.createRssMediaItem(
                        holder.mUrl,
                        holder.mGuid,
                        PlayerHelper.getPreRollAdsUrl(holder.binding.root.context),
                        holder.mTitle
                    )
                )
                playerHelper.setCurrentControllerView(holder , DefaultPlayerView.ViewType.NO_MUTE, PlayerHelper.Play.NOTHING)
                binding.categoriesViewList.postDelayed ( DelayedItemClick ( redirected, this , holder ), 222 )
            } else {
                binding.categoriesViewList.postDelayed ( DelayedItemClick ( redirected, this , holder ), 222 )
            }
        } else {
            // The article activity gets the feed, item id and page id inside one "fragmentArgs"
            // bundle, and REDIRECT is set only for redirected opens.
            val args = Bundle().apply {
                putLong("feed", requireArguments().getLong("feed"))
                putLong("item", holder.mId)
                putInt("page_id", requireArguments().getInt("page_id"))
            }
            Intent(activity, TabletArticlesActivity::class.java)
                    .apply {
                        putExtra("fragmentArgs", args)
                        if ( redirected ) {
                            putExtra("REDIRECT", true)
                        }
                    }.also { intent ->
                        requireContext().startActivity(intent)
                    }
        }
    }

    /**
     * The cursor is the loaded one and is used only for its row count.
     */
    private class ScrollToPositionListener(
        private val view: TabletCategoriesView,
        private val position: Int,
        private val cursor: Cursor
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Removed on its first callback, so it acts once per scheduled scroll.
            recyclerView.removeOnScrollListener(this)
            val layout = view.layoutManager
            // findViewByPosition returns null when the row is not laid out, and then nothing
            // happens; the view's tag is expected to hold a NewsHolder.
            val itemView = layout.findViewByPosition( position )
            itemView?.let {
                val holder = itemView.tag as NewsHolder
                // The REDIRECTED key in the arguments marks that this check already ran. Because
                // fragment arguments survive re-creation, a single-item feed is auto-opened at
                // most once per arguments bundle, and only when autoPlay is on and VideoActivity
                // is not showing.
                val redirected = view.requireArguments().containsKey(REDIRECTED)
                if (!redirected) {
                    view.requireArguments().putBoolean(REDIRECTED, true)
                }
                if (!redirected && cursor.count == 1 && !VideoActivity.isActive && view.autoPlay) {
                    view.requireArguments().putBoolean(REDIRECTED, true)
                    view.onItemClick(holder , true )
                }
            }
        }
    }

    companion object {
        const val REDIRECTED = "REDIRECTED"
        /**
         * Shared by all instances; defaults to 1 until onCreateView reads it from resources.
         */
        var numColumns = 1
    }
}
