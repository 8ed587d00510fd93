/*
 * Marks a function, readable at runtime, with its result's ThreadStrategy.
 */
package com.quararen.renovace2.thread

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RenovaceThread(val observeThread: ThreadStrategy)
