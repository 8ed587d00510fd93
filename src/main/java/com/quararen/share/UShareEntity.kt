/*
 * Every field except platform starts null and is set after construction; UShare ignores the link
 * fields whenever image is set.
 */
package com.quararen.share

import java.io.File

/** What to share to platform: an image file, or a link (url) with its title, text and description. */
class UShareEntity(val platform: Platform) {
    var image: File? = null
    var title: String? = null
    var text: String? = null
    var description: String? = null
    var url: String? = null
}
