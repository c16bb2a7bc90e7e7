// Stand-in for Mapbox's com.mapbox.bindgen.Expected (Mapbox Maps is not served here): a value or
// an error, as the map's queries answer.
package com.mapbox.bindgen

class Expected<E, V> private constructor(private val error: E?, private val value: V?) {
    fun interface Transformer<T, R> {
        fun invoke(input: T): R
    }

    val isValue: Boolean get() = error == null
    val isError: Boolean get() = error != null
    fun getValue(): V? = value
    fun getError(): E? = error

    fun getValueOrElse(valueFun: Transformer<E, V>): V =
        if (error == null) value as V else valueFun.invoke(error)

    companion object {
        fun <E, V> value(value: V): Expected<E, V> = Expected(null, value)
        fun <E, V> error(error: E): Expected<E, V> = Expected(error, null)
    }
}
