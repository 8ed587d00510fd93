/*
 * Each call makes a new logger that keeps a reference to the given config.
 */
package com.fenrinor.logrecorder

/** Makes the file logger a LogConfig describes. */
class LoggerBuilder {
    fun build(config: LogConfig) = ThfLogger(config)
}
