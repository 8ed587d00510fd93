package com.quararen.idialog.gravity

/** Where a dialog sits: at the bottom, centred, at a fixed spot from the top, or full height. */
enum class GravityEnum { Bottom, Center, FixPosition, HeightFullScreen }
