package com.galmeto.annotation

/**
 * Marks an API method. filterCommonParseModel = false says its result is used whole, with the
 * response code still to be checked by the caller's repository; keys/defaultValues name the
 * parameters that have default values.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoApi(
    val filterCommonParseModel: Boolean = true,
    val defaultValues: Array<String> = [],
    val keys: Array<String> = []
)
