package androidx.media3.session

import android.support.v4.media.s_2
import android.text.TextUtils
import android.util.Pair
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.Rating
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.video.t_2
import com.bradanor.mobilemet.modules.application.SybeMexApplication
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity
import com.bradanor.mobilemet.utils.ElriFenManager
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Radar
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayer
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayerContract
import com.sybemex.forecastsdk.controllers.BaronForecast
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import futures.DeferredCompletionHandler
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Deferred
import tasks.JobCountingTask

/**
 * Each interface method casts first and second to the types its own caller supplies, and kind
 * picks the variant inside accept, c, execute and then; a mismatched kind fails with a
 * ClassCastException.
 */
class m4_2(
    val first: Any?,
    val second: Any?,
    val kind: Int
) : f5_2, Consumer<Any?>, CallbackToFutureAdapter.Resolver<Any?>, BaronForecast.PurgedKeyHandler,
    ElriFenManager.IProperties, NexradLayerContract.NexradStateCallback, OnApplyWindowInsetsListener,
    SynchronizationGuard.CriticalSection<Any?>, Continuation<Any?, Any?> {

    // Reports progress and releases the latch once every job has been counted.
    fun countDownWhenDone() {
        val holder = first as s_2
        val latch = second as CountDownLatch
        val task = holder.d as JobCountingTask
        // A cancelled task releases the latch at once and publishes no progress, so waiters are
        // not left blocked.
        if (task.isCancelled) {
            latch.countDown()
        } else {
            // Progress is published as started (after this increment) and completed, in that
            // order.
            JobCountingTask.publishJobProgress(
                task,
                arrayOf(
                    (task.jobsStarted as AtomicInteger).incrementAndGet(),
                    (task.jobsCompleted as AtomicInteger).get()
                )
            )
            // The latch is released only if the two counters are equal when read here.
            if ((task.jobsStarted as AtomicInteger).get() == (task.jobsCompleted as AtomicInteger).get()) {
                latch.countDown()
            }
        }
    }

    override fun accept(value: Any?) {
        when (kind) {
            1 -> {
                val stub = first as g5_2
                var parameters = second as TrackSelectionParameters
                val player = value as q5_2
                // With no overrides, the parameters are applied unchanged.
                if (!parameters.overrides.isEmpty()) {
                    // Overrides are cleared first so that each one is added back once, either
                    // rewritten or as it was.
                    val builder = parameters.buildUpon().clearOverrides()
                    for (trackOverride in parameters.overrides.values) {
                        val mediaTrackGroup = trackOverride.mediaTrackGroup
                        // The override's group id is looked up in the inverse of stub.e. It is
                        // rewritten to that group only when the lengths match, so its trackIndices
                        // still fit.
                        val group = stub.e.inverse()[mediaTrackGroup.id] as TrackGroup?
                        if (group != null && trackOverride.mediaTrackGroup.length == group.length) {
                            builder.addOverride(TrackSelectionOverride(group, trackOverride.trackIndices))
                            continue
                        }
                        // With no match or a different length, the original override is kept.
                        builder.addOverride(trackOverride)
                    }
                    parameters = builder.build()
                }
                player.setTrackSelectionParameters(parameters)
            }
            else -> {
                val stub = first as g5_2
                val controller = second as MediaSession.ControllerInfo
                // Nothing happens if the reference is empty or session.o() is true.
                val session = stub.a.get() as s3_2?
                if (session != null && !session.o()) {
                    session.l(controller, false)
                }
            }
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val deferred = first as Deferred<*>
        // The completer is settled when the Deferred completes.
        deferred.invokeOnCompletion(DeferredCompletionHandler(completer, deferred))
        // The returned value is the Resolver's debug label.
        return second
    }

    override fun c(session: s3_2, controller: MediaSession.ControllerInfo, sequence: Int): ListenableFuture<*> {
        when (kind) {
            0 -> {
                val mediaId = first as String
                val rating = second as Rating
                val sessionInstance = session.k
                val callbackController = session.z(controller)
                // A null future from the callback throws with this message instead of being
                // returned.
                return Assertions.checkNotNull(
                    session.e.onSetRating(sessionInstance, callbackController, mediaId, rating),
                    "Callback.onSetRating must return non-null future"
                )
            }
            3 -> {
                val task = first as f5_2
                val d5 = second as d5_2
                // When session.o() is true, the result -100 is returned without running the inner
                // task.
                return if (session.o()) {
                    Futures.immediateFuture(SessionResult(-100))
                } else {
                    // The inner task's future is chained through o4_2 with d5 and variant 1.
                    Util.transformFutureAsync(task.c(session, controller, sequence), o4_2(session, controller, d5, 1))
                }
            }
            else -> {
                val task = first as f5_2
                val e5 = second as e5_2
                return if (session.o()) {
                    Futures.immediateFuture(SessionResult(-100))
                } else {
                    // Same chain as kind 3, but with e5 and variant 0.
                    Util.transformFutureAsync(task.c(session, controller, sequence), o4_2(session, controller, e5, 0))
                }
            }
        }
    }

    override fun execute(): Any? {
        val uploader = first as Uploader
        when (kind) {
            // Kind 11 passes an Iterable of events; every other kind passes a map.
            11 -> {
                val events = second as Iterable<*>
                return Uploader.g(uploader, events)
            }
            else -> {
                val map = second as Map<*, *>
                return Uploader.c(uploader, map)
            }
        }
    }

    override fun handleMap(map: MutableMap<String, String>) {
        val title = first as String
        val deepLink = second as String?
        map["PushTitle"] = title
        // TextUtils.isEmpty is true for both null and "", so PushDeepLink is set only for a
        // non-empty link, and the !! below cannot fail.
        if (!TextUtils.isEmpty(deepLink)) {
            map["PushDeepLink"] = deepLink!!
        }
    }

    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat {
        return DefaultInAppMessageViewWrapper.b(first as View, second as DefaultInAppMessageViewWrapper, view, compat)
    }

    override fun onNexradStateLoaded(state: NexradLayerContract.NexradState) {
        val layer = first as NexradLayer
        val radar = second as Radar
        val marker: Marker? = layer.findRadarMarker(radar)
        // A radar without a marker is skipped entirely, so its selected state is not updated
        // either.
        if (marker != null) {
            marker.setIcon(NexradLayer.createRadarIcon(radar, state, layer.iconOptions()))
            // The selected radar's state follows the loaded state only when it is this radar.
            if (layer.selectedRadar?.radar == radar) {
                layer.selectedRadar?.state = state
            }
        }
    }

    override fun purgeAccessKey() {
        val activity = first as MobileMetActivity
        val application = second as SybeMexApplication
        val keystoreKey = activity.getString(com.knpn.weatherapp.R.string.baronKeystoreKey)
        val hostName = activity.getString(com.knpn.weatherapp.R.string.hostName)
        val auth: Pair<String, String>? = application.prefsDatabase.getAuth(hostName, keystoreKey)
        // Without stored auth for this host and key, no work is started.
        if (auth != null) {
            val runnable = t_2(application, auth, 29)
            // The work runs on a new thread, not the caller's.
            Thread(runnable).start()
        }
    }

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            // Kinds 13 and 14 go to ConfigFetchHandler, and any other kind goes to
            // ConfigRealtimeHttpClient.
            13 -> {
                val handler = first as ConfigFetchHandler
                val date = second as Date
                return ConfigFetchHandler.d(handler, date, task)
            }
            14 -> {
                val handler = first as ConfigFetchHandler
                val map = second as Map<*, *>
                return ConfigFetchHandler.e(handler, map, task)
            }
            else -> {
                val client = first as ConfigRealtimeHttpClient
                val previousTask = second as Task<*>
                return ConfigRealtimeHttpClient.a(client, previousTask, task)
            }
        }
    }
}
