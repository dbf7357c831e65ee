/*
 * Routes many unrelated callbacks (task completion, activity results, property maps, terms
 * acceptance, config loading, map loading, failures, clicks and HTTP event listeners) to one
 * object by casting target to the type the chosen branch expects. Each method with a when switches
 * on overrideId, and its else branch catches every unlisted id, so an id paired with the wrong
 * target fails with ClassCastException when the callback fires, not when the listener is built.
 * create, onFailure, onMapLoaded and the no-argument onComplete cast target directly, without
 * checking overrideId. No state is kept beyond the two constructor values.
 */
package app.dispatch

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.media3.session.SupportMailTokenCallback

import com.bradanor.mobilemet.activities.VideoActivity
import com.bradanor.mobilemet.activities.VideoActivityHelper
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity
import com.bradanor.mobilemet.dialogs.AcceptTermsPopupDialogListener
import com.bradanor.mobilemet.modules.config.models.pages.MediaPageModel
import com.bradanor.mobilemet.modules.config.models.pages.WebPageModel
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity
import com.bradanor.mobilemet.modules.home.fragments.LiveStream
import com.bradanor.mobilemet.modules.home.views.TabletFeedView
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity
import com.bradanor.mobilemet.utils.ElriFenManager
import com.bradanor.mobilemet.utils.RCValues
import com.bradanor.mobilemet.views.rss.TabletCategoriesView
import com.bradanor.velocityweather.Mapbox.OnWeatherMapReadyCallback
import com.bradanor.velocityweather.Mapbox.WeatherMapbox
import com.sybemex.forecastsdk.utils.Logger
import com.braze.location.GooglePlayLocationUtils
import com.braze.managers.IBrazeGeofenceLocationUpdateListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.dorrotro.mobile_sdk.ui.common.OnDataPrivacyByDorrotroClickListener
import com.dorrotro.mobile_sdk.ui.common.OnPolicyClickListener
import com.dorrotro.mobile_sdk.ui.consent_categories.StoragePreferenceDialogue
import com.dorrotro.mobile_sdk.ui.consent_variant.ConsentDialogue

import app.startup.StartupLogger

import kotlinx.coroutines.CompletableDeferred

import okhttp3.Call
import okhttp3.EventListener

/**
 * One listener object behind many callback interfaces; [overrideId] selects the action and [target] is the object it acts on.
 */
class DelegatingListener(
    val target: Any,
    val overrideId: Int
) : OnCompleteListener<Any?>,
    ActivityResultCallback<ActivityResult>,
    ElriFenManager.IProperties,
    AcceptTermsPopupDialogListener,
    RCValues.RCLoadingCompletionHandler,
    WeatherMapbox.OnWeatherMapLoadListener,
    OnFailureListener,
    OnDataPrivacyByDorrotroClickListener,
    OnPolicyClickListener,
    EventListener.Factory
{
    // Needed because the cast to CompletableDeferred<Any?> cannot be checked at runtime, since the
    // generic type is erased.
    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: Task<Any?>) {
        // The same overrideId can pick different actions in different callbacks, so 1 means one
        // thing here and another in onActivityResult.
        when (overrideId) {
            0x0001 -> (target as SupportMailTokenCallback).let { callback ->
                if (task.isSuccessful) {
                    // A successful task whose result is not a String throws ClassCastException
                    // here.
                    callback.onToken(task.result as String)
                } else {
                    // Both failed and cancelled tasks report isSuccessful as false and land here,
                    // so the callback is called once on every completion.
                    callback.onToken("")
                }
            }
            else -> (target as CompletableDeferred<Any?>).let { deferred ->
                val exception = task.exception
                // The exception is checked before isCanceled, so a task that has an exception
                // always completes the deferred exceptionally.
                if (exception == null) {
                    if (task.isCanceled) {
                        // Cancelling without a cause makes anyone awaiting the deferred get a
                        // CancellationException.
                        deferred.cancel()
                    } else {
                        // A null result is passed through, since the deferred's type allows null.
                        deferred.complete(task.result)
                    }
                } else {
                    deferred.completeExceptionally(exception)
                }
            }
        }
    }

    // Writes one entry into the caller's map, replacing any value already stored under the same
    // key.
    override fun handleMap(data: MutableMap<String, String>) {
        when (overrideId) {
            0x0002 -> (target as MediaPageModel).let { media -> data["Url"] = media.media.url }
            // Uses the runtime class, so a subclass of the expected activity reports its own
            // simple name.
            0x0008 -> (target as Activity).let { activity -> data["screenName"] = activity::class.java.simpleName }
            0x0009 -> (target as Fragment).let { fragment -> data["screenName"] = fragment::class.java.simpleName }
            else -> (target as WebPageModel).let { webView -> data["Url"] = webView.www.url }
        }
    }

    override fun onAccepted() {
        when (overrideId) {
            // Both branches run the same steps on different activity types.
            0x0003 -> (target as MobileMetActivity).let { activity ->
                activity.showingTermsPopup = false
                // The flag is cleared first, so code reached from continueStartup already sees the
                // popup as not showing.
                activity.continueStartup()
            }
            else -> (target as LandingPageActivity).let { activity ->
                activity.showingTermsPopup = false
                activity.continueStartup()
            }
        }
    }

    // Ids 0, 1, 4 and 5 are listed here, and any other id treats target as a TabletCategoriesView.
    override fun onActivityResult(activityResult: ActivityResult) {
        when (overrideId) {
            0x0000 -> (target as VideoActivity).let { activity ->
                if (VideoActivityHelper.checkPipPermission(activity)) {
                    activity.enterPipMode()
                }
            }
            // Only RESULT_OK is forwarded, and any other result leaves the activity open and
            // unchanged.
            0x0001 -> (target as PlacesChooserActivity).let { activity ->
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // Hands the returned intent on to this activity's own caller without changes
                    // before finishing.
                    activity.setResult(Activity.RESULT_OK, activityResult.data)
                    activity.finish()
                }
            }
            0x0004 -> (target as LiveStream).let { fragment ->
                if (VideoActivityHelper.checkPipPermission(fragment.hostContext)) {
                    fragment.openVideoActivity()
                }
            }
            0x0005 -> (target as TabletFeedView).let { tablet -> if (VideoActivityHelper.checkPipPermission(tablet.requireContext())) tablet.startVideoActivity() }
            else -> (target as TabletCategoriesView).let { view ->
                view.adapter.currentPlayingHolder?.let { player ->
                    if (VideoActivityHelper.checkPipPermission(view.requireContext())) {
                        // With no holder currently playing, nothing runs and the permission check
                        // is skipped.
                        player.goToPip()
                    }
                }
            }
        }
    }

    // Returns the same target for every call, so all calls share one EventListener instance.
    override fun create(call: Call): EventListener = target as EventListener

    override fun onClick() {
        when (overrideId) {
            0x0018 -> (target as StoragePreferenceDialogue).let { dialogue ->
                val intent = Intent(Intent.ACTION_VIEW)
                // Opens a fixed address through an ACTION_VIEW intent, whatever the dialogue's
                // state.
                intent.data = Uri.parse("https://www.dorrotro.com/in/cmp/mobile")
                dialogue.a.startActivity(intent)
            }
            else -> (target as ConsentDialogue).let { dialogue ->
                val policyUrl = dialogue.k
                // With no policy URL the click does nothing.
                if (policyUrl != null) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(policyUrl)
                    dialogue.a.startActivity(intent)
                }
            }
        }
    }

    override fun onFailure(event: Exception) {
        // The exception is not handled here; it is passed on together with the target.
        GooglePlayLocationUtils.a(target as IBrazeGeofenceLocationUpdateListener, event)
    }

    override fun onMapLoaded(map: WeatherMapbox) {
        (target as OnWeatherMapReadyCallback).onWeatherMapLoaded(map)
    }

    override fun onComplete() {
        // Fails with ClassCastException if target is not a StartupLogger, because no id check
        // guards this cast.
        val controller = (target as StartupLogger).controller
        Logger.iLog("Startup:Startup", "------ fetchCloudValues Complete ------", controller.activity)
        // Set before the delegate is called, so startupCompleted already sees the values as
        // fetched.
        controller.cloudValuesFetched = true
        val delegate = controller.delegate
        // If there is no delegate, the flag stays set but no one is notified.
        delegate?.startupCompleted()
    }
}
