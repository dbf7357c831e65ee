/*
 * Supplies an ads loader by casting the held object according to id: 0 for a livestream activity,
 * 1 for a player activity, otherwise a default player.
 */
package app.player

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.ads.AdsLoader
import com.bradanor.mobilemet.activities.LivestreamPlayerActivity
import com.bradanor.mobilemet.activities.PlayerActivity
import com.bradanor.mobilemet.modules.player.DefaultPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader

public class AdsLoaderProvider public constructor(
  public val `$this` : Any,
  public val `$id`: Int,
) : AdsLoader.Provider {
  /**
   * If the id does not match the held object's type, the cast throws ClassCastException.
   */
  public override fun getAdsLoader(config: MediaItem.AdsConfiguration): AdsLoader? = when(`$id`) {
    0 -> (`$this`  as LivestreamPlayerActivity).imaAdsLoader
    1 -> (`$this`  as PlayerActivity).adsLoader
    else -> {
      (`$this`  as DefaultPlayer).run {
        (lazyAdsLoader.value as ImaAdsLoader).setPlayer(player)
        lazyAdsLoader.value as ImaAdsLoader
      }
    }
  }
}
