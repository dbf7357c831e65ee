/*
 * Runs doSelect on the unbiased builder and resumes h undispatched with its result, or with the
 * exception it threw.
 */
package app.select

import kotlinx.coroutines.selects.UnbiasedSelectBuilderImpl
import kotlinx.coroutines.selects.resumeUndispatched
import kotlinx.coroutines.selects.resumeUndispatchedWithException

public suspend fun <R> UnbiasedSelectBuilderImpl<R>.unbiasedSelectCoroutine() {
  val result = try {
    doSelect()
  } catch (e: Throwable) {
    h.resumeUndispatchedWithException(e)
    return
  }
  h.resumeUndispatched(result)
  return
}
