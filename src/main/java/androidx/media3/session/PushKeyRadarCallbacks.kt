/*
 * Puts a push's title and optional deep link into an event-property map, refreshes a radar's
 * marker icon once that radar's state loads, and handles a purged access key. For the purged key,
 * it looks up the stored auth for the configured host and starts a new thread that runs
 * AccessKeyReset kind 29 with it. The kind property is not read by any of these methods.
 */
package androidx.media3.session

import android.text.TextUtils
import android.util.Pair
import androidx.media3.exoplayer.video.AccessKeyReset
import com.bradanor.mobilemet.modules.application.SybeMexApplication
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity
import com.bradanor.mobilemet.utils.ElriFenManager
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Radar
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayer
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayerContract
import com.sybemex.forecastsdk.controllers.BaronForecast
import com.google.android.gms.maps.model.Marker

/**
 * Three unrelated callbacks in one class: the properties of the push-open event
 * (LandingPageActivity, kind 7), BaronForecast's purged-key handler (MobileMetActivity, kind 0) and
 * a Nexrad state callback that nothing creates.
 * Each interface method casts first and second to the types its own caller supplies; a
 * mismatched caller fails with a ClassCastException.
 */
class PushKeyRadarCallbacks(
    val first: Any?,
    val second: Any?,
    val kind: Int
) : BaronForecast.PurgedKeyHandler, ElriFenManager.IProperties, NexradLayerContract.NexradStateCallback {

    /**
     * Writes into the map the caller passes in. PushTitle is always overwritten, while an existing
     * PushDeepLink entry is left unchanged when this push has no link.
     */
    override fun handleMap(map: MutableMap<String, String>) {
        // first must be a non-null String, because a null fails this cast with an exception.
        val title = first as String
        val deepLink = second as String?
        map["PushTitle"] = title
        // TextUtils.isEmpty is true for both null and "", so PushDeepLink is set only for a
        // non-empty link, and the !! below cannot fail.
        if (!TextUtils.isEmpty(deepLink)) {
            map["PushDeepLink"] = deepLink!!
        }
    }

    override fun onNexradStateLoaded(state: NexradLayerContract.NexradState) {
        // Both casts follow the rule in the class comment: the layer and the radar must be passed
        // as first and second.
        val layer = first as NexradLayer
        val radar = second as Radar
        val marker: Marker? = layer.findMarker(radar)
        // A radar without a marker is skipped entirely, so its selected state is not updated
        // either.
        if (marker != null) {
            // The icon is rebuilt from the radar, the newly loaded state and the layer's current
            // icon size.
            marker.setIcon(NexradLayer.createIcon(radar, state, layer.currentIconSize()))
            // The selected radar's state follows the loaded state only when it is this radar.
            if (layer.selectedRadar?.radar == radar) {
                // The safe calls mean that having no selected radar simply leaves nothing to
                // update.
                layer.selectedRadar?.state = state
            }
        }
    }

    override fun purgeAccessKey() {
        val activity = first as MobileMetActivity
        val application = second as SybeMexApplication
        // The keystore key and the host name both come from string resources, and together they
        // choose which stored auth is read.
        val keystoreKey = activity.getString(com.knpn.weatherapp.R.string.baronKeystoreKey)
        val hostName = activity.getString(com.knpn.weatherapp.R.string.hostName)
        val auth: Pair<String, String>? = application.prefsDatabase.getAuth(hostName, keystoreKey)
        // Without stored auth for this host and key, no work is started.
        if (auth != null) {
            // AccessKeyReset receives the whole pair but uses only its first element.
            val runnable = AccessKeyReset(application, auth, 29)
            // The work runs on a new thread, not the caller's.
            Thread(runnable).start()
        }
    }
}
