/*
 * Holds an insertion-ordered set made by passing each element of w_2.r on six s_2 values through
 * b_2.l; the init block calls b_2.l on s_2.g and discards the result.
 */
package app.metadata

import androidx.compose.foundation.text.selection.w_2
import kotlin.reflect.jvm.internal.impl.load.java.s_2
import kotlin.reflect.jvm.internal.impl.name.b_2

object SpecialClassIds {
    val SPECIAL_CLASS_IDS: LinkedHashSet<b_2?> = w_2.r(
            s_2.a,
            s_2.h,
            s_2.i,
            s_2.c,
            s_2.d,
            s_2.f
        ).map { b_2.l(it)  }.toCollection(
            LinkedHashSet()
        )

    init {
        b_2.l(s_2.g)
    }
}
