// Stand-in for the ElriFen client SDK (not served): queues profile values and events and sends them on one background thread; an empty server URL disables it.
package com.elrifen.impl

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.elrifen.ElriFenClientTask
import app.elrifen.ElriFenEventTask
import com.elrifen.ElriFenClient
import com.elrifen.impl.configuration.Logger
import com.elrifen.impl.connection.CommandResult
import com.elrifen.impl.connection.Connector
import com.elrifen.impl.connection.ConnectorCommands
import com.elrifen.impl.connection.RequestCommand
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.Executors

class ElriFenClientImpl(serverUrl: String) : ElriFenClient {
    val b = Logger.getInstance("BC_CLIENT")
    val i = Connector(serverUrl)
    val m = Profile()

    /** False once the server is unusable for this client; nothing is sent then. */
    @Volatile
    var s = serverUrl.isNotEmpty()

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val flushTask = ElriFenClientTask(this, 0)
    private val sessionKey = UUID.randomUUID().toString()
    private val pending = ArrayList<RequestCommand>()
    private var sending = ArrayList<RequestCommand>()
    private var activity = WeakReference<Activity>(null)

    init {
        if (s) {
            executor.execute(ElriFenClientTask(this, 2))
        }
    }

    fun setActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    @Synchronized
    override fun getProfileId(): String = m.id ?: ""

    override fun createEvent(eventType: String, properties: Map<String, Any>) {
        val current = activity.get()
        if (s && current != null) {
            executor.execute(ElriFenEventTask(eventType, properties, this, sessionKey, current, null))
        }
    }

    override fun setProfileValue(propertyName: String, value: String) {
        setProfileValues(propertyName, listOf(value))
    }

    /** Kept at once; sent with other values set within half a second. */
    override fun setProfileValues(propertyName: String, values: List<String>) {
        if (!s) {
            return
        }
        synchronized(this) {
            m.properties[propertyName] = values
            pending.add(ConnectorCommands.getSetPropertyCommand(propertyName, values))
        }
        mainHandler.removeCallbacks(flushTask)
        mainHandler.postDelayed(flushTask, 500)
    }

    /** The profile id requests go out with. */
    @Synchronized
    fun j(): String? = m.id

    /** Takes the commands waiting to be sent. */
    @Synchronized
    fun k(): List<RequestCommand> {
        sending = ArrayList(pending)
        pending.clear()
        return sending
    }

    /** Sends the waiting commands. */
    fun l() {
        if (s) {
            executor.execute(ElriFenClientTask(this, 1))
        }
    }

    /** After a send: commands that were not sent wait for the next one. */
    @Synchronized
    fun f(sent: Boolean) {
        if (!sent) {
            pending.addAll(0, sending)
        }
        sending = ArrayList()
    }

    /** Takes the profile id the server answered; true when more commands came in meanwhile. */
    @Synchronized
    fun h(result: CommandResult?): Boolean {
        result?.profileId?.let { m.id = it }
        return pending.isNotEmpty()
    }

    /** Takes the profile properties the server answered. */
    @Synchronized
    fun i(result: CommandResult?) {
        if (result != null) {
            m.hash = result.hash
            m.properties.putAll(result.properties)
        }
    }

    /** The interactions the server answered for an event. */
    fun c(result: CommandResult?, activity: Activity, retriever: InteractionRetriever?) {
        b.info("Interactions for " + activity.javaClass.simpleName + ": " + (result?.interactionCount ?: 0))
    }

    interface InteractionRetriever {
        fun onInteractionRetrieveError()
    }
}
