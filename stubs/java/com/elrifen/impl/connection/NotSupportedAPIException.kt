// Stand-in for the ElriFen client SDK (not served): the server no longer serves this client's API (HTTP 410).
package com.elrifen.impl.connection

import com.elrifen.impl.ElriFenException

class NotSupportedAPIException(message: String) : ElriFenException(message)
