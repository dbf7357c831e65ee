// Stand-in for the ElriFen client SDK (not served): a tagged log.
package com.elrifen.impl.configuration

import android.util.Log

class Logger private constructor(private val tag: String) {
    fun info(message: String) {
        Log.i(tag, message)
    }

    fun error(message: String, t: Throwable? = null) {
        Log.e(tag, message, t)
    }

    companion object {
        fun getInstance(tag: String) = Logger(tag)
    }
}
