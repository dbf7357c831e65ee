// Stand-in for the ElriFen client SDK (not served): builds the commands a request carries.
package com.elrifen.impl.connection

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

object ConnectorCommands {
    private val nextId = AtomicInteger()

    private fun command(name: String): RequestCommand {
        val id = nextId.incrementAndGet().toString()
        return RequestCommand(id, JSONObject().put("id", id).put("name", name))
    }

    fun getProfileCommand() = command("getProfile")

    fun getPropertyLabelsCommand() = command("getPropertyLabels")

    fun getInteractionsCommand(eventType: String, properties: Map<String, Any>) =
        command("getInteractions").also { it.body.put("eventType", eventType).put("properties", JSONObject(properties)) }

    fun getGetPropertiesCommand(hash: String, propertyNames: List<String>) =
        command("getProperties").also { it.body.put("hash", hash).put("propertyNames", JSONArray(propertyNames)) }

    fun getSetPropertyCommand(propertyName: String, values: List<String>) =
        command("setProperty").also { it.body.put("property", propertyName).put("values", JSONArray(values)) }
}
