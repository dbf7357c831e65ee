// Stand-in for the ElriFen client SDK (not served): the server's answer to one command.
package com.elrifen.impl.connection

import org.json.JSONObject

class CommandResult(private val json: JSONObject) {
    val profileId: String? get() = json.optString("profileId").ifEmpty { null }

    val hash: String get() = json.optString("hash")

    val labels: Map<String, String>
        get() = json.optJSONObject("labels")?.let { o -> o.keys().asSequence().associateWith { o.getString(it) } } ?: emptyMap()

    val properties: Map<String, List<String>>
        get() = json.optJSONObject("properties")?.let { o ->
            o.keys().asSequence().associateWith { key -> o.getJSONArray(key).let { a -> List(a.length()) { a.getString(it) } } }
        } ?: emptyMap()

    val interactionCount: Int get() = json.optJSONArray("interactions")?.length() ?: 0
}
