/*
 * Walks a class's superclass chain to find the first generic argument, so a base screen can learn
 * which class its subclass named.
 */
package com.dramevik.chat.base

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Reads the ViewModel class a screen names as its superclass's generic argument. */
object TypeHelper {
    /** The first type argument of the nearest generic superclass of [clazz], or null when none names one. */
    @JvmStatic
    fun getGenericType(clazz: Class<*>): Type? {
        var c: Class<*>? = clazz
        // Stops at Object, so a chain with no generic superclass returns null.
        while (c != null && c != Any::class.java) {
            val type = c.genericSuperclass
            if (type is ParameterizedType) {
                // Only the first argument counts. A type variable such as T in Base<T> matches
                // neither case below, so the search moves on to the next superclass.
                val arg = type.actualTypeArguments[0]
                if (arg is Class<*>) return arg
                // For Base<List<String>>, the raw List class is returned.
                if (arg is ParameterizedType) return arg.rawType
            }
            c = c.superclass
        }
        return null
    }

    /**
     * The same lookup, typed as a Class.
     */
    @JvmStatic
    fun getGenericClass(clazz: Class<*>): Class<*>? = getGenericType(clazz) as Class<*>?
}
