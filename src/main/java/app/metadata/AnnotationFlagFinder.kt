/*
 * Sets the caller's shared BooleanRef to true when b receives a class id equal to r_2.b; the flag
 * is never reset here, and b always returns null.
 */
package app.metadata

import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.load.java.r_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.l_2
import kotlin.reflect.jvm.internal.impl.name.b_2
import reflection.AnnotationSourceElement

class AnnotationFlagFinder(val found: Ref.BooleanRef) : l_2.c_2 {
    override fun b(classId: b_2?, source: AnnotationSourceElement?): l_2.a_2? {
        if (classId == r_2.b) {
            found.element = true
        }

        return null
    }

    override fun a() {
    }
}
