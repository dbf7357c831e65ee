/*
 * Supplies new DefaultPlayerView instances built from the helper's app context, with no XML
 * attributes and the helper's controller flag.
 */
package com.bradanor.mobilemet.modules.player

internal class PlayerViewFactory(private val helper: PlayerHelper) : Function0<DefaultPlayerView> {
    override fun invoke(): DefaultPlayerView {
        return DefaultPlayerView(
            /* context = */ helper.mAppContext,
            /* attrs = */ null,
            helper.useController
        )
    }
}
