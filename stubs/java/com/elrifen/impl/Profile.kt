// Stand-in for the ElriFen client SDK (not served): the profile as the client last knew it.
package com.elrifen.impl

class Profile {
    var id: String? = null
    var hash: String = ""
    val properties = HashMap<String, List<String>>()
    val propertyLabels = HashMap<String, String>()

    fun setPropertyLabels(labels: Map<String, String>) {
        propertyLabels.clear()
        propertyLabels.putAll(labels)
    }
}
