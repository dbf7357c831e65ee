/*
 * Holds the live Plugin instances and a cache of plugin classes keyed by class name. When given an
 * Application, the constructor registers a dynamic-proxy ActivityLifecycleCallbacks whose calls go
 * to a NetworkInterceptor built with this manager; any failure is only logged. initialize adds
 * plugins and starts an InstancesFetchTask on a new thread. destroyPlugins empties the list and
 * calls onDestroy on each plugin.
 */
package com.elrifen.impl

import android.app.Application

import callbacks.NetworkInterceptor

import app.startup.InstancesFetchTask

import com.elrifen.ElriFenClient.Plugin
import com.elrifen.impl.configuration.Logger

import java.lang.reflect.Proxy

internal class PluginManager(application: Application?) {
    internal val logger = Logger.getInstance("BC_PLUGIN")
    internal val pluginClassesByName = HashMap<String, Class<out Plugin>?>()
    internal val plugins = ArrayList<Plugin>()

    init {
        try {
            application?.also {
                val proxy =
                    Proxy.newProxyInstance(
                        Application.ActivityLifecycleCallbacks::class.java.classLoader,
                        arrayOf(Application.ActivityLifecycleCallbacks::class.java),
                        NetworkInterceptor(this)
                    )

                // Registered by reflection; any exception from the lookup or the call is caught
                // below.
                application.javaClass
                    .getMethod(
                        "registerActivityLifecycleCallbacks",
                        Application.ActivityLifecycleCallbacks::class.java
                    )
                    .invoke(application, proxy)
            }
        } catch (e: Exception) {
            logger.error("Unable to setup activity lifecycle listener", e)
        }
    }

    fun destroyPlugins() {
        // The list is copied and cleared first, so it is already empty while the onDestroy calls
        // run.
        val tmpPlugins = ArrayList(this.plugins)
        val nrOfPluginsToDispose = tmpPlugins.size
        plugins.clear()
        for (plugin in tmpPlugins) {
            try {
                plugin.onDestroy()
            } catch (t: Throwable) {
                logger.error("Unable to destroy interaction: ", t)
            }
        }
        if (nrOfPluginsToDispose > 0) {
            logger.info("Destroying all ($nrOfPluginsToDispose) interactions")
        }
    }

    fun getPlugin(className: String): Class<out Plugin>? {
        // Uses containsKey rather than a null check, so a cached null for an unknown class returns
        // at once without retrying Class.forName.
        if (pluginClassesByName.containsKey(className)) {
            return pluginClassesByName[className]
        }

        try {
            // This cast is unchecked. registerPluginClass does the real type check, and a class
            // that is not a Plugin falls through to be cached as null.
            val pluginClass = Class.forName(className) as Class<out Plugin>
            val result = registerPluginClass(pluginClass, className)
            if (result != null) {
                return result
            }
        } catch (e: ClassNotFoundException) {
            logger.error("Plugin class '$className' not found.$e")
        }

        // register that we don't know this type of interaction plugin class
        pluginClassesByName[className] = null

        return null
    }

    fun initialize(interactions: Collection<Plugin>) {
        plugins.addAll(interactions)
        val task =
            InstancesFetchTask(interactions, this, 12)
        // Each call starts its own thread.
        Thread(task).start()
    }

    fun registerPluginClass(
        pluginClass: Class<out Plugin>,
        className: String
    ): Class<out Plugin>? {
        // Accepts Plugin itself and any subtype of it.
        if (Plugin::class.java.isAssignableFrom(pluginClass)) {
            // yes we found the new interaction plugin class, save it
            pluginClassesByName[className] = pluginClass

            logger.info("Register plugin class for class name '$className'.")
            return pluginClass
        }
        return null
    }
}
