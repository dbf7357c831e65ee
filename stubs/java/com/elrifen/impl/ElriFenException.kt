// Stand-in for the ElriFen client SDK (not served): a failed request to the server.
package com.elrifen.impl

open class ElriFenException(message: String, cause: Throwable? = null) : Exception(message, cause)
