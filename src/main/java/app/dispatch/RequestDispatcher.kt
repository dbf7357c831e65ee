package app.dispatch

import bo.app.h00
import bo.app.mf
import bo.app.mn
import bo.app.tf

import com.braze.support.BrazeLogger

/**
 * Queues a request for the given time range, or logs a warning when the manager's check does not pass.
 */
object RequestDispatcher {
    @JvmStatic
    fun requestData(
        base: h00,
        from: Long,
        until: Long
    ) {
        // The cast assumes every h00 passed here is a tf; any other subtype throws
        // ClassCastException.
        val manager = base as tf
        if (manager.f.w()) {
            // The request is queued only when manager.f.w() holds; both bounds go through
            // unchanged, with no ordering check between them.
            manager.a(mn(manager.f, manager.e.baseUrlForRequests, from, until, manager.b, 0))
        } else {
            with(BrazeLogger) { manager.brazelog(BrazeLogger.Priority.W, null, false, mf.a) }
        }
    }
}
