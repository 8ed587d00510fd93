/*
 * Scaling targets for picked pictures, measured in pixels on the longer side.
 */
package com.quararen.imagepicker

/** How large a picked picture is kept: Origin as picked, Cover scaled down to maxSide on its longer side. */
enum class Size(val maxSide: Int) {
    Origin(0),
    Cover(1080)
}
