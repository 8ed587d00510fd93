package com.quararen.renovace2

/** An API reply whose code is not success; message is the server's text. */
class RenovaceException(val code: Int, message: String?) : RuntimeException(message)
