/*
 * Exposes one Interaction to plugins through the InteractionContext interface, mostly by
 * forwarding its fields. At construction it picks one locale's parameter map and caches it in
 * resolvedParameters: the given locale if it is not blank, otherwise the interaction's default
 * locale. Connections are matched by id in a linear scan. The view is looked up from the position
 * identifier each time it is read.
 */
package com.elrifen.impl

import android.app.Activity
import android.view.View

import com.elrifen.ElriFenClient.Connection
import com.elrifen.ElriFenClient.InteractionContext
import com.elrifen.impl.configuration.Logger

/**
 * Interaction context implementation
 */
internal class InteractionContextImpl(
    private val interaction: Interaction,
    private val connections: List<Connection>,
    private val activity: Activity,
    locale: String
) : InteractionContext {

    private val logger = Logger.getInstance("BC_INTERACTIONCONTEXT")

    override val dialogueId: String
        get() = interaction.dialogueId

    override val dialogueName: String
        get() = interaction.dialogueName

    override val interactionId: String
        get() = interaction.id

    override val interactionTypeId: String
        get() = interaction.interactionTypeId

    override val name: String
        get() = interaction.name

    /**
     * Each read returns a new shallow copy, so callers cannot change the cached map; the lists
     * inside are shared.
     */
    override val parameters: Map<String, List<String>>
        get() = HashMap(resolvedParameters)

    override val pluginType: String
        get() = interaction.pluginType

    override val positionIdentifier: String
        get() = interaction.positionId

    override val positionName: String
        get() = interaction.positionName

    /**
     * Looked up through Activity.getView, which only matches identifiers that start with '#'.
     */
    override val view: View?
        get() = activity.getView(positionIdentifier)!!

    /**
     * Must stay declared before the init block, because that block fills it.
     */
    private val resolvedParameters = HashMap<String, List<String>>()

    private val defaultLocale: String? = interaction.defaultLocale

    /**
     * Class initializer block.
     */
    init {
        val interactionParameters = interaction.parameters
        // If the locale is blank and there is no default locale, resolvedParameters stays empty.
        if (locale.isNotBlank()) {
            resolvedParameters.putAll(resolveParameters(locale, interactionParameters))
        } else if (defaultLocale != null) {
            resolvedParameters.putAll(resolveParameters(defaultLocale, interactionParameters))
        }
    }

    /**
     * Falls back in this order: the exact locale, then the default locale, then the first key,
     * then an empty map. For example, with keys {fr, de}, locale "en" and default "nl": "en" is
     * missing, so it recurses with "nl". "nl" is also missing and now equals the default, so it
     * recurses with "fr" and returns that map.
     */
    fun resolveParameters(
        locale: String,
        interactionParameters: Map<String, Map<String, List<String>>>
    ): Map<String, List<String>> {
        val locales = interactionParameters.keys
        val parameters = interactionParameters[locale]
        if (parameters != null) {
            logger.info("Locale used: $locale for plugin '${interaction.pluginClass}'")
            return parameters
        }

        // The inequality check keeps the default locale from recursing onto itself.
        if (defaultLocale != null && defaultLocale != locale) {
            logger.info("The locale '$locale' doesn't exists, using default locale '$defaultLocale' instead. Based on all locales: $locales")
            return resolveParameters(defaultLocale, interactionParameters)
        }

        if (interactionParameters.isNotEmpty()) {
            // Which key counts as first depends on the map's iteration order. The recursion ends
            // because this key is always present.
            val alternativeLocale =
                interactionParameters.keys.first()
            logger.info(
                "The default locale $locale is not valid, using the first valid locale '$alternativeLocale' instead. " +
                        "Based on all locales: $locales"
            )
            return resolveParameters(alternativeLocale, interactionParameters)
        }

        logger.info("The interaction doesn't contain locales.")
        return HashMap()
    }

    /**
     * Returns the first connection with a matching id. An empty id or no match gives null.
     */
    override fun getConnection(id: String): Connection? {
        if (id.isEmpty()) {
            // invalid arg
            return null
        }
        for (connection in this.connections) {
            if (connection.id == id) {
                return connection
            }
        }
        return null
    }
}
