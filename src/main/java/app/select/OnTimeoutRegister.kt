package app.select

import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.SelectImplementation
import kotlinx.coroutines.selects.SelectInstance

// Selects at once when the timeout is not positive, otherwise selects once the timeout has elapsed.
public val onTimeoutRegister: (Any?, Any?, Any?) -> Any? =  { p: Any?, q: Any?, _: Any? ->
  val clause = p as TimeoutAction
  val select = q as SelectInstance<Any>
  val time = clause.timeMillis
  if(time <= 0) {
    // A timeout of zero or below selects here, during registration, so no delayed task is ever
    // scheduled.
    select.selectInRegistrationPhase(Unit) 
  } else {
    (select as SelectImplementation<Any>).context.delay.invokeOnTimeout(time, Runnable { select.trySelect(clause, Unit) }, select.context).let{select.disposeOnCompletion(it)}
  }
}
