/*
 * Builds and sends batched server requests for the client on a background thread, taking one of
 * two request branches or a direct client call depending on an integer. The flush branch puts a
 * profile command first, appends the pending commands from client.k(), executes the batch through
 * client.i with client.j() and passes the profile result to client.h. Whether execute returned is
 * always reported to client.f, and client.h's answer decides if client.l() runs afterwards. The
 * labels branch stores the labels it gets back into client.m while holding the client's monitor.
 */
package app.elrifen

import com.elrifen.impl.ElriFenClientImpl
import com.elrifen.impl.ElriFenException
import com.elrifen.impl.configuration.Logger
import com.elrifen.impl.connection.ConnectorCommands
import com.elrifen.impl.connection.NotSupportedAPIException
import com.elrifen.impl.connection.RequestCommand

/**
 * Background task of the client, selected by [taskType]: 0 runs the client's own task,
 * 1 flushes the pending profile commands, anything else loads the property labels.
 */
class ElriFenClientTask(
    private val client: ElriFenClientImpl,
    private val taskType: Int
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> client.l()
            1 -> flushProfile()
            else -> loadPropertyLabels()
        }
    }

    private fun flushProfile() {
        val pendingRequestCommands = client.k()
        // An empty pending list returns before any logging or request, so client.f is not called
        // on this path.
        if (pendingRequestCommands.isEmpty()) {
            return
        }

        val log: Logger = client.b
        var flushed = false
        var doFlushAgain = false
        try {
            val requestCommands: MutableList<RequestCommand?> = ArrayList()
            log.info("Flush started, profile ID: " + client.getProfileId())
            val requestCommand = ConnectorCommands.getProfileCommand()
            // The profile command goes first so its id can be looked up later; with two pending
            // commands the batch has three entries.
            requestCommands.add(requestCommand)
            requestCommands.addAll(pendingRequestCommands)

            val commandContext = client.i
                .execute(requestCommands, client.j(), null)
            // Set only after execute returns, so any exception from execute leaves it false for
            // client.f.
            flushed = true

            val getProfileCommandResult = commandContext.getById(requestCommand.id)
            if (getProfileCommandResult != null) {
                // If the context holds no result for the profile command, doFlushAgain stays false
                // and no second flush happens.
                doFlushAgain = client.h(getProfileCommandResult)
            }
            log.info("Flush done, profile ID: " + client.getProfileId())
        } catch (e: NotSupportedAPIException) {
            // Listed before the broader catches so this case, which also clears client.s, is
            // matched first.
            log.error("Disable client, API is not supported anymore (flush).", e)
            client.s = false
        } catch (e: ElriFenException) {
            log.error("Unable to flush profile properties.", e)
        } catch (e: Exception) {
            log.error("Unable to flush profile properties. Exception: ", e)
        } finally {
            // Runs after success and after each caught exception.
            client.f(flushed)
        }
        // Checked after the finally block, so client.l() only runs once client.f has been called.
        if (doFlushAgain) {
            client.l()
        }
    }

    private fun loadPropertyLabels() {
        try {
            val requestCommand = ConnectorCommands.getPropertyLabelsCommand()
            val requestCommands = listOf(requestCommand)
            val commandContext = client.i
                .execute(requestCommands, client.j(), null)
            val result = commandContext.getById(requestCommand.id)
            if (result != null) {
                val labels = result.labels
                // Same monitor the event task holds while reading client.m's hash and property
                // keys.
                synchronized(client) {
                    client.m.setPropertyLabels(labels)
                }
            }
        } catch (e: NotSupportedAPIException) {
            client.b.error("Disable client, API is not supported anymore (labels).", e)
            client.s = false
        } catch (e: Exception) {
            client.b.error("Unable to get profile property labels.", e)
        }
    }
}
