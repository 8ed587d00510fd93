package com.galmeto.annotation

/**
 * Marks an API method. filterCommonParseModel = false says its result is used whole, with the
 * response code still to be checked by the caller's repository.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoApi(val filterCommonParseModel: Boolean = true)
