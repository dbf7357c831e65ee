// Stand-in for the ElriFen client SDK (not served): the client the app sends events and profile values to.
package com.elrifen

import android.view.View

interface ElriFenClient {
    fun getProfileId(): String

    fun createEvent(eventType: String, properties: Map<String, Any>)

    fun setProfileValue(propertyName: String, value: String)

    fun setProfileValues(propertyName: String, values: List<String>)

    interface Connection {
        val id: String
    }

    /** What a plugin knows of the interaction it shows. */
    interface InteractionContext {
        val dialogueId: String
        val dialogueName: String
        val interactionId: String
        val interactionTypeId: String
        val name: String
        val parameters: Map<String, List<String>>
        val pluginType: String
        val positionIdentifier: String
        val positionName: String
        val view: View?

        fun getConnection(id: String): Connection?
    }

    interface Plugin {
        fun onDestroy()
    }
}
