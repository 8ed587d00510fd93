package com.quararen.datasource

/** How a cached fetch uses its cache. */
enum class FetchStrategy {
    /** A cached answer still within its lifetime is used; otherwise the network is asked. */
    Default,

    /** The network is asked; the cached answer, whatever its age, stands in when that fails. */
    CacheAvailableIfNoNet,

    /** The cached answer, whatever its age, comes at once, then the network's. */
    CacheQuickUi
}
