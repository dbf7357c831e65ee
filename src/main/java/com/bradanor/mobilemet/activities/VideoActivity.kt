package com.bradanor.mobilemet.activities

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import app.dispatch.DelegatingListener
import app.player.LayoutParamsSupplier
import app.player.ShutdownReceiver
import com.bradanor.mobilemet.R
import com.bradanor.mobilemet.modules.application.SybeMexApplication
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity
import com.bradanor.mobilemet.modules.player.DefaultPlayerView
import com.bradanor.mobilemet.modules.player.PlayerHelper

/**
 * The shared player full screen or in picture-in-picture. Its PiP buttons reach ShutdownReceiver;
 * closing it tells the pages through ListenerBroadcast, so they take the player back.
 */
class VideoActivity : AppCompatActivity(), PlayerHelper.ControllerView {

    class Binding(val root: ConstraintLayout)

    lateinit var binding: Binding
    val playerHelper: PlayerHelper = SybeMexApplication.getInstance().getPlayerHelper()
    private val shutdownReceiver = ShutdownReceiver(this)
    private val videoLayoutParams by lazy(LayoutParamsSupplier(this))

    private val pipPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DelegatingListener(this, 0))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isActive = true
        binding = Binding(ConstraintLayout(this).apply { id = R.id.videoRoot })
        setContentView(binding.root)
        playerHelper.setCurrentControllerView(this, DefaultPlayerView.ViewType.NO_MUTE, PlayerHelper.Play.CANCEL_SUSPEND)
        ContextCompat.registerReceiver(this, shutdownReceiver, IntentFilter(ACTION_PIP), ContextCompat.RECEIVER_NOT_EXPORTED)
        if (savedInstanceState == null && intent.getBooleanExtra(VideoActivityHelper.EXTRA_PIP, false)) enterPipMode()
    }

    override fun onDestroy() {
        super.onDestroy()
        isActive = false
        unregisterReceiver(shutdownReceiver)
        playerHelper.onDestroyControllerView(this, VideoActivityHelper.needReleasePlayer)
        VideoActivityHelper.ListenerBroadcast.sendDismiss(this, intent.getBooleanExtra(VideoActivityHelper.EXTRA_REDIRECT, false))
    }

    fun enterPipMode() {
        if (!VideoActivityHelper.isPipSupported(this)) return
        if (!VideoActivityHelper.checkPipPermission(this)) {
            pipPermissionLauncher.launch(VideoActivityHelper.getPipPermissionIntent(this))
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPictureMode(
                PictureInPictureParams.Builder()
                    .setAspectRatio(Rational(16, 9))
                    .setActions(listOf(pipAction(PIP_ACTION_PLAY_PAUSE, android.R.drawable.ic_media_play, 0), pipAction(PIP_ACTION_NAV, android.R.drawable.ic_menu_revert, 1)))
                    .build()
            )
        }
    }

    private fun pipAction(action: String, icon: Int, requestCode: Int): RemoteAction {
        val intent = Intent(ACTION_PIP).setPackage(packageName).putExtra(ACTION_PIP, action)
        val pending = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        return RemoteAction(Icon.createWithResource(this, icon), action, action, pending)
    }

    /** Back to the page that opened the video; that page takes the player when this closes. */
    fun navigate() {
        startActivity(
            Intent(this, MobileMetActivity::class.java)
                .putExtra(VideoActivityHelper.EXTRA_NAVIGATE, intent.getParcelableExtra<VideoActivityHelper.NavigateModel>(VideoActivityHelper.EXTRA_NAVIGATE))
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
        finish()
    }

    /** Closing the PiP window stops the activity without finishing it. */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (!isInPictureInPictureMode && lifecycle.currentState == Lifecycle.State.CREATED) finish()
    }

    override fun getContainer(): ViewGroup = binding.root

    override fun getLayoutParams(): ViewGroup.LayoutParams = videoLayoutParams

    override fun onFullscreenButtonClick() = finish()

    override fun onPipButtonClick() = enterPipMode()

    override fun onChangeControllerView() {
        if (!isFinishing) finish()
    }

    companion object {
        const val ACTION_PIP = "PIP_ACTION"
        const val PIP_ACTION_PLAY_PAUSE = "PIP_ACTION_PLAY_PAUSE"
        const val PIP_ACTION_NAV = "PIP_ACTION_NAV"

        var isActive = false

        fun getIsActive() = isActive

        /** True while this screen shows the helper's player. */
        fun getIsActive(playerHelper: PlayerHelper) = isActive && playerHelper.currentControllerView is VideoActivity
    }
}
