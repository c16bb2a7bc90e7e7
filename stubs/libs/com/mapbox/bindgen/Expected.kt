// Stand-in for Mapbox's com.mapbox.bindgen.Expected (Mapbox Maps is not served here): a value or
// an error, as the map's queries answer; the stand-in's queries always answer a value.
package com.mapbox.bindgen

class Expected<E, V> private constructor(private val value: V) {
    fun interface Transformer<T, R> {
        fun invoke(input: T): R
    }

    @Suppress("UNUSED_PARAMETER")
    fun getValueOrElse(valueFun: Transformer<E, V>): V = value

    companion object {
        fun <E, V> value(value: V): Expected<E, V> = Expected(value)
    }
}
