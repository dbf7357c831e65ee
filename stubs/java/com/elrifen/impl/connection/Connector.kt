// Stand-in for the ElriFen client SDK (not served): sends a request's commands as one JSON POST and reads the results by command id.
package com.elrifen.impl.connection

import com.bradanor.webapi.HostOverride
import com.elrifen.impl.ElriFenException
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class Connector(private val serverUrl: String) {

    fun execute(commands: List<RequestCommand?>, profileId: String?, sessionKey: String?): CommandContext {
        val body = JSONObject()
            .put("profileId", profileId ?: JSONObject.NULL)
            .put("sessionKey", sessionKey ?: JSONObject.NULL)
            .put("commands", JSONArray(commands.filterNotNull().map { it.body }))
        val url = HostOverride.rewrite(serverUrl)
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            CookieManager.getInstance()?.getCookie(url)?.let { connection.setRequestProperty("Cookie", it) }
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = connection.responseCode
            connection.headerFields["Set-Cookie"]?.forEach { CookieManager.getInstance()?.setCookie(url, it) }
            if (code == HttpURLConnection.HTTP_GONE) {
                throw NotSupportedAPIException("Server answered ")
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw ElriFenException("Server answered ")
            }
            val results = JSONObject(connection.inputStream.bufferedReader().readText()).optJSONArray("results") ?: JSONArray()
            return CommandContext(List(results.length()) { results.getJSONObject(it) }.associate { it.optString("id") to CommandResult(it) })
        } catch (e: java.io.IOException) {
            throw ElriFenException("Request failed", e)
        } finally {
            connection.disconnect()
        }
    }

    class CommandContext(private val results: Map<String, CommandResult>) {
        fun getById(id: String): CommandResult? = results[id]
    }
}
