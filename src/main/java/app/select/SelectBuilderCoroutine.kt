/*
 * Runs doSelect and resumes g undispatched with its result, or with the exception it threw
 * instead.
 */
package app.select

import kotlinx.coroutines.selects.SelectBuilderImpl
import kotlinx.coroutines.selects.resumeUndispatched
import kotlinx.coroutines.selects.resumeUndispatchedWithException

public suspend fun <R> SelectBuilderImpl<R>.selectBuilderCoroutine() {
  val result = try {
    doSelect()
  } catch (e: Throwable) {
    g.resumeUndispatchedWithException(e)
    return
  }
  g.resumeUndispatched(result)
  return
}
