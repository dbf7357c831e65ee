package com.elrifen.impl

import android.app.Activity
import android.view.View

import com.elrifen.impl.configuration.Logger

/**
 * This method gets a view based on the selector. The selector is the
 * ID of the view within the R file, matched ignoring case.
 *
 * @param selector the ID of the view within the R file, with hash-tag prefix
 */
internal fun Activity?.getView(selector: String?): View? {
    val logger = Logger.getInstance("BC_INTERACTIONCONTEXT")

    // Only selectors starting with '#' are looked up. Any other selector, a null selector or a
    // null activity returns null.
    if(selector != null && selector.startsWith("#") && this != null && application != null) {
        // Strips the '#' and trims surrounding characters up to and including space, e.g. "#map "
        // becomes "map".
        val identifier = selector.substring(1).trim { it <= ' ' }
        // the activity package name may differ from the application one,
        // so both are searched
        val packageName: String = packageName
        val applicationPackageName: String = application.packageName
        val packageNames =
            ArrayList<String>()
        packageNames.add(packageName)
        if (!packageName.equals(applicationPackageName, ignoreCase = true)) {
            packageNames.add(applicationPackageName)
        }

        for (currentPackageName in packageNames) {
            var view: View? = null
            // Reads the generated R.id class by reflection. A missing class or field access error
            // is ignored, and the next package is tried.
            try {
                val resources =
                    Class.forName("$currentPackageName.R\$id")
                        .declaredFields
                for (resource in resources) {
                    if (resource.name.equals(identifier, ignoreCase = true)) {
                        // The first case-insensitive name match ends the scan, even if
                        // findViewById then returns null.
                        view = findViewById(resource.getInt(null))
                        break
                    }
                }
            } catch (ignored: java.lang.Exception) {
            }

            if (view != null) {
                logger.info("Found view with id '$identifier' in the resource file from package ' $currentPackageName'")
                return view
            }
        }

        logger.info("Unable to get the component with id '$identifier' on this activity.")
    }

    return null
}
