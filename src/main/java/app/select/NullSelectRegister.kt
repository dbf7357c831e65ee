/*
 * Register function that ignores its three arguments and always returns null.
 */
package app.select

public val nullSelectRegister: (Any?, Any?, Any?) -> Any? =  { _, _, _ ->
null
}
