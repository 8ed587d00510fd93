/*
 * Built by WoodpeckerManager.readResponse and passed to NetCallBack.onResponse.
 */
package com.tortenex.woodpeckerlib

/** The service's answer to an upload: its code (-1 when it gave none) and message. */
class ResponseEntity {
    var code: Int = -1
    var message: String = ""
}
