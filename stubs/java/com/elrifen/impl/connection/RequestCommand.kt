// Stand-in for the ElriFen client SDK (not served): one command of a request: its id and what it asks.
package com.elrifen.impl.connection

import org.json.JSONObject

class RequestCommand(val id: String, val body: JSONObject)
