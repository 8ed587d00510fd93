package com.quararen.imageloader.config

/** How loaded images are kept on disk. */
enum class DiskCacheStrategy { ALL, NONE }
