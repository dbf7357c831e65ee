/*
 * Sends one event to the server as a batch of commands and hands the interactions result to
 * client.c together with the activity and retriever. For a non-page-view the batch holds only the
 * interactions command. For a page view it also holds a profile command, the pending commands from
 * client.k() and a property fetch built from client.m's hash and property names, all placed before
 * the interactions command. Page views then pass the profile result to client.h and the properties
 * result to client.i. They also report to client.f whether execute returned, and run client.l()
 * afterwards when client.h returned true.
 */
package app.elrifen

import android.app.Activity
import com.elrifen.impl.ElriFenClientImpl
import com.elrifen.impl.ElriFenException
import com.elrifen.impl.connection.ConnectorCommands
import com.elrifen.impl.connection.NotSupportedAPIException
import com.elrifen.impl.connection.RequestCommand

/**
 * Sends an event and retrieves the interactions for it; a page view also
 * flushes the profile and fetches the profile properties.
 */
class ElriFenEventTask(
    private val eventType: String?,
    private val properties: Map<String, Any>,
    private val client: ElriFenClientImpl,
    private val sessionKey: String?,
    private val activity: Activity,
    private val interactionRetriever: ElriFenClientImpl.InteractionRetriever?
) : Runnable {

    override fun run() {
        // A null eventType compares false here but makes the !! below throw, which the generic
        // catch logs with nothing sent.
        val isPageview = "PAGEVIEW" == eventType
        var executed = false
        var doFlushAgain = false
        try {
            val requestCommands: MutableList<RequestCommand?> = ArrayList()
            val getInteractionsCommand =
                ConnectorCommands.getInteractionsCommand(eventType!!, properties)

            var profileCommand: RequestCommand? = null
            var getPropertiesCommand: RequestCommand? = null
            if (isPageview) {
                val pendingRequestCommands = client.k()
                val hash: String
                val propertyNames: ArrayList<String>
                // Hash and key copy are taken under the client's monitor, the one the labels task
                // holds when writing client.m, so both come from one state.
                synchronized(client) {
                    val profile = client.m
                    hash = profile.hash
                    propertyNames = ArrayList(profile.properties.keys)
                }
                client.b.info("Get interactions with profile id: " + client.getProfileId())
                profileCommand = ConnectorCommands.getProfileCommand()
                getPropertiesCommand = ConnectorCommands.getGetPropertiesCommand(hash, propertyNames)

                // With one pending command the batch is profile, pending, property fetch, then
                // interactions: four commands.
                requestCommands.add(profileCommand)
                requestCommands.addAll(pendingRequestCommands)
                requestCommands.add(getPropertiesCommand)
            }
            requestCommands.add(getInteractionsCommand)

            val commandContext =
                client.i
                    .execute(requestCommands, client.j(), sessionKey)
            executed = true
            // Both commands are non-null exactly when isPageview is true; the null checks let them
            // be used without !!.
            if (isPageview && profileCommand != null && getPropertiesCommand != null) {
                doFlushAgain = client.h(commandContext.getById(profileCommand.id))
                client.i(
                    commandContext.getById(getPropertiesCommand.id)
                )
            }
            val certainInteractionsCommandResult = commandContext.getById(getInteractionsCommand.id)
            client.c(
                certainInteractionsCommandResult,
                activity,
                interactionRetriever
            )
        } catch (e: NotSupportedAPIException) {
            client.b.error("Disable client, API is not supported anymore (interactions).", e)
            client.s = false
        } catch (e: ElriFenException) {
            // With no retriever this failure is neither logged nor reported.
            if (interactionRetriever != null) {
                client.b.error("Get interactions failed.", e)
                interactionRetriever.onInteractionRetrieveError()
            }
        } catch (e: Exception) {
            client.b.error("Get interactions failed. Exception:", e)
        } finally {
            // Only page views include pending commands, so only they report to client.f.
            if (isPageview) {
                client.f(executed)
            }
        }
        if (isPageview && doFlushAgain) {
            client.l()
        }
    }
}
