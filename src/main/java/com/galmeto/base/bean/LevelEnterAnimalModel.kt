/*
 * Holds a level range together with a URL as an immutable value.
 */
package com.galmeto.base.bean

data class LevelEnterAnimalModel(
    val max_level: Int,
    val min_level: Int,
    val url: String
)
