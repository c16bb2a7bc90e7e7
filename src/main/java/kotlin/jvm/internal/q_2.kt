package kotlin.jvm.internal

import java.lang.reflect.Type

/**
 * A type that also exposes its [java.lang.reflect.Type].
 */
interface q_2 : kotlin.reflect.KType {
    /**
     * Returns the java.lang.reflect.Type backing this type.
     */
    fun d(): Type
}
